package com.lanronia.talon.ui.jobs;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * A class to encapsulate job schduling with some added functionality over the
 * basic Eclipse job. No new function for job scheduling is introduced by this
 * wrapper, but some common actions are performed by it.
 * 
 */
public abstract class ETEasyJob extends ETJob {

	/**
	 * The logger.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
			ETEasyJob.class);

	/** The Timer & TimerTask to use for checking the actual progress monitors state.
	 * The timer task periodically checks whether the progress monitor went
	 * from !cancelled to cancelled and then triggers onActionCancelled.
	 */
	private Timer              timer;
	private TimerTask          timerTask;
	
	/** Boolean variable used to check if the onActionCancelled method is called from the TimerTask
	 * or directly from the ETEasyJob's Run method...
	 */
	private final AtomicBoolean onActionCancelledTriggered = new AtomicBoolean(); 
	
	protected IProgressMonitor progressMonitor = null;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            job name
	 */
	public ETEasyJob(String name,
						Object parent, 
						Object familyID, 
						Object data)
	{
		super(name, parent, familyID, data);
	}

	/**
	 * Run method. Delegates the work to performAction.
	 * 
	 * @param monitor
	 *            The progress monitor. May be null.
	 * @return
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		// Reset on every run so that onActionCancelled fires at most once per run, whether the
		// timer thread or the finally block sees the cancel first.
		onActionCancelledTriggered.set(false);
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		// set the actual progress monitor to the param
		progressMonitor = monitor;

		monitor.beginTask(null, IProgressMonitor.UNKNOWN);
		
		// wrap the actual checking operation into a task, a new one each run
		timerTask = new TimerTask()
		{
			public void run()
			{
				// Check the state...
				checkJobState();
			}
		};
		// create the timer...
		timer = new Timer();
		// check the monitor state once per second
		timer.scheduleAtFixedRate(this.timerTask, 1000, 1000 );
		// The timer notices a cancel within about a second, while performAction may still be
		// running, so onActionCancelled can run at the same time as it.
		try{
			performAction(monitor);
		}
		// catch the errors which were encountered while running the action..
		catch(Exception e)
		{
			log.error (e,e);
			return generateErrorStatus(e);
		}
		finally{
			// all done.. cancel the timer.. it's safe to do this
			// also from within the timer task..
			timerTask.cancel();
			timer.cancel();
			// When the monitor is cancelled, this return replaces any error status returned from
			// the catch block, so a run that failed and was cancelled reports CANCEL.
			if (monitor.isCanceled()) {
				if (onActionCancelledTriggered.compareAndSet(false, true))
					onActionCancelled();
				monitor.done();
				return Status.CANCEL_STATUS;
			}
			monitor.done();
			
		}
		return Status.OK_STATUS;
	}

	private void checkJobState()
	{
		if (this.progressMonitor!=null && this.progressMonitor.isCanceled())
		{
			// Polling stops once a cancel is seen. The compareAndSet keeps the finally block in
			// run() from calling onActionCancelled a second time.
			this.timerTask.cancel();
			this.timer.cancel();
			if (this.onActionCancelledTriggered.compareAndSet(false, true))
				onActionCancelled();
		}
	}
	
	
	/**
	 * happens on error during execution
	 * @param t
	 * @return
	 */
	protected IStatus generateErrorStatus(Throwable t){
		// The status text is the throwable's localized message, which may be null.
		return new Status(
								IStatus.ERROR,
								ETTalonCorePlugin.getPluginID(),
								IStatus.ERROR,
								t.getLocalizedMessage(),
								t);
	}
	
	/**
	 * Sub-classes doing actual Job stuff (no wizard stuff)
	 * 
	 * @param monitor
	 * @throws Exception
	 */
	public abstract void performAction(IProgressMonitor monitor) 
		throws Exception;

	/**
	 * Will be called if the action is cancelled
	 */
	public abstract void onActionCancelled();
}
