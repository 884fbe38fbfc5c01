/*
 * Keeps a list of interpreter listeners and delivers each interpreter event to them, always
 * passing the source given at construction. Adding and removing are synchronized on this object,
 * while each fire method takes a synchronized array snapshot and calls the listeners outside the
 * lock, in the order they were added.
 */
package ch.quadetia.interpreter;

import ch.quadetia.util.Debug;

import java.util.ArrayList;

/**
 * Holds the listeners of an interpreter and sends them its events.
 */
public class InterpreterListenerSupport {
	private RunnableInterface source;

	/**
	 * Duplicates are kept, so a listener added twice is notified twice, and one remove call takes
	 * out only its first occurrence.
	 */
	private ArrayList listeners = new ArrayList();

	/**
	 * @param source the interpreter passed to the listeners
	 */
	public InterpreterListenerSupport(RunnableInterface source) {
		Debug.check(source != null, "InterpreterListenerSupport.constructor: source == null");
		this.source = source;
	}

	public synchronized void addInterpreterListener(InterpreterListener listener) {
		Debug.check(listener != null, "InterpreterListenerSupport.addInterpreterListener: listener == null");
		listeners.add(listener);
	}

	public synchronized void removeInterpreterListener(InterpreterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A copy, so a listener may add or remove listeners while it is notified.
	 */
	private synchronized InterpreterListener[] getListeners() {
		// An empty list yields a zero-length array, so the fire loops then do nothing.
		return (InterpreterListener[]) listeners.toArray(new InterpreterListener[listeners.size()]);
	}

	public void fireGotReady() {
		// A listener that throws stops delivery to the listeners after it in the snapshot.
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].gotReady(source);
	}

	public void firePlaying() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].playing(source);
	}

	public void firePausing() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].pausing(source);
	}

	public void fireStepped() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].stepped(source);
	}

	public void fireStopped() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].stopped(source);
	}

	public void fireErrorStop() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].errorStop(source);
	}

	public void fireBeginCompositeStep() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].beginCompositeStep(source);
	}

	public void fireEndCompositeStep() {
		InterpreterListener[] l = getListeners();
		for (int i = 0; i < l.length; i++)
			l[i].endCompositeStep(source);
	}
}
