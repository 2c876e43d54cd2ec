/*
 * Runs a database extract as a background Eclipse job and opens the resulting DDL text in an SQL
 * editor. run() only schedules the job that each constructor builds; the job creates an
 * ETExtractSourceAction, gives it the action, the object roots and option values read from
 * preferences, and passes it to ETTransactionUtil.execTransaction. While the extract runs,
 * observe() receives its status messages and shows INFO items as progress sub-tasks. The job then
 * reads the result: on success it opens or reuses an editor on the UI thread, and on failure it
 * checks whether the failure was really a cancellation. initialize() may replace the extract mode,
 * which each run copies into runExtractMode.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.commons.utils.ETStringUtils;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ETTBAction;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.ObjectIdentifierActionUtils;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;
import com.lanronia.talon.ui.support.SQLEditorManager;
import com.lanronia.utils.CanceledException;
import com.lanronia.utils.status.StatusMessageItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class ETExtractAction extends ETTBAction implements IJobChangeListener {
    /**
     * Monitor of the running job, kept so observe() can post sub-tasks and see cancellation; it is
     * null until the job first runs.
     */
    private IProgressMonitor jobMonitor;
    /**
     * Built once per instance by createJob(); every call to run() schedules this same job.
     */
    private Job job;
    /**
     * Base mode handed to the editor manager. It is EXTRACT by default and is replaced by
     * initialize() for any mode except CODE.
     */
    private String extractMode = ThunderboltActionEnum.EXTRACT.getActionID();
    /** The extract mode of the current run: {@link #extractMode} with the suffixes of the options set. */
    private String runExtractMode;

    /**
     * Each constructor passes its arguments to the superclass and then builds the job, so job is
     * set once construction ends.
     */
    public ETExtractAction() {
        super();
        createJob();
    }

    public ETExtractAction(String text) {
        super(text);
        createJob();
    }

    public ETExtractAction(String text, ImageDescriptor image) {
        super(text, image);
        createJob();
    }

    public ETExtractAction(String text, int style) {
        super(text, style);
        createJob();
    }

    /**
     * Returns at once; the extract runs later on a job thread.
     */
    public void run()
    {
        job.schedule();
    }


    private void createJob()
    {
        job = new Job(ETMessages.ETExtractAction_0) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {

                    // A fresh source action is created for each run, so no result, text or error
                    // flag carries over from an earlier run.
                    final ETExtractSourceAction exAction = new ETExtractSourceAction(ETMessages.ETExtractAction_0);

                    if (monitor == null)
                    {
                        monitor = new NullProgressMonitor();
                    }

                    jobMonitor = monitor;

                    jobMonitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

                    exAction.setTBoltAction(tbAction);
                    exAction.setObjectRoots(objectRoots);
                    // The source action forwards observers to its action, so setTBoltAction must
                    // come first. From here on, observe() receives the extract's status messages.
                    exAction.addObserver(ETExtractAction.this);

                    // Reset from the base mode on each run so suffixes from earlier runs do not
                    // pile up; addAllOptions then appends one suffix for each enabled option.
                    runExtractMode = extractMode;
                    addAllOptions(exAction);


                    Runnable run = new Runnable() {

                        public void run()
                        {
                            // The server identifier is set only when a content provider is
                            // available; otherwise it stays null on this fresh source action.
                            IETDBContentProvider cp = getDBContentProvider();

                            if (cp != null) {
                                exAction.setServerIdentifier(cp.getNativeDatasource());
                            }

                            exAction.run();
                        }
                    };

                    ETTransactionUtil.execTransaction(run);

                    exAction.removeObserver(ETExtractAction.this);

                    ActionResult result = exAction.getResult();

                    // Cancellation is checked before success, so a cancelled job returns
                    // CANCEL_STATUS and opens no editor even when the extract itself succeeded.
                    if (monitor.isCanceled())
                    {
                        return Status.CANCEL_STATUS;
                    }
                    else if (result.getSuccess()) {
                     final ArrayList<ObjectIdentifier> objectIds = new ArrayList<ObjectIdentifier>();

                     for (ObjectRoot objectRoot : objectRoots) {
                             ObjectRoot current = objectRoot;
                             objectIds.add(current.getObjectIdentifier());

                    }

                        final String pContent = exAction.getExtractedText();
                        final String datasourceId = actionSelection.getProvider().getUniqueIdentifier();
                        // A single object gives its trimmed name label. Several objects give the
                        // fixed label ETExtractAction_3, which also stands in for the fully
                        // qualified name below.
                        final String pName = objectIds.size() == 1 ? ObjectIdentifierActionUtils.getNameLabel(objectIds).trim() : ETMessages.ETExtractAction_3;

                        final String fullyQualifiedName =  objectIds.size() == 1 ? ObjectIdentifierActionUtils.getFullyQualifiedNameLabel(objectIds).trim() : pName;
                        // The editor must be created on the UI thread, and asyncExec lets the job
                        // finish without waiting. If the text is null, for example when the source
                        // action saw an ERROR status, no editor opens, although the job still
                        // returns OK.
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                if (pContent != null) {
                                        SQLEditorManager.createOrReuseSQLEditor(ETWorkbenchUtil.getActiveWorkbenchWindow(),
                                        runExtractMode,
                                        objectIds,
                                        datasourceId,
                                        pName,
                                        pContent,
                                        fullyQualifiedName);
                                }
                            }
                        });
                        monitor.done();
                        return Status.OK_STATUS;
                    }
                    boolean isCanceled = false;

                    // Reached only when the result reports failure; the loop decides whether that
                    // failure was a cancellation. Each inner break only leaves the cause walk, and
                    // the !isCanceled test then ends the outer loop.
                    Iterator iter = result.getExceptions().iterator();

                    // A closed connection anywhere in the cause chain counts as a cancellation
                    while (iter.hasNext() && !isCanceled)
                    {
                        Exception element = (Exception) iter.next();

                        if (isCancelledException(element))
                        {
                            isCanceled = true;
                            break;
                        }
                        else if (element.getMessage() != null && element.getMessage().contains("closed")) //$NON-NLS-1$
                        {
                            isCanceled = true;
                            break;
                        }
                        else
                        {
                            Throwable cause = element.getCause();
                            while (cause != null)
                            {
                                if (((cause.getMessage() != null) && (cause.getMessage()).contains("closed"))) //$NON-NLS-1$
                                {
                                    isCanceled = true;
                                    break;
                                }
                                cause = cause.getCause();
                            }
                        }
                    }

                    monitor.done();

                    // a failure was shown by the extract source action: it ends with its error code, not as cancelled
                    return isCanceled ? Status.CANCEL_STATUS : new Status(IStatus.OK, ETTalonUIPlugin.getPluginID(),
                            IStatus.ERROR, ETMessages.ETExtractAction_2, null);
                }
                catch (RuntimeException rte)
                {
                    // Handles a runtime failure from the job body. The cause chain is searched for
                    // the first SQLException, and its abbreviated message is shown after a blank
                    // line in an error dialog; with no SQLException, only ETExtractAction_2 is
                    // shown.
                    Throwable recurse = rte;

                    String cause = null;

                    // The walk also stops at a throwable that reports itself as its cause, so it
                    // cannot loop on that throwable.
                    while (recurse != null && !(recurse instanceof SQLException) && !recurse.equals(recurse.getCause()) )
                    {
                        recurse = recurse.getCause();
                    }

                    if (recurse != null && recurse instanceof SQLException)
                    {
                        cause = recurse.getLocalizedMessage();
                    }

                    if (cause != null)
                    {
                        cause = ETStringUtils.abbreviate(cause);
                    }

                    final String errorCause = cause;

                    Display.getDefault().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            MessageDialog.openError(
                                    ETWorkbenchUtil.getActiveWorkbenchShell(),
                                    ETMessages.ETExtractAction_1, ETMessages.ETExtractAction_2 .concat( (errorCause == null) ? "" : //$NON-NLS-1$
                                            "\n\n".concat(errorCause))); //$NON-NLS-1$
                        }
                    });


                    // The job is reported as cancelled rather than failed; the user has already
                    // been told through the dialog.
                    return Status.CANCEL_STATUS;
                }
            }

            private boolean isCancelledException(Throwable t) {

                /* Walks the cause chain looking for a CanceledException. */
                if (t instanceof CanceledException) {
                    return true;
                } else if (t.getCause() != null) {
                    return isCancelledException(t.getCause());
                } else {
                    return false;
                }
            }

            // The four DDL preferences are read in a fixed order. With dependencies and drop
            // enabled, for example, the mode becomes the base mode plus
            // "_ScriptDependencies_ScriptDrop".
            private void addAllOptions(ETExtractSourceAction exAction) {
                Preferences prefs = ETConfigurationManager.getPreferences();
                // This option comes from a string preference. Boolean.valueOf yields true only for
                // "true" in any letter case, so a missing or different value means false.
                addOption(exAction, ETExtractSourceAction.OPTION_SCRIPT_DEPENDENCIES, Boolean.valueOf(prefs.getString("DDLEXTRACT_EXTRACT_DEPENDENCIES"))); //$NON-NLS-1$
                addOption(exAction, ETExtractSourceAction.OPTION_SCRIPT_STORAGE, prefs.getBoolean("DDLEXTRACT_STORAGE_INFO")); //$NON-NLS-1$
                addOption(exAction, ETExtractSourceAction.OPTION_SCRIPT_ADD_USE_STMT, prefs.getBoolean("DDLEXTRACT_USE_STMT")); //$NON-NLS-1$
                addOption(exAction, ETExtractSourceAction.OPTION_SCRIPT_DROP, prefs.getBoolean("DDLEXTRACT_USE_DROP")); //$NON-NLS-1$
            }

            // Every option is stored whether it is true or false; only true options add a suffix
            // to runExtractMode.
            private void addOption(ETExtractSourceAction exAction, String optionKey, boolean optionValue) {
                exAction.addOption(optionKey, optionValue);
                if (optionValue) {
                    runExtractMode += "_" + optionKey; //$NON-NLS-1$
                }

            }
        };
    }

    /**
     * Receives objects from the observed extract. INFO status items become the monitor's sub-task
     * and everything else is ignored. Any error here, including a null monitor, is swallowed. The
     * result is false once the job's monitor is cancelled and true otherwise.
     */
    public boolean observe(Object object, Object param) {

        try {
        if (object instanceof StatusMessageItem) {
            StatusMessageItem message = (StatusMessageItem) object;

            if (message.getType() == EnumMessageStatusType.INFO) {
                jobMonitor.subTask(message.getFullObjectName());
            }
        }

        } catch (Throwable t) {
            // ignore error
        }
        if (jobMonitor != null && jobMonitor.isCanceled()) {
            return false;
        }
        else {
            return true;
        }
    }

        /**
         * Runs the superclass initialization with the action and selection, then sets the mode. A
         * null mode becomes an empty string, and the CODE comparison ignores letter case.
         */
        public void initialize(Action tbAction,
                                    IETActionSelection actionSelection,
                                    String extractMode) {
        super.initialize(tbAction, actionSelection);
        /*
         * The CODE mode leaves the current extract mode unchanged.
         */

        if (!(ThunderboltActionEnum.CODE.getActionID()).equalsIgnoreCase(extractMode)) {
            this.extractMode = extractMode != null ? extractMode : ""; //$NON-NLS-1$
        }
    }

        public void aboutToRun(IJobChangeEvent event) {

        }


        public void awake(IJobChangeEvent event) {

        }


        /**
         * Detaches this listener from the finished job so it receives no further events; the other
         * listener methods do nothing.
         */
        public void done(IJobChangeEvent event) {
               event.getJob().removeJobChangeListener(this);



        }


        public void running(IJobChangeEvent event) {

        }


        public void scheduled(IJobChangeEvent event) {

        }


        public void sleeping(IJobChangeEvent event) {
        }

        /**
         * Returns the single job that run() schedules.
         */
        public Job getJob() {
               return job;
        }
}
