package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs ETExtractSourceAction multiple times
 * 
 * 
 */
public class ETMultipleFileExtractJob extends ETExtractJob {
	/**
	 * The n-th file in this set's iteration order receives the extract of the n-th root. It must
	 * be set before run, which reads it without a null check.
	 */
	private Set<IFile> extractTargetFiles;

	/**
	 * @param tbAction
	 * @param actionSelection
	 */
	public ETMultipleFileExtractJob(Action tbAction,
			IETActionSelection actionSelection) {
		super(tbAction, actionSelection);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ObjectRoot objectRoot = null;
		Iterator<IFile> fileIter = extractTargetFiles.iterator();
		// For loop variables
		ActionMap actionMap = null;
		// This copy exists because each pass replaces objectRoots with a one-element list, so
		// runAction sees one root. After run, objectRoots holds only the last root handled.
		Collection<ObjectRoot> objectRootsClone = new ArrayList<ObjectRoot>(objectRoots);
		// Run an extract per file percolating down the errors too
		for (Iterator<ObjectRoot> iter = objectRootsClone.iterator(); iter
				.hasNext();) {
			objectRoot = iter.next();

			// Set objectRoot
			this.objectRoots = new ArrayList<ObjectRoot>();
			this.objectRoots.add(objectRoot);

			// Init things
			actionMap = ActionManager.getActionMap(actionSelection
					.getProvider().getNativeDatasource(),
					objectRoot.getObjectIdentifier().getType());

			// This replaces the action given to the constructor with the Extract action for this
			// root's object type.
			tbAction = actionMap.getAction("Extract");

			// Set the file then run
			setExtractTargetFile(fileIter.next());

			IStatus runUIStatus = null;
			try {
				runUIStatus = runAction(monitor);
				// The first failed or throwing extract cancels the whole job, and the roots after
				// it are not extracted.
				if (exAction.hasFailed()) {
					return Status.CANCEL_STATUS;
				}
			} catch (RuntimeException rte) {
				handleException(rte);
				return Status.CANCEL_STATUS;
			}
		}
		return Status.OK_STATUS;

	}

	/**
	 * @param extractTargetFiles
	 *            the extractTargetFiles to set
	 */
	public void setExtractTargetFiles(Set<IFile> extractTargetFiles) {
		// Check that there is one file per object
		if (this.objectRoots.size() != extractTargetFiles.size()) {
			// These two sets needs to match
			throw new IllegalArgumentException();
		}
		this.extractTargetFiles = extractTargetFiles;
	}
}
