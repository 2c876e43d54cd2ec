package com.lanronia.talon.ui.actions;

import com.lanronia.talon.ui.support.SQLEditorManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens a new SQL Editor with the given name and content, bound to a datasource.
 *
 */
public class ETOpenSQLEditorAction
{
	private IWorkbenchWindow window;
	
	private String content;
	
	private String name;
	
	/**
	 * Identifier of the datasource the editor is opened on
	 */
	private final String datasourceID;
	
	/**
	 * Create a new SQL Editor action.
	 * 
	 * @param name The name of the SQL editor.
	 * @param text The initial contents of the editor.
	 * @param datasourceID The identifier of the datasource the editor is opened on.
	 */
	public ETOpenSQLEditorAction(String name, String text, String datasourceID)
	{
		this.name = name;
		content = text;
		this.datasourceID = datasourceID;
	}

	/**
	 * The action has been activated. The argument of the method represents the
	 * 'real' action sitting in the workbench UI.
	 */
	public void run(IAction action) 
	{
		Display.getDefault().asyncExec(() -> SQLEditorManager.createNewSQLEditor(window, name, content, null, datasourceID));
	}

	/**
	 * Selection in the workbench has been changed.
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
	
	/**
	 * We can use this method to dispose of any system resources we previously allocated.
	 */
	public void dispose() 
	{
	}
	
	/**
	 * We will cache window object in order to be able to open the editor in it.
	 * @param window
	 */
	public void init(IWorkbenchWindow window) 
	{
		this.window = window;
	}
	
}
