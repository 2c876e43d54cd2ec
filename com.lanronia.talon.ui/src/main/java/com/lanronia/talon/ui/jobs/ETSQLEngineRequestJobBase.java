package com.lanronia.talon.ui.jobs;

import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlengine.EngineUnit;
import com.lanronia.sqlengine.RequestCallback;
import com.lanronia.sqlengine.SQLEngineException;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.db.IETSQLRequestParameters;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETInvalidArgumentException;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEvent;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEventProviderSupport;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETResultSetPresentationEnum;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETResultSetPresentationEvent;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventListener;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventProvider;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETResultSetPresentationListener;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETResultSetPresentationProvider;
import com.lanronia.talon.core.transaction.IETTransactionHandler;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.ibm.icu.text.MessageFormat;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runs an SQL engine request for its parent and blocks the job thread until the engine ends and
 * every result-set presentation provider has finished drawing. The job is the engine's callback
 * and forwards each callback to its own listeners. A one-second timer polls the monitor, so a user
 * cancel stops the request and releases both latches.
 */
public abstract class ETSQLEngineRequestJobBase extends ETJob implements
		RequestCallback, IETRequestCallbackEventProvider, IETSQLRequestParent,
		IETResultSetPresentationListener
{

	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
			ETSQLEngineRequestJobBase.class);

	public static final boolean POPULATE_GRID_IN_BACKGROUND = false;

	protected ETRequestCallbackEventProviderSupport requestCallbackEventProvider;

	/* summary objects incurred from SQL Request execution */
	private LinkedList<SQLEngineException> errorList;

	/**
	 * Guards the provider set and listener registration, which are touched by the job thread, the
	 * cancel timer and presentation events.
	 */
	private Object drawMutex;

	// This latch is released when the SQL engine request ends
	// (onRequestEnd) or when the user cancels the request.
	private Latch engineLatch = new Latch();

	// This latch is released when all result set presentation providers
	// have finished drawing, or when the user cancels the request.
	private Latch drawLatch = new Latch();

	/**
	 * Both IDs are set to -1 in onRequestBegin and incremented at each result set or execute
	 * begin, so the first result set and the first batch are 0.
	 */
	protected int currResultSetID;

	protected int currBatchID;

	// timer that schedules SQL Request job cancellation when
	// user cancels execution.
	private Timer checkForCancelTimer;

	private TimerTask checkForCancel;

	protected IProgressMonitor progressMonitor;

	private String datasourceID;

	protected Preferences preferences;

	private Collection<IETResultSetPresentationProvider> resultSetPresentationProviders;
	
	private IETTransactionHandler transactionHandler;

	protected ETSQLEngineRequestJobBase(String name,
			IETSQLRequestParent parent, Object familyID,
			IETSQLRequestParameters data, IETDatasource datasource,
			IETTransactionHandler transactionHandler)
	{
		super(name, parent, familyID, data);

		Assert.isNotNull(name);
		Assert.isNotNull(parent);
		Assert.isNotNull(familyID);
		Assert.isNotNull(data);
		Assert.isNotNull(datasource);
		
		this.transactionHandler = transactionHandler;

		this.errorList = new LinkedList<SQLEngineException>();
		this.drawMutex = new Object();
		checkForCancel = new TimerTask() {
			// The action to be performed by this timer task.
			public void run() {
				handleUserCancelRequest();
			}
		};

		this.checkForCancelTimer = new Timer();
		this.preferences = ETConfigurationManager.getPreferences();
		this.requestCallbackEventProvider = new ETRequestCallbackEventProviderSupport(
				this, 0);
		this.datasourceID = datasource.getUniqueIdentifier();
		this.setUser(true);
		this.resultSetPresentationProviders = new LinkedHashSet<IETResultSetPresentationProvider>();
	}

	protected IStatus run(IProgressMonitor monitor) {
		
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		this.progressMonitor = monitor;
		
		// the parent must be an IETSQLRequestParent
		if (!(this.getParent() instanceof IETSQLRequestParent)) {
			throw new ETInvalidArgumentException();
		}
		// clear the error list
		if (!this.errorList.isEmpty()) {
			this.errorList.clear();
		}
		log.debug("ETSQLEngineRequestJobBase.run() - SQL Request Started");
		
		monitor.beginTask(null, IProgressMonitor.UNKNOWN);
		
		// Polling starts before the request is added, so a cancel during the add or during either
		// latch wait is still seen within about a second.
		this.checkForCancelTimer.scheduleAtFixedRate(checkForCancel, 1000,
				1000);

		// retrieve content provider interface
		if (log.isTraceEnabled()) {
			log
					.trace("getContentProvider().addSQLEngine: "
							+ getObjectID());
		}

		EngineUnit engineUnit = getContentProvider().addSQLEngine(
				(IETSQLRequestParent) this.getParent());
		
		// Any request still running on this engine unit is cancelled and waited for before this
		// job becomes the callback, so its callbacks do not mix with this request's.
		engineUnit.cancelRunning();
		if (engineUnit.isRunning()) {
			engineUnit.waitToTerminate();
		}

		engineUnit.setCallback(this);

		// if transaction handler then register events
		if (transactionHandler != null) {
			engineUnit.setConnectionRequestCallback(transactionHandler);
		}
		
		// the ResultSetPresentationListener is used to determine when
		// a consumer has finished drawing its result set
		registerResultSetPresentationListener();

		// add the new service request
		/*
		 * This operation is asynchronous. It is started by calling
		 * addSQLEngineRequest.
		 * 
		 * The engineLatch blocks the current thread until the SQL engine
		 * request has ended. Afterwards any errors are collected, and the
		 * drawLatch blocks the current thread until all result set
		 * presentation providers have finished drawing.
		 */
		try {
			// Presentation listeners are registered above, before this call, so a DRAW_END that
			// arrives while the request runs finds its provider in the set.
			addSQLEngineRequest();
		} catch (RuntimeException rte) {

			// Walks the cause chain to the first SQLException so its message can be shown; the
			// equals check stops at an exception that is its own cause.
			Throwable recurse = rte;
			String cause = null;

			while ((recurse != null) && (!(recurse instanceof SQLException))
					&& !(recurse.equals(recurse.getCause()))) {
				recurse = recurse.getCause();
			}

			if ((recurse != null) && (recurse instanceof SQLException)) {
				cause = recurse.getLocalizedMessage();
			}

			if (cause != null && cause.length() > 150) {
				cause = cause.substring(0, 99).concat("..."); //$NON-NLS-1$
			}
			final String errorCause = cause;

			// The request never started, so neither latch is awaited. The timer is stopped, the
			// error is shown on the UI thread, and the job reports CANCEL rather than ERROR.
			checkForCancel.cancel();
			checkForCancelTimer.cancel();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(null /* shell */,
							ETMessages.ETSQLRequestJob_8,
							ETMessages.ETSQLRequestJob_9
									.concat(errorCause == null ? //$NON-NLS-1$
											"" //$NON-NLS-1$
											: "\n\n" + errorCause)); //$NON-NLS-1$
				}
			});

			return Status.CANCEL_STATUS;
		}

		try {

			// Released by onRequestEnd or by a user cancel from the timer.
			this.engineLatch.acquire();

			/*
			 * The SQL Engine has returned and the consumer populating the Grid
			 * becomes active.
			 */

			engineUnit.removeCallback(this);

			// A cancel releases both latches, so it is checked before any errors are reported.
			if (monitor.isCanceled()) {
				checkForCancel.cancel();
				checkForCancelTimer.cancel();
				monitor.done();
				return Status.CANCEL_STATUS;
			}

			// Engine errors end the job before the wait for drawing, with one child status per
			// collected error.
			IStatus errorStatus = getErrorStatus();
			if (errorStatus != null) {
				checkForCancel.cancel();
				checkForCancelTimer.cancel();
				monitor.subTask(errorStatus.getMessage());
				// The sleep only delays completion; an interruption is ignored.
				try {
					// allow message to be viewed momentarily in the
					// progress monitor
					Thread.sleep(400);
				} catch (InterruptedException ie) {
				}
				monitor.done();
				return errorStatus;
			}

			// wait for all presentation providers to finish drawing
			this.drawLatch.acquire();

			synchronized (this.drawMutex) {
				// Before drawLatch opens, every provider must have sent DRAW_END, or a cancel must
				// have cleared the set.
				Assert.isTrue(this.resultSetPresentationProviders.isEmpty());
			}

			checkForCancel.cancel();
			checkForCancelTimer.cancel();
			if (monitor.isCanceled()) {
				monitor.done();
				return Status.CANCEL_STATUS;
			}

			// else
			log.debug("ETSQLRequestJob.run() - SQL Request Completed");
			monitor.done();
			handOnResults(getCompletedAction());
			return Status.OK_STATUS;

		} catch (InterruptedException interruptedException) {
			log.error(interruptedException.getLocalizedMessage(),
					interruptedException);
			// An interrupted wait cancels the engine request and returns ERROR with the
			// interruption as the cause.
			cancelSQLRequest();
			return new Status(IStatus.ERROR, ETTalonCorePlugin
					.getPluginID(), IStatus.ERROR,
					interruptedException.getLocalizedMessage(),
					interruptedException);
		}
	}

	/**
	 * @return MultiStatus containing any SQL Engine errors that occurred, or
	 *         null.
	 */
	private IStatus getErrorStatus() {
		if (this.errorList.isEmpty()) {
			return null;
		}
		// else
		String errorMessage = MessageFormat
				.format(ETMessages.ETSQLEngineRequestJobBase_0,
						new Object[] { new Integer(this.errorList.size()) });
		MultiStatus engineErrors = new MultiStatus(ETTalonCorePlugin
				.getPluginID(), IStatus.ERROR, errorMessage, null);

		for (Iterator<SQLEngineException> iterator = this.errorList.iterator(); iterator
				.hasNext();) {
			SQLEngineException element = iterator.next();

			String elementMessage = element.getMessage();
			Status status = new Status(IStatus.ERROR,
					ETTalonCorePlugin.getPluginID(), IStatus.ERROR,
					(elementMessage == null) ? "" : elementMessage, null); //$NON-NLS-1$
			engineErrors.add(status);
		}

		return engineErrors;
	}

	protected abstract IAction getCompletedAction();

	@Override
	protected void showResults() {

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				getCompletedAction().run();
			}
		});
	}

	/**
	 * @return List of any error messages generated by the SQL Engine during its
	 *         attempt to execute the SQL statement. Empty if the engine did not
	 *         generate any errors.
	 */
	public List<SQLEngineException> getErrorsFromLastSQLRequest() {
		// Returns the live list, not a copy; run() clears it at the start of each request.
		return this.errorList;
	}

	/**
	 * Returns a copy of this jobs sql request which has been retargetted to
	 * this job.
	 * 
	 * @return A sql request whose target is this job
	 */
	protected abstract IETSQLRequestParameters getRetargettedRequest();

	/**
	 * Adds this job's sql request which has been retargetted to this job to the
	 * content provider's SQL engine.
	 */
	protected abstract void addSQLEngineRequest();

	private void handleUserCancelRequest() {
		// Runs on the timer thread. It cancels the engine request and every pending presentation,
		// then releases both latches so run() wakes.
		if (this.progressMonitor.isCanceled()) {

			if (log.isDebugEnabled()) {
				log.debug("Cancellation at batch " + this.currBatchID);
			}

			checkForCancel.cancel();
			checkForCancelTimer.cancel();

			cancelSQLRequest();
			synchronized (this.drawMutex) {
				for (Iterator<IETResultSetPresentationProvider> iterator = this.resultSetPresentationProviders
						.iterator(); iterator.hasNext();) {
					IETResultSetPresentationProvider presentation = iterator
							.next();
					presentation.removeResultSetPresentationListener(this);
					presentation.cancelPresentationRequest();
				}
				this.resultSetPresentationProviders.clear();

			}

			this.drawLatch.release();
			this.engineLatch.release();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addRequestCallbackListener(
			IETRequestCallbackEventListener listener)
	{
		synchronized (this.drawMutex) {
			this.requestCallbackEventProvider
					.addRequestCallbackListener(listener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void fireRequestCallback(ETRequestCallbackEvent event) {
		this.requestCallbackEventProvider.fireRequestCallback(event);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeRequestCallbackListener(
			IETRequestCallbackEventListener listener)
	{
		synchronized (this.drawMutex) {
			this.requestCallbackEventProvider
					.removeRequestCallbackListener(listener);
		}
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onError(SQLEngineException)
	 */
	public void onError(SQLEngineException error) {
		this.errorList.add(error);
		this.requestCallbackEventProvider.fireOnError(error);
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onExecuteBegin()
	 */
	public void onExecuteBegin() {
		// currBatchID is -1 after onRequestBegin, so the first batch gets 0.
		this.currBatchID++;
		this.requestCallbackEventProvider.fireOnExecuteBegin();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onExecuteEnd()
	 */
	public void onExecuteEnd() {
		this.requestCallbackEventProvider.fireOnExecuteEnd();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onExecuteCancel()
	 */
	public void onExecuteCancel() {
		this.requestCallbackEventProvider.fireOnExecuteCancel();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onRequestBegin()
	 */
	public void onRequestBegin() {
		this.currResultSetID = -1;
		this.currBatchID = -1;
		this.requestCallbackEventProvider.fireOnRequestBegin();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onRequestEnd()
	 */
	public void onRequestEnd() {
		this.requestCallbackEventProvider.fireOnRequestEnd();
		// Listeners are told the request ended before run() is released from its engine wait.
		this.engineLatch.release();
		this.progressMonitor
				.subTask(ETMessages.ETSQLEngineRequestJobBase_1);
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onResultSetBegin()
	 */
	public void onResultSetBegin() {
		this.currResultSetID++;
		this.requestCallbackEventProvider.fireOnResultSetBegin();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onResultSetEnd()
	 */
	public void onResultSetEnd() {
		this.requestCallbackEventProvider.fireOnResultSetEnd();
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onResultSetReturnedRows(int)
	 */
	public void onResultSetReturnedRows(int numRows) {
		this.requestCallbackEventProvider.fireOnResultSetRowsReturned(numRows);
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onGetServerOutputFlag()
	 */
	public boolean onGetServerOutputFlag() {
		// Server output is always requested.
		return true;
	}

	public IETDBContentProvider getContentProvider() {
		return (IETDBContentProvider) ETConfigurationManager
				.getContentProviderforDatasource(this.datasourceID);
	}

	public void cancelSQLRequest() {
		if (log.isTraceEnabled()) {
			log.trace("ETSQLEngineRequestJobBase.cancelSQLRequest(): "
					+ this.getObjectID());
		}

		getContentProvider().cancelSQLEngineRequest(this.getObjectID());
		onExecuteCancel();
	}

	/**
	 * @see com.lanronia.talon.core.db.IETSQLRequestParent#getLastSQLRequestError()
	 */
	public SQLEngineException getLastSQLRequestError() {
		if (!this.errorList.isEmpty()) {
			return this.errorList.getLast();
		}
		return null;
	}

	/**
	 * @see com.lanronia.talon.core.db.IETSQLRequestParent#getObjectID()
	 */
	public Object getObjectID() {
		return ((IETSQLRequestParent) this.getParent()).getObjectID();
	}

	public boolean isSQLRequestActive() {
		// A job in state NONE never reports an active request, whatever the engine says.
		if (this.getState() == NONE) {
			return false;
		}

		return getContentProvider().isSQLEngineRunning(getObjectID());
	}

	public void onConnectToProvider() {
		// do nothing
	}

	/**
	 * Register any request callback listeners that are result set
	 * presentation providers as presentation sources of this job; with none,
	 * the draw latch is released.
	 */
	private void registerResultSetPresentationListener() {

		synchronized (this.drawMutex) {
			for (Iterator iter = this.requestCallbackEventProvider
					.getListenerList().iterator(); iter.hasNext();) {
				IETRequestCallbackEventListener engineListener = (IETRequestCallbackEventListener) iter
						.next();
				if (engineListener instanceof IETResultSetPresentationProvider) {
					IETResultSetPresentationProvider presentation = (IETResultSetPresentationProvider) engineListener;
					// The listener is added for every presentation provider, but the set holds
					// each provider only once.
					presentation.addResultSetPresentationListener(this);
					if (!this.resultSetPresentationProviders
							.contains(presentation)) {
						this.resultSetPresentationProviders.add(presentation);
						if (log.isTraceEnabled()) {
							log
									.trace("resultSetPresentationProviders.add: "
											+ presentation);
						}
					}
				}
			}
			// no provider draws: nothing is to be waited for
			if (this.resultSetPresentationProviders.isEmpty()) {
				// Otherwise no DRAW_END would ever come and only a cancel could release drawLatch.
				this.drawLatch.release();
			}
		}
	}

	public void receiveResultSetEvent(ETResultSetPresentationEvent event) {

		ETResultSetPresentationEnum type = event.getType();
		IETResultSetPresentationProvider source = event.getSource();

		if (type == ETResultSetPresentationEnum.DRAW_END) {
			// The listener is removed on every DRAW_END, but only a provider still in the set
			// counts toward opening the latch, so a repeated or late DRAW_END changes nothing.
			source.removeResultSetPresentationListener(this);

			// since the draw event may occur out-of-order, so
			// the possiblity for an unbalanced event can occur.

			synchronized (this.drawMutex) {
				if (this.resultSetPresentationProviders.contains(source)) {
					this.resultSetPresentationProviders.remove(source);
					if (log.isTraceEnabled()) {
						log.trace("resultSetPresentationProviders.remove: "
								+ source);
					}
					if (this.resultSetPresentationProviders.isEmpty()) {
						this.drawLatch.release();
					}
				}
			}
		} else if (type == ETResultSetPresentationEnum.DRAW_START) {
			synchronized (this.drawMutex) {
				// A provider may only start drawing while it is registered and has not finished.
				Assert.isLegal(this.resultSetPresentationProviders
						.contains(source));
			}
		}

	}
	
	public IETTransactionHandler getTransactionHandler() {
		return this.transactionHandler;
	}
	
}
