package com.lanronia.talon.ui.jobs;

/**
 * A job that can be scheduled and whose state can be queried.
 */
public interface IETJob
{

	/**
	 * Returns the job's state.
	 * 
	 * @return int The job's state, either Job.NONE, Job.SLEEPING, Job.WAITING
	 *         , or Job.RUNNING
	 */
	public int getState();

	/**
	 * Schedules the receiver to run.
	 */
	public void schedule();

}
