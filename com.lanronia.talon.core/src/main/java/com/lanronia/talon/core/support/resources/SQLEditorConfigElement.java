package com.lanronia.talon.core.support.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * The datasource and catalog an SQL editor or an .sql file is bound to. The element of a file keeps the binding in the
 * file's persistent properties, so setting it on such an element binds the file.
 */
public class SQLEditorConfigElement
{
	static final QualifiedName DATASOURCE = new QualifiedName(ETTalonCorePlugin.PLUGIN_ID, "datasourceID"); //$NON-NLS-1$
	static final QualifiedName CATALOG = new QualifiedName(ETTalonCorePlugin.PLUGIN_ID, "catalog"); //$NON-NLS-1$

	private String datasourceID;
	private String catalog;
	private IFile file;

	public SQLEditorConfigElement(String datasourceID, String catalog)
	{
		this.datasourceID = datasourceID;
		this.catalog = catalog;
	}

	/**
	 * @return the element of the file, read from its persistent properties
	 */
	static SQLEditorConfigElement read(IFile file)
	{
		SQLEditorConfigElement element = new SQLEditorConfigElement(null, null);
		try
		{
			if (file.exists())
			{
				element.datasourceID = file.getPersistentProperty(DATASOURCE);
				element.catalog = file.getPersistentProperty(CATALOG);
			}
		}
		catch (CoreException e)
		{
			// unbound
		}
		element.file = file;
		return element;
	}

	void store()
	{
		if (file == null || !file.exists())
			return;
		try
		{
			file.setPersistentProperty(DATASOURCE, datasourceID);
			file.setPersistentProperty(CATALOG, catalog);
		}
		catch (CoreException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getDatasourceID()
	{
		return datasourceID;
	}

	public void setDatasourceID(String datasourceID)
	{
		this.datasourceID = datasourceID;
		store();
	}

	public String getCatalog()
	{
		return catalog;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
		store();
	}
}
