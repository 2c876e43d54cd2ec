/*
 * Base wizard for an action on database objects: it builds the action's preview script from copies
 * of the chosen objects and can pass that script to an SQL editor. The constructor stores the
 * datasource id, the action id, the action and the objects, which later steps read. loadPreview
 * runs the preview inside ETTransactionUtil.execTransaction, on a cancellable progress operation
 * in the wizard's container. It then calls the onScriptLoaded hook and clears the loadPreview
 * flag. openInSQLEditor reads the shared previewString on the UI thread, so it does nothing until
 * loadPreview has produced a non-empty script.
 */
package com.lanronia.talon.ui.wizards;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ObjectIdentifierActionUtils;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;
import com.lanronia.talon.ui.support.SQLEditorManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

public abstract class DBObjectManipulationWizard extends Wizard
{
	/**
	 * A single static logger, shared by every instance, for failures while the preview is
	 * produced.
	 */
	private static Log						log					= ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), DBObjectManipulationWizard.class);

	/**
	 * Identify Thunderbolt action corresponding to this wizard
	 */
	protected String						actionID;
	/**
	 * Null until loadPreview runs; afterwards it is the generated script, or an empty string when
	 * the preview failed, was interrupted or returned null.
	 */
	protected String						previewString;

	/**
	 * Keep reference to DB
	 */
	protected String						datasourceID;

	protected Action						thunderboltAction;

	/**
	 * Original objects to perform
	 * manipulation action on
	 */
	protected Collection<ObjectRoot>		objects;

	/**
	 * When true, the next loadPreview call regenerates the script; loadPreview sets it to false
	 * after each run, and setLoadPreview(true) makes the next call run again.
	 */
	private boolean							loadPreview			= true;

	public DBObjectManipulationWizard(String title, String datasourceID, String actionID, Collection<ObjectRoot> objectRoots, Action action) {
		super();
		this.datasourceID = datasourceID;
		this.actionID = actionID;
		thunderboltAction = action;
		objects = objectRoots;
		setWindowTitle(title);
		// Required because loadPreview runs its work through getContainer().run with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}

	public Action getThunderboltAction() {
		return thunderboltAction;
	}

	public String getDatasourceID() {
		return datasourceID;
	}

	public void setLoadPreview(boolean loadPreview) {
		this.loadPreview = loadPreview;
	}

	public boolean isLoadPreview()
	{
		return loadPreview;
	}

	/**
	 * Generates the preview script on clones of the objects, once.
	 */
	public final void loadPreview() {

		if (loadPreview) {

			try {

				IRunnableWithProgress progress = new IRunnableWithProgress() {

					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

						monitor.beginTask(Messages.DBObjectManipulationWizard_2, IProgressMonitor.UNKNOWN);

						Runnable transaction = new Runnable() {

							@Override
							public void run() {
								// The preview is given clones of the objects, never the collection
								// held in objects.
								List<ObjectRoot> clones = new ArrayList<ObjectRoot>();
								for (ObjectRoot objRoot : objects) {
									clones.add((ObjectRoot) objRoot.clone());
								}
								previewString = thunderboltAction.preview(clones);
							}
						};

						ETTransactionUtil.execTransaction(transaction);

						monitor.done();
					}
				};

				// The first true forks the work onto a separate thread and the second makes it
				// cancellable; run blocks until the work ends and reports failures through the two
				// catches below.
				getContainer().run(true, true, progress);
			}
			catch (InvocationTargetException e) {
				// Logs the exception thrown inside the runnable when there is one, so the log
				// shows the real cause instead of the wrapper.
				Throwable exc = e.getTargetException() != null ? e.getTargetException() : e;
				log.error(exc.getLocalizedMessage(), exc);
			}
			catch (InterruptedException e) {
				log.error(e.getLocalizedMessage(), e);
			}

			// Turns a failed or cancelled preview into an empty script, so onScriptLoaded and
			// openInSQLEditor never see null.
			if (previewString == null) {
				previewString = StringUtils.EMPTY;
			}

			// The hook runs even after a failure, in which case previewString is empty.
			onScriptLoaded();

			// Cleared whatever the outcome, so a failed preview is not retried unless
			// setLoadPreview(true) is called.
			loadPreview = false;
		}
	}

	protected void onScriptLoaded()
	{

	}

	/**
	 * Opens the preview script in an SQL editor.
	 */
	public final void openInSQLEditor() {

		// asyncExec queues the work on the UI thread and returns at once, so this method returns
		// before the editor opens.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (StringUtils.isEmpty(previewString)) {
					return;
				}

				Collection<ObjectIdentifier> objectIDs = ObjectIdentifierActionUtils.getObjectIdentifiers(objects);

				String pName = getName(objectIDs);
				// With one object the tooltip is its fully qualified label; with several it
				// repeats the generic name from getName.
				String tooltip = objectIDs.size() == 1 ? ObjectIdentifierActionUtils.getFullyQualifiedNameLabel(objectIDs) : pName;

				SQLEditorManager.createOrReuseSQLEditor(ETWorkbenchUtil.getActiveWorkbenchWindow(), actionID, objectIDs, datasourceID, pName, previewString, tooltip);
			}
		});
	}

	/**
	 * A single identifier gives its own name label; any other count picks one of two message
	 * strings by action, so three objects under the DROP action give DBObjectManipulationWizard_0.
	 */
	private String getName(Collection<ObjectIdentifier> objectIDs) {
		String pName = null;
		if (objectIDs.size() == 1) {
			pName = ObjectIdentifierActionUtils.getNameLabel(objectIDs);
		}
		else {
			pName = actionID.equals(ThunderboltActionEnum.DROP.getActionID()) ? Messages.DBObjectManipulationWizard_0 : Messages.DBObjectManipulationWizard_1;
		}
		return pName;
	}

}
