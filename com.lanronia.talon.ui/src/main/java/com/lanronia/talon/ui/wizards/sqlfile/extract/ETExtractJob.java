package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.commons.utils.ETStringUtils;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.support.resources.SQLFileConfigurator;
import com.lanronia.talon.core.support.resources.UntitledSQLEditorConfigurator;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractSourceAction;
import com.lanronia.talon.ui.support.SQLEditorManager;
import com.lanronia.utils.status.StatusMessageItem;

import java.sql.SQLException;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Extracts source for object(s) and opens it in SQL editor.
 */
public class ETExtractJob extends Job implements Observer {

	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETExtractJob.class);
	
	// set by runAction and used by observe
    private IProgressMonitor jobMonitor;
    /**
     * This must be set through setExtractTargetFile before the job runs, because a successful run
     * writes to it, opens it and may delete it.
     */
    private IFile extractTargetFile;

    protected Action tbAction;
    protected Collection<ObjectRoot> objectRoots;
    protected IETActionSelection actionSelection;
    protected ETExtractSourceAction exAction;
    
    
    public ETExtractJob(Action action, IETActionSelection actSel) {
    	super(com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETExtractAction_0);
    	this.tbAction = action;
        this.actionSelection = actSel;
        objectRoots = actSel.getObjectRoots();
        exAction = new ETExtractSourceAction(com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETExtractAction_0);
    }
    
    public ETExtractSourceAction getAction() {
    	return exAction;
    }
    
    /**
     * Executed asynchronously and exceptions are not passed to the caller
     * thread, so exceptions are handled here explicitly.
     */
    @Override
	protected IStatus run(IProgressMonitor monitor) {
    	try {
    		// A RuntimeException is reported only through the dialog in handleException, and the
    		// job ends with CANCEL_STATUS.
    		return runAction(monitor);
    	} catch (RuntimeException rte) {
    		handleException(rte);
    		return Status.CANCEL_STATUS;
    	}
    }

  /**
   * saves text to the file
   */
  private void storeString( IProgressMonitor monitor, String pInput ) throws CoreException 
  {
	  // The buffer can only be fetched while connected. The disconnect in finally balances this
	  // connect on every path after it succeeds.
	  FileBuffers.getTextFileBufferManager().connect( extractTargetFile.getFullPath(), LocationKind.IFILE, monitor );	   
	  ITextFileBuffer buffer= FileBuffers.getTextFileBufferManager().getTextFileBuffer( extractTargetFile.getFullPath(), LocationKind.IFILE );
	  buffer.getDocument().set(pInput);
	  // commit file
	  try {
		  buffer.commit( monitor, true );
	  } catch (CoreException ex) {
		  // Reverting drops the unsaved document text before disconnecting, so the buffer holds
		  // nothing that differs from disk.
		  buffer.revert( null );
		  throw ex;
	  } finally {
		  // disconnect from file
		  FileBuffers.getTextFileBufferManager().disconnect( extractTargetFile.getFullPath(), LocationKind.IFILE, monitor );
	  }
  }    
    protected IStatus runAction(IProgressMonitor monitor) {
    	// A NullProgressMonitor is used so the rest of the job and observe need no null checks.
    	if(monitor == null) {
    		monitor = new NullProgressMonitor();
    	}
    	// This is stored before the job registers as an observer, because observe reads it for
    	// subtasks and cancellation.
    	jobMonitor = monitor;
    	jobMonitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
    	exAction.setTBoltAction(tbAction);
    	exAction.setObjectRoots(objectRoots);
    	exAction.addObserver(this);
    	exAction.setServerIdentifier(actionSelection.getProvider().getNativeDatasource());
    	/* run extract action in separate transaction */
    	ETTransactionUtil.execTransaction(new Runnable() {
    		public void run() {
    			exAction.run();
    		}
    	});
    	/* remove ourself as an observer for extract action explicitly (do not 
    	 * rely on calling removeObserver() in update() because it is possible that we 
    	 * would be removing ourselves from the observers list while iterating it) 
    	 */
    	exAction.removeObserver(this);
    	ActionResult result = exAction.getResult();
    	// On cancellation no text is stored and no editor is opened.
    	if (monitor.isCanceled())
    		return Status.CANCEL_STATUS;
    	if (result.getSuccess()) {
    		boolean failed = false;
			try {
				// Either step below can throw a CoreException. In that case the text is shown in
				// an untitled editor instead of the file.
				storeString( monitor, exAction.getExtractedText());
				// bind the file to the selection's datasource
				SQLFileConfigurator configurator = new SQLFileConfigurator();

				IETDatasource datasource = actionSelection.getProvider().getDatasource();
				SQLEditorConfigElement configEl = new SQLEditorConfigElement(datasource.getUniqueIdentifier(), datasource.getGoodCatalog());
				
				configurator.configure( extractTargetFile, configEl );
			} catch (CoreException e) {
				log.error(e, e);
				failed = true;
			}
			if (! failed)
                Display.getDefault().syncExec(
                    new Runnable() {
                        public void run() {
                            SQLEditorManager.openFile(ETWorkbenchUtil.getActiveWorkbenchWindow(), extractTargetFile.getFullPath().toOSString());
                        }
                    }
                );
			else
				Display.getDefault().syncExec(new Runnable () {
					public void run() {
						// if we failed to create extract file then open extracted
						// resultset in untitled editor
						String fileName = extractTargetFile.getName();
						// The extension is stripped for the untitled editor's name, for example
						// "EMP.sql" gives "EMP".
						String displayName = fileName.substring(0, fileName.lastIndexOf("."));
						IEditorPart srcEditor = SQLEditorManager.createNewSQLEditor(ETWorkbenchUtil.getActiveWorkbenchWindow(), displayName, "", extractTargetFile.getName(), actionSelection.getProvider().getDatasource().getUniqueIdentifier());
						// set result
						IDocument document =  srcEditor.getAdapter(IDocument.class);
						document.set(exAction.getExtractedText());
						
						String editorID = SQLEditorManager.getEditorInputID(srcEditor.getEditorInput());
						
						UntitledSQLEditorConfigurator untitledConfigurator = new UntitledSQLEditorConfigurator();					
						untitledConfigurator.configure(editorID);
						// delete extract file 
						try {
							// The text already lives in the untitled editor, so a failed delete is
							// ignored.
							extractTargetFile.delete(true, null);
						} catch (CoreException e) {
						}
					}
				});
			monitor.done();
			return Status.OK_STATUS;
    	} else {
    	    // An unsuccessful extract result ends the job as cancelled, with no file written.
    	    monitor.done();
    		return Status.CANCEL_STATUS;
    	}
    }

    @SuppressWarnings("nls")
    protected void handleException(Exception exc) {
    	String message = extractErrorMessage(exc);

    	showErrorMessage(message);

    }

    /**
     * Displays error message.
     *
     * @param cause the reported cause of the error, for example, exception info.
     */
    protected static void showErrorMessage(final String cause) {
        // This may be called from the job thread. asyncExec shows the dialog on the UI thread
        // without blocking the caller.
        Display.getDefault().asyncExec(new Runnable() {
            @SuppressWarnings("nls")
            public void run() {
                final String LS = System.getProperty("line.separator");
                MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETExtractAction_1,
                        com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETExtractAction_2 + (cause == null ? "" : LS + cause));
            }
        });

    }

    protected static String extractErrorMessage(Throwable t) {
    	// Only an SQLException's message is reported. Without one in the cause chain the result is
    	// null and the dialog shows just the generic text. The walk also stops at an exception
    	// that is its own cause, so it cannot loop.
    	Throwable recurse = t;
    	String errorMsg = null;
        /* Recurse through the exception-cause chain until either
         * a) SQLException object is found
         * b) exception-cause chain ends
         */
    	while (recurse != null && !(recurse instanceof SQLException) &&
    			!recurse.equals(recurse.getCause()))
    		recurse = recurse.getCause();
    	if (recurse != null && recurse instanceof SQLException)
    		errorMsg = recurse.getLocalizedMessage();
    	if (errorMsg != null)
    		errorMsg = ETStringUtils.abbreviate(errorMsg);
    	return errorMsg;
    }

    public boolean observe(Object object, Object arg) {
    	// INFO status messages show the current object's name as the monitor's subtask.
    	if (object instanceof StatusMessageItem) {
    		StatusMessageItem message = (StatusMessageItem) object;
    		if (message.getType() == EnumMessageStatusType.INFO)
    			jobMonitor.subTask(message.getFullObjectName());
    	}
        // Returning false reports the job's cancellation back to the extract action.
        if (jobMonitor != null && jobMonitor.isCanceled()) {
        	return false;
        }
    	return true;
    }

    /**
     * Returns the name of first object to extract SQL DDL from among those selected,
     * or null if there are none.
     * Used by wizard to supply default name for SQL file.
     *
     * @return the name of first object to extract SQL DDL from among those selected
     */
    public String getFirstObjectName() {
        // This takes the first object in the collection's iteration order, and returns null for an
        // empty selection.
        return !objectRoots.isEmpty() ? objectRoots.iterator().next().getName() : null;
    }

	public void setExtractTargetFile( IFile extractTargetFile ) {
		this.extractTargetFile = extractTargetFile;
	}
}
