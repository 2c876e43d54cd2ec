package com.lanronia.talon.ui.jobs;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * The base of all ETDQA jobs
 * 
 */
public abstract class ETJob extends Job implements IETJob 
{

	/**
	 * The job's parent
	 */
	private Object parent = null;
	
	/**
	 * Used to batch jobs together
	 */
	private Object familyID = null;

	/**
	 * Input data for the job.
	 */
	private Object data = null;

	/**
	 * Constructor
	 * @param name
	 */
	private ETJob(String name) {
		super(name);
	}

	/**
	 * Constructor
	 * @param name
	 * @param parent
	 * @param familyID
	 * @param data
	 */
	public ETJob(String name,
				 Object parent,
				 Object familyID,
				 Object data) {
		this(name);
		this.parent = parent;
		this.familyID = familyID;
		this.data = data;
	}

	/**
	 * Checks to see if this job is a member of the provided family
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	public boolean belongsTo(Object family) 
	{
		// We must match families
		if(family == null || familyID == null)
			return false;
		else
			return familyID.equals(family);
	}

	/**
	 * Gets the shell in which to execute the job. Used by JOBS style processes
	 * to notify the user
	 * 
	 * @return
	 */
	protected Shell getShell() 
	{
		// Use the workbench part's shell if the parent is one, otherwise the
		// active shell from the Display
		return (parent instanceof IWorkbenchPart) ?
				(((IWorkbenchPart) parent).getSite().getShell()) :
				Display.getDefault().getActiveShell();
	}

	/**
	 * Determines if this job is running modally.
	 * 
	 * @param job
	 * @return
	 */
	protected boolean isModal(Job job) 
	{
		Boolean isModal = (Boolean) job.getProperty(
			IProgressConstants.PROPERTY_IN_DIALOG);
		if(isModal == null) return false;
		return isModal.booleanValue();
	}

	/**
	 * @return
	 */
	public Object getFamilyID() {
		return familyID;
	}

	/**
	 * @return
	 */
	public Object getParent() {
		return parent;
	}

	public Object getData() {
		return data;
	}
	
	public void setData(Object data)
	{
		this.data = data;
	}

	/**
	 * Hands on the results of a job that ended well: shown at once when it ran in the progress dialog, else kept in the
	 * Progress view with the action that shows them.
	 */
	protected void handOnResults(IAction completedAction)
	{
		if (isModal(this))
			showResults();
		else
		{
			setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
			setProperty(IProgressConstants.ACTION_PROPERTY, completedAction);
		}
	}

	/**
	 * Sub-classes that pop results must override this method
	 */
	protected void showResults()
	{
		// The default is a no-op
	}
}
