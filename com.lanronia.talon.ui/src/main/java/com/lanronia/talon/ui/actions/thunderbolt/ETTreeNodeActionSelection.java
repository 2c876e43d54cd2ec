package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * The objects of the Datasource Explorer nodes an action runs on. When the action's job ends, the explorer shows the
 * datasource again: after a success, and after any end of an action that affects the objects' parent (a drop may have
 * removed some objects before it failed); after a success of an action that closes after execution (the objects are
 * gone), the explorer's selection is cleared.
 */
public class ETTreeNodeActionSelection extends ETActionSelection
{
	private final ISelectionProvider selectionProvider;
	private IETTBAction action;

	/**
	 * @param selectionProvider the explorer's selection provider, or null
	 */
	public ETTreeNodeActionSelection(ETElementTypeEnum type, IETDBContentProvider provider, Collection<ObjectRoot> objectRoots,
			ISelectionProvider selectionProvider)
	{
		super(type, provider, objectRoots);
		this.selectionProvider = selectionProvider;
	}

	/**
	 * Sets the action that runs on this selection.
	 */
	public void setAction(IETTBAction action)
	{
		this.action = action;
	}

	public void registerJobListener(Job job)
	{
		job.addJobChangeListener(new JobChangeAdapter()
		{
			public void done(IJobChangeEvent event)
			{
				IStatus result = event.getResult();
				final boolean success = result != null && (result.getCode() == IActionResultStatus.ACTION_SUCCESS || result.getCode() == IStatus.OK && result.isOK());
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						IETDatasourceExplorerContrib explorer = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExplorer();
						if (explorer != null && (success || action != null && action.affectsParent()))
							explorer.updateNode(getProvider().getUniqueIdentifier());
						if (selectionProvider != null && success && action != null && action.closeAfterExecution())
							selectionProvider.setSelection(StructuredSelection.EMPTY);
					}
				});
			}
		});
	}
}
