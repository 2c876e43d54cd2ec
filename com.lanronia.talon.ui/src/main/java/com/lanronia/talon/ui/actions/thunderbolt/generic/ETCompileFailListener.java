package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorExecution;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.ETSimpleActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionResultJobChangeListener;
import com.lanronia.talon.ui.actions.thunderbolt.ETJobChangeListener;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * ETCompileFailListener
 * When a compile fails, runs an extract of the first object. Once the extract
 * finishes successfully, the SQL of the active SQL editor is executed again.
 *
 */
public class ETCompileFailListener extends ETActionResultJobChangeListener
{
	protected IETDBContentProvider 	contentProvider;
	protected Collection<ObjectRoot> 	objectRoots;
	
	/**
	 * Constructor.
	 * @param job
	 */	
	public ETCompileFailListener(Job job)
	{
		super(job);
	}

	protected void handleActionFail(IActionResultStatus status)
	{
		ActionMap actionMap = ActionManager.getActionMap(
				contentProvider.getNativeDatasource(),
				objectRoots.iterator().next()
						.getObjectIdentifier().getType());
	
		ETExtractAction extractAction = new ETExtractAction();
		extractAction.initialize(actionMap
				.getAction("Extract"), new ETSimpleActionSelection(objectRoots, contentProvider)); //$NON-NLS-1$
				
		// Listener that re-executes the editor's SQL once the extract has finished
		new ETLogCompilationFailAfterExtractCallbackListener(extractAction.getJob());
		extractAction.run();	
		
		
	}
	
	/**
	 * Getter for object roots.
	 * @return objectRoots 
	 */
	public Collection<ObjectRoot> getObjectRoots()
	{
		return objectRoots;
	}

	/**
	 * Setter for object roots.
	 * @param objectRoots 
	 */
	public void setObjectRoots(Collection<ObjectRoot> objectRoots)
	{
		this.objectRoots = objectRoots;
	}

	/**
	 * Getter for content provider.
	 * @return contentProvider 
	 */
	public IETDBContentProvider getContentProvider()
	{
		return contentProvider;
	}

	/**
	 * Setter for content provider.
	 * @param contentProvider 
	 */
	public void setContentProvider(IETDBContentProvider contentProvider)
	{
		this.contentProvider = contentProvider;
	}

	public class  ETLogCompilationFailAfterExtractCallbackListener extends ETJobChangeListener
	{

		/**
		 * @param job
		 */
		public ETLogCompilationFailAfterExtractCallbackListener(Job job)
		{
			super(job);
		}

		/**
		 *  Called when the extract is finished; on success the SQL of the active
		 *  editor is executed again.
		 */
		public void done(IJobChangeEvent event)
		{
			super.done(event);

			IStatus status = event.getResult();

			switch (event.getResult().getCode())
			{
			case IStatus.OK:
				handleOK(status);
				
				break;
			default:

				break;
			}

		}

		protected void handleOK(IStatus status)
		{

		
			Display.getDefault().syncExec(new Runnable()
					{
				public void run()
				{
					IEditorPart editor = 
						ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					
					ISQLEditorExecution sqlEditorExecution = editor.getAdapter(ISQLEditorExecution.class);
					IDocument document = editor.getAdapter(IDocument.class);

					if (document != null && sqlEditorExecution != null )
					{
						sqlEditorExecution.executeSQL(document.get(),true);
					}					
				}
			});
		}
	}

}
