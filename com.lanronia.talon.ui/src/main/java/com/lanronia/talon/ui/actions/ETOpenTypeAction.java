package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;
import com.lanronia.talon.ui.dialogs.DatabaseObjectViewer;
import com.lanronia.talon.ui.dialogs.ETOpenDatabaseTypeSelectionDialog;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Lets the user pick a database object and generates its DDL.
 */
public class ETOpenTypeAction extends Action implements IWorkbenchWindowActionDelegate
{
	private String actionText = ETMessages.ETOpenTypeAction_actionText;
	
	private String actionDescription = ETMessages.ETOpenTypeAction_actionDescription;
	
	private String actionToolTipText = ETMessages.ETOpenTypeAction_actionToolTipText;
	
	private String dialogTitle = ETMessages.ETOpenTypeAction_dialogTitle;

	/**
	 * Default constructor
	 */
	public ETOpenTypeAction()
	{
		setText(actionText);
		setDescription(actionDescription);
		setToolTipText(actionToolTipText);
		
		// set image 
		setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.SEND_MAIL));
	}
	
	/**
	 * Method declared on Action.
	 */
	public void run() 
	{
		Shell parentShell = ETWorkbenchUtil.getActiveWorkbenchShell();
		
		IETDatasource[] datasources = ETConfigurationManager.getDatasources();
		Assert.isNotNull(datasources);
		
		// keep only connected datasources and their backing content provider
		List<IETDatasource> connectedDatasources = new ArrayList<IETDatasource>(datasources.length);
		List<IETContentProvider> connectedProviders = new ArrayList<IETContentProvider>(datasources.length);
		for (int i=0; i < datasources.length; ++i)
		{
			IETDatasource datasource = datasources[i];
			IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
			if (provider != null && provider.isConnected())
			{
				connectedProviders.add(provider);
				connectedDatasources.add(datasource);
			}
		}
		
		if(connectedDatasources.isEmpty())
		{
			MessageDialog.openWarning(parentShell, dialogTitle, ETMessages.ETOpenTypeAction_noDatasourcesWarning);
			return;
		}
		
		ETOpenDatabaseTypeSelectionDialog dialog = new ETOpenDatabaseTypeSelectionDialog(parentShell);
		dialog.setTitle(dialogTitle);
		
		int result = dialog.open();
		if(result != Window.OK)
		{
			return;
		}
		
		Object[] types = dialog.getResult();
		if(types == null || types.length == 0)
			return;
		
		Assert.isTrue(1 == types.length);
		
		DatabaseObjectViewer.DatabaseObjectRecord userSelection = (DatabaseObjectViewer.DatabaseObjectRecord) types[0];
		
		for(IETDatasource datasource : connectedDatasources)
		{
			if(datasource.getAlias().equalsIgnoreCase(userSelection.getRecord().getServerName()) == false)
				continue;
			
			IETContentProvider contentProvider = ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
			if(contentProvider instanceof IETDBContentProvider == false)
				continue;
			
			ETGenerateObjectDDLCodeAction extractAction = new ETGenerateObjectDDLCodeAction();
			
			Collection<ObjectRoot> objectRoots = new ArrayList<ObjectRoot>();
			objectRoots.add(FactoryObjectRoot.create(userSelection.getRecord().getObjectIdentifier()));
			
			extractAction.initialize(objectRoots, (IETDBContentProvider) contentProvider, ThunderboltActionEnum.CODE.getActionID());
			extractAction.run();
			
			break;
		}
	}

	/**
	 * We can use this method to dispose of any system resources we previously allocated.
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() 
	{
	}
	
	/**
	 * The window is not needed by this action.
	 * @param window
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) 
	{
	}

	/**
	 * The action has been activated. The argument of the method represents the
	 * 'real' action sitting in the workbench UI.
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) 
	{
		run();
	}

	/**
	 * Selection in the workbench has been changed. We 
	 * can change the state of the 'real' action here
	 * if we want, but this can only happen after 
	 * the delegate has been created.
	 *
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}

}
