package com.lanronia.talon.ui.actions.thunderbolt;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <P>
 * A listener for jobs that execute ITBAction actions. Implements
 * org.eclipse.core.runtime.jobs.IJobChangeListener but provides empty default method
 * implementation, so that subclasses need to only specify the necessary methods.
 * </P>
 * 
 */
public class ETJobChangeListener implements IJobChangeListener {

    private Job job;
    
    /**
     * Sets a starting job in this listener.
     * 
     * @param aJob The starting job.
     */
    public ETJobChangeListener(Job aJob) {
        job = aJob;
        job.addJobChangeListener(this);
    }
	
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#aboutToRun(org.eclipse.core.runtime
	 * .jobs.IJobChangeEvent)
	 */
	public void aboutToRun(IJobChangeEvent event) {
	    
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#awake(org.eclipse.core.runtime.
	 * jobs.IJobChangeEvent)
	 */
	public void awake(IJobChangeEvent event) {
	    
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#done(org.eclipse.core.runtime.jobs
	 * .IJobChangeEvent)
	 */
	public void done(IJobChangeEvent event) {
        //nuke this listener after we finish. Subclasses should override this method
        //whenever it is necessary to do multiple steps, in which case, after the last
        //step should call super.done(event)
        job.removeJobChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#running(org.eclipse.core.runtime
	 * .jobs.IJobChangeEvent)
	 */
	public void running(IJobChangeEvent event) {
	    
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#scheduled(org.eclipse.core.runtime
	 * .jobs.IJobChangeEvent)
	 */
	public void scheduled(IJobChangeEvent event) {
	    
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.jobs.IJobChangeListener#sleeping(org.eclipse.core.runtime
	 * .jobs.IJobChangeEvent)
	 */
	public void sleeping(IJobChangeEvent event) {
	    
	}
    
    public void setJob(Job aJob) {
        Job oldJob = job;
        Job newJob = aJob;
        if (oldJob != null)
            oldJob.removeJobChangeListener(this);
        if (newJob != null) {
            newJob.addJobChangeListener(this);
        }
        job = newJob;
    }
    
    /**
     * Returns the current job being used by this listener
     * to alert its observers.
     * @return the job being used.
     */
    public Job getJob() {
        return job;
    }
	
}
