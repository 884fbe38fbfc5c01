package ch.quadetia.util;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * Subclass of JFileChooser that allows synchronization of the current directory.
 */
public class JDirShareFileChooser extends JFileChooser
{
	/** Points to the next JDirShareFileChooser in the chain of shared FileChoosers.
	 * Constitutes a circular list, gives the FileChoosers a well-defined order. */
	protected JDirShareFileChooser next = this;

	/**
	 * Adds the given JDirShareFileChooser to this's chain of shared FileChoosers.
	 */
	public void addSharePartner(JDirShareFileChooser partner)
	{
		// Swapping the two next pointers merges two rings into one, e.g. lone A and lone B give A
		// -> B -> A. If partner is already in this chain, the swap splits the chain in two
		// instead.
		JDirShareFileChooser oldNext = this.next;
		this.next = partner.next;
		partner.next = oldNext;
	}

	/**
	 * Causes this JFileChooser and all JFileChoosers in the chain of sharing
	 * partners to synchronize their currentDirectories to this's currentDirectory.
	 */
	public void shareCurrentDirectory()
	{
		JDirShareFileChooser current = this.next;
		// The loop ends because every chain is closed: next starts as this, and each splice keeps
		// the ring closed.
		while (current != this)
		{
			current.setCurrentDirectory(this.getCurrentDirectory());
			current = current.next;
		}
	}

	/**
	 * Overridden showDialog method of JFileChooser in order to share
	 * the current directory after the dialog was closed.
	 */
	public int showDialog(Component parent, String approveButtonText)
	{
		int returnValue = super.showDialog(parent, approveButtonText);
		// This runs whether the dialog was approved or cancelled.
		this.shareCurrentDirectory();
		return returnValue;
	}
}
