package com.lanronia.talon.core.support.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * Which datasource each SQL editor is bound to: untitled editors by their input id, .sql files by their persistent
 * properties.
 */
public class SQLEditorConfigModel
{
	/**
	 * Only bindings of untitled editors live in memory; file bindings are read from the file each
	 * time.
	 */
	private final Map<String, SQLEditorConfigElement> untitled = new HashMap<String, SQLEditorConfigElement>();
	private String lastUsedDatasourceID;

	public SQLEditorConfigElement getConfigElement(IFile file)
	{
		return SQLEditorConfigElement.read(file);
	}

	/**
	 * @param editorID the id of an editor input (SQLEditorManager.getEditorInputID): a workspace path for a file
	 * @return the element, or null when the editor is not bound
	 */
	public synchronized SQLEditorConfigElement getConfigElement(String editorID)
	{
		SQLEditorConfigElement element = untitled.get(editorID);
		// A leading "/" marks a workspace path. An in-memory entry wins over the file's
		// properties.
		if (element == null && editorID != null && editorID.startsWith("/")) //$NON-NLS-1$
		{
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(editorID));
			// A file that does not exist gives null.
			if (file.exists())
				element = getConfigElement(file);
			// a file that was never bound has no datasource in its properties
			if (element != null && element.getDatasourceID() == null)
				element = null;
		}
		return element;
	}

	/**
	 * A null element removes the binding.
	 */
	synchronized void put(String editorID, SQLEditorConfigElement element)
	{
		if (element == null)
			untitled.remove(editorID);
		else
			untitled.put(editorID, element);
	}

	public synchronized String getLastUsedDatasourceID()
	{
		return lastUsedDatasourceID;
	}

	public synchronized void setLastUsedDatasourceID(String datasourceID)
	{
		lastUsedDatasourceID = datasourceID;
	}
}
