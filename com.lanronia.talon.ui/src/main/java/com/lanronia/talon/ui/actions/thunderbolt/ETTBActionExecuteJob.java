package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.cachemanager.CacheObjectSniffer;
import com.lanronia.talon.core.cachemanager.IETCacheManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.core.thunderbolt.sqlengine.ActionResultStatus;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ETTBActionExecuteJob extends Job implements Observer
{
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETTBActionExecuteJob.class);

	private Action tbAction;
	private Collection<ObjectRoot> objectRoots;
	private ActionResult actionResult;
	private String errorMessage;
	
	public ETTBActionExecuteJob(Action tbAction, Collection<ObjectRoot> objectRoots)	
	{
		super(tbAction.getDisplay());
		
		this.tbAction = tbAction;
		this.objectRoots = objectRoots;
	}
	
	/**
	 * set the default error message to display when the action throws an exception
	 */
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	synchronized protected IStatus run(IProgressMonitor monitor)
	{
		if (monitor == null)
			monitor = new NullProgressMonitor();

		if (monitor.isCanceled())
			return ActionResultStatus.CANCEL_STATUS;

		tbAction.addObserver(this);

		try
		{
			// if you are doing what we are doing here, you should be executing a transaction
			// no matter what you are modifying, you will generally be changing the state of 
			// the connection
			Runnable transaction = new Runnable()
			{
				public void run()
				{
					// the action may end up modifying the object roots we sending in,
					// so make clones to they don't walk on each other
					List<ObjectRoot> clones = new ArrayList<ObjectRoot>();
					for (ObjectRoot objRoot : objectRoots)
						clones.add((ObjectRoot)objRoot.clone());
					
					actionResult = tbAction.execute(clones);
				}
			};
			ETTransactionUtil.execTransaction(transaction);
			
			if (monitor.isCanceled())
				return ActionResultStatus.CANCEL_STATUS;
		}
		catch (ConnectionRuntimeException e)
		{
			// if we are here, the connection has been closed
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					MessageDialog.openError(null, ETMessages.ETExecuteAction_2, ETMessages.ETExecuteAction_3);
				}
			});
			return ActionResultStatus.CANCEL_STATUS;
		}
		catch (ETRuntimeException re)
		{
			// exception could be thrown during execute call or while listening to the action
			log.error(re, re);

			IStatus baseStatus = null;
			if (errorMessage != null)
			{
				baseStatus = new Status(IStatus.OK, ETTalonUIPlugin.getPluginID(), IStatus.ERROR, errorMessage, re);
			}
			else
			{
				baseStatus = new Status(IStatus.OK, ETTalonUIPlugin.getPluginID(), IStatus.ERROR, re.getLocalizedMessage(), re);
			}
			return new ActionResultStatus(baseStatus, null);
		}
		finally
		{
			tbAction.removeObserver(this);
			monitor.done();
		}

		// check to see if it was a success
		boolean isSuccess = actionResult != null && actionResult.getSuccess();

		// do object cache management
		if (isSuccess && tbAction.getName() != null && tbAction.getName().contains("Drop"))
		{
			IETCacheManager cacheManager = ETTalonContributorsProvider.getContributorsProvider().getCacheManager();
			if (cacheManager != null)
			{
				Map<ObjectIdentifier, CacheObjectSniffer.DDLState> objectIdentifiersMap = 
					new HashMap<ObjectIdentifier, CacheObjectSniffer.DDLState>();
				
				for (ObjectRoot or : objectRoots)
					objectIdentifiersMap.put(or.getObjectIdentifier(), CacheObjectSniffer.DDLState.DROP);
				cacheManager.cacheObjects(ETConfigurationManager.getSelectedDataSourceID(), objectIdentifiersMap);
			}
		}

		// create an OK status whose code tells whether the action succeeded (22) or not (50),
		// together with the actionResult
		int statusCode = isSuccess ? IActionResultStatus.ACTION_SUCCESS : IActionResultStatus.ACTION_FAIL;
		IStatus baseStatus = new Status(Status.OK_STATUS.getSeverity(), Status.OK_STATUS.getPlugin(), statusCode, Status.OK_STATUS.getMessage(), null);
		return new ActionResultStatus(baseStatus, actionResult);
	}

	//////////////////////////////////////////////////////////
	// Observer methods
	//////////////////////////////////////////////////////////
	public boolean observe(Object object, Object param)
	{
		if (getResult() == Status.CANCEL_STATUS)
			return false;
		else
			return true;
	}
	
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#canceling()
	 */
	protected void canceling()
	{
		tbAction.cancel();
		
		super.canceling();
	}
}
