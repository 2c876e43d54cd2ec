package com.lanronia.talon.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Simple implementation of a listener which responds to Open Document events.
 * When such an event occurs, our handleEvent implementation gets invoked, the
 * same as for any other Listener. The file named by each event is remembered
 * and opened later by {@link #openFiles()}.
 */
public class OpenDocumentEventProcessor implements Listener {

	private ArrayList<String> filesToOpen = new ArrayList<String>(0);

	/**
	 * Constructor for the listener. It's added to the Display provided.
	 * 
	 * @param display the display on which the listener will be registered
	 */
	public OpenDocumentEventProcessor(Display display) {
		// this Listener will be invoked when a SWT.OpenDocument event is
		// dispatched.

		display.addListener(SWT.OpenDocument, this);
	}

	/**
	 * The Listener interface is very simple, and consists only of this handleEvent()
	 * method. Each time a registered event is dispatched, the implementation of this
	 * method will receive control.
	 * 
	 * @param event an Event whose text is the path of the file to open
	 */
	public void handleEvent(Event event) {
		if (event.text != null) 
			filesToOpen.add(event.text);
	}
	
	public synchronized void openFiles() {
		if (filesToOpen.isEmpty())
			return;
		String[] filePaths = filesToOpen.toArray(new String[filesToOpen.size()]);
		filesToOpen.clear();
		for (String path : filePaths) {
			ETWorkbenchUtil.openFile(path);	
		}
	}
}
