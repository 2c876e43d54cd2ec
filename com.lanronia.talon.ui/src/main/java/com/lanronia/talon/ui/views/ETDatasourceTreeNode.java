/*
 * Builds the top level of one datasource in the explorer tree. When the content provider is
 * connected, it reads catalog names (MYSQL) or schema names through that provider and turns each
 * into a database or schema node. The array is kept until refresh clears it and sets reread, which
 * the next build passes once to the provider's cached-name call.
 */
package com.lanronia.talon.ui.views;

import java.util.ArrayList;
import java.util.List;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;

/**
 * A datasource of the Datasource Explorer. Connected, its children are its schemas (PostgreSQL, Oracle, DB2) or databases
 * (MySQL, MariaDB), without the server's system ones; on Oracle, then the folder of the server's tablespaces.
 */
public class ETDatasourceTreeNode implements IETDatasourceNode
{
	private final IETDatasource datasource;
	private Object[] children;
	/**
	 * True only between refresh and the next build of children; it is handed to
	 * getCachedCatalogNames or getCachedSchemaNames.
	 */
	private boolean reread;

	public ETDatasourceTreeNode(IETDatasource datasource)
	{
		this.datasource = datasource;
	}

	public ETDatasourceEnum getType()
	{
		return ETDatasourceEnum.DATASOURCE;
	}

	/**
	 * @return the IETDatasource
	 */
	public Object getData()
	{
		return datasource;
	}

	public IETDBContentProvider getContentProvider()
	{
		return (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
	}

	public boolean isConnected()
	{
		return getContentProvider().isConnected();
	}

	public synchronized Object[] getChildren()
	{
		// A disconnected datasource shows no children and leaves children and reread as they are,
		// so a pending refresh still applies after connecting.
		if (!isConnected())
			return new Object[0];
		if (children == null)
		{
			// Only MYSQL is listed by catalogs, as DATABASE nodes; every other server type is
			// listed by schemas.
			boolean databases = datasource.getServerType() == EnumServerType.MYSQL;
			String[] names = databases ? getContentProvider().getCachedCatalogNames(reread)
					: getContentProvider().getCachedSchemaNames(reread);
			// Cleared right after the read, so later builds use the cached names again.
			reread = false;
			List<Object> nodes = new ArrayList<Object>();
			for (String name : names)
			{
				// Skips system names for every server type: any name starting with pg_, plus
				// information_schema, performance_schema and sys; for example pg_catalog is
				// dropped and public kept.
				if (name.startsWith("pg_") || name.equals("information_schema") || name.equals("performance_schema") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						|| name.equals("sys")) //$NON-NLS-1$
					continue;
				ObjectIdentifier id = GenericFactory.eINSTANCE.createObjectIdentifier(databases ? EnumObjectType.DATABASE
						: EnumObjectType.SCHEMA);
				id.setName(name);
				id.setSpecific(name);
				// Schema identifiers carry the datasource's catalog; database identifiers get
				// none.
				if (!databases)
					id.setCatalog(datasource.getGoodCatalog());
				nodes.add(ETExplorerTreeNode.create(this, datasource.getUniqueIdentifier(), FactoryObjectRoot.create(id)));
			}
			// The tablespace folder comes after all schema nodes.
			if (datasource.getServerType() == EnumServerType.ORACLE)
				nodes.add(new ETExplorerTreeNode(this, datasource.getUniqueIdentifier(), new ETModelElement(ETElementTypeEnum.DEFAULT,
						EnumObjectType.TABLESPACE), ETExplorerTreeNode.folderLabel(EnumObjectType.TABLESPACE)));
			children = nodes.toArray();
		}
		return children;
	}

	/**
	 * Forgets the children: the schemas or databases are read again from the server when next asked for.
	 */
	public synchronized void refresh()
	{
		children = null;
		reread = true;
	}

	public String toString()
	{
		return datasource.getDisplayText();
	}
}
