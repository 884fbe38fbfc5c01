package ch.quadetia.util.gui;

import ch.quadetia.util.Configuration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
* A non-editable HTML pane that shows the page named by a configuration entry,
* follows activated links and reloads its page whenever the specified
* language configurable changes.
*/
public class HTMLEditorPane extends JEditorPane {


	protected static final String
		LANGUAGE_CHANGE_LISTENER_PROPERTY = "language change";
	
	
	protected String filePath;
	
	
	/** Initialize a JEditorPane.
	
	@param languageConfigurable Configurable whose changes cause the page to be reloaded
	
	@param filePath Configuration key of the HTML file to display
	 */
	public HTMLEditorPane(String languageConfigurable, String filePath) {

		// Starts with an empty HTML page so the pane holds an HTML document before the configured
		// page loads.
		super("text/html", "<html><body></body></html>");
		
		this.filePath = filePath;
		
		addHyperlinkListener(new Hyperactive());
		
		setEditable(false);
		// Setting the editor kit replaces the document, so this stays before the listener that
		// loads the page.
		setEditorKit(new MyHTMLEditorKit());
		
		//this instance should then be accessible via the client property of this instance
		LanguageChangeListener lcl = new LanguageChangeListener();
		// Creating the listener already loads the page once, via its constructor.
		putClientProperty(LANGUAGE_CHANGE_LISTENER_PROPERTY, lcl);
		Configuration.getInstance().addPropertyChangeListener(
			languageConfigurable, lcl, false);
	}


	protected class Hyperactive 
		implements HyperlinkListener {


		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				
				// Uses the event source rather than this pane, so the listener works on whichever
				// pane fired the event.
				JEditorPane pane = (JEditorPane) e.getSource();
				
				// Links that target a frame are handled by the HTML document, which updates only
				// that frame.
				if (e instanceof HTMLFrameHyperlinkEvent) {
				
					HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
					HTMLDocument doc = (HTMLDocument) pane.getDocument();
					doc.processHTMLFrameHyperlinkEvent(evt);
				}
				else {
					try {
						pane.setPage(e.getURL());
					}
					catch (Throwable t) {
					
						throw
							new RuntimeException(
								"HTMLEditorPane.Hyperactive.hyperlinkUpdate: " + 
									"Could not follow link: " + t.getMessage());
					}
				}
			}
		}
	}


	/**
	* Loads pages synchronously, so a page is complete when setPage returns.
	*/
	protected static class MyHTMLEditorKit 
		extends HTMLEditorKit {


		public Document createDefaultDocument() {
			HTMLDocument document = (HTMLDocument) super.createDefaultDocument();
			document.setAsynchronousLoadPriority(-1);
			return document;
		}
	}


	protected class LanguageChangeListener 
		implements PropertyChangeListener {


		public LanguageChangeListener() {
			// Loads the page at construction so the current language's file shows at once; the
			// null event is never read.
			propertyChange(null);
		}


		public void propertyChange(PropertyChangeEvent evt) {
			try {
			
				// filePath is a configuration key: its current value is resolved against this
				// class's package, so a language change can select another file.
				setPage(
					(htmlEditorPaneClass != null
					? htmlEditorPaneClass
					: (htmlEditorPaneClass = classForName("ch.quadetia.util.gui.HTMLEditorPane")))
						.getResource(
							Configuration.getInstance().getString(filePath)));
			}
			catch (IOException e) {
			
				throw
					new RuntimeException(
						"HTMLEditorPane.LanguageChangeListener.propertyChange: " +
							"Could not find html file: " + 
								Configuration.getInstance().getString(filePath));
			}
		}
	}
	
	
	/**
	* Cached class object used to locate the HTML resources, loaded lazily.
	*/
	static Class htmlEditorPaneClass; 


	/**
	 * Turns a missing class into an error, so callers need not handle a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {

			throw
				new NoClassDefFoundError(e.getMessage());
		}
	}


}
