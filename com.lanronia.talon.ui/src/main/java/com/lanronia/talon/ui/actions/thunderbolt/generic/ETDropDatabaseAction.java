package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.ETDBContentProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * ETDropDatabaseAction
 */
public class ETDropDatabaseAction extends ETDropAction
{
	public ETDropDatabaseAction()
	{
		super();
	}

	/**
	 * executes drop database action on set of selected object roots.
	 */
	public void run()
	{
		IETDBContentProvider provider = getDBContentProvider();
		
		if (includesMasterCatalog())
		{
			MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(),
			                        ETMessages.ETDropDatabaseAction_1,
															ETMessages.ETDropDatabaseAction_2);
		}
		else if (provider != null)
		{
			provider.setCurrentCatalog(
			                           ETDBContentProvider.getMasterCatalog(
			                           		provider.getDatasource()
			                           		)
			                           );
			
			super.run();
		}
		else
		{ 	
			throw new IllegalStateException(ETMessages.ETDropDatabaseAction_0);
		}		
	}

	/**
	 * Detects whether the selected objects include the master catalog.
	 * 
	 * @return true if at least one selected object is the master catalog
	 */
	private boolean includesMasterCatalog()
	{
		// Check for null provider first.
		IETDBContentProvider provider = getDBContentProvider();
		
		if (provider != null)
 		{
			String masterCatalog = ETDBContentProvider.getMasterCatalog(
				provider.getDatasource()
				);
	
			if (masterCatalog != null)
			{
				Iterator iterator = objectRoots.iterator();

				while (iterator.hasNext())
				{
					ObjectRoot root = (ObjectRoot) iterator.next();
					
					if (masterCatalog.equals(root.getName()))
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the name of the database that serves as the "master" database for the given
	 * datasource.
	 * 
	 * @param datasource the datasource
	 * @return the name of the master database
	 */
	private String getMasterCatalog(IETDatasource datasource)
	{
		switch (datasource.getServerType().getValue())
		{

		case EnumServerType.MYSQL_VALUE: // MySQL
			return "mysql"; //$NON-NLS-1$

		default:
			return "master"; //$NON-NLS-1$
		}
	}
}
