/*
 * Binds an .sql file by writing the given element's datasource and catalog into the file's
 * persistent properties.
 */
package com.lanronia.talon.core.support.resources;

import org.eclipse.core.resources.IFile;

/**
 * Binds an .sql file to a datasource.
 */
public class SQLFileConfigurator
{
	public void configure(IFile file, SQLEditorConfigElement element)
	{
		// The setters store on every call, so a file that does not exist gets nothing written.
		SQLEditorConfigElement fileElement = SQLEditorConfigElement.read(file);
		fileElement.setDatasourceID(element.getDatasourceID());
		fileElement.setCatalog(element.getCatalog());
	}
}
