package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.utils.ETTalonCore;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.misc.ContainerSelectionGroup;
import org.eclipse.ui.internal.ide.misc.ResourceAndContainerGroup;

/**
 * Wizard page for multiple extract of 1 or more objects at a time in a project
 */
public class ETMultipleExtractWizardPage extends WizardPage {
	public static final String PAGE_NAME = "ETMultipleNewSQLFileWizardPage";

	private ContainerSelectionGroup containerGroup;
	/**
	 * Both sizes are passed as size hints to the container selection group.
	 */
	private static final int SIZING_CONTAINER_GROUP_HEIGHT = 250;

	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	private ExtractOptionGroup optionGroup;

	private EnumServerType serverType;

	/**
	 * Constructor of a new to project wizard page.
	 */
	public ETMultipleExtractWizardPage() {
		super(PAGE_NAME);
		setTitle(ETMessages.ETExtractNewSQLFileWizardPage_1);
		setDescription(ETMessages.ETExtractNewSQLFileWizardPage_2);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		initializeDialogUnits(parent);

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				setPageComplete(validatePage());
			}
		};
		// Every change of container revalidates the page. The preselection below indexes the first
		// opened project, so this page needs at least one open project; the wizard uses it only in
		// that case.
		containerGroup = new ContainerSelectionGroup(composite, listener, true,
				null, false, SIZING_CONTAINER_GROUP_HEIGHT,
				SIZING_TEXT_FIELD_WIDTH);
		// Default to first opened project for now, since selected
		// could be null in some circumstances
		containerGroup.setSelectedContainer(ETTalonCore.getOpenedProjects(ETTalonCore.getWorkspace().getRoot())[0]);

		optionGroup = new ExtractOptionGroup(composite, SWT.NONE);
		// Load the options
		optionGroup.loadOptions(getDialogSettings(), serverType);

		setControl(composite);
		Dialog.applyDialogFont(parent);

	}

	/**
	 * Set the files location from the full path.
	 * 
	 * @param path
	 */
	public void setContainerFullPath(IPath path) {
		// A path to a file selects its parent container. A path with no existing member leaves the
		// selection unchanged.
		Object projectContainer = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(path);
		if (projectContainer != null) {
			if (!(projectContainer instanceof IContainer)) {
				projectContainer = ((IResource) projectContainer).getParent();
			}
			containerGroup.setSelectedContainer((IContainer) projectContainer);
		}
	}

	/**
	 * @return the files location, or null if invalid.
	 */
	public String getFilesLocation() {
		// This is null until createControl has built the group.
		if (containerGroup == null) {
			return null;
		}
		IPath locationPath = containerGroup.getContainerFullPath();
		if (locationPath != null) {
			return locationPath.toOSString();
		}
		return null;
	}
	/**
	 * Save the selected options of the wizard
	 */
	public void saveOptions () {
		optionGroup.saveOptions(getDialogSettings());
	}

	/**
	 * @param serverType
	 *            the serverType to set
	 */
	public void setServerType(EnumServerType serverType) {
		this.serverType = serverType;
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 */
	protected boolean validatePage() {
		String locationFieldContents = getFilesLocation();
		int errortype = ResourceAndContainerGroup.PROBLEM_NONE;
		String message = "";
		// An empty location disables Finish straight away.
		if (StringUtils.isEmpty(locationFieldContents)) {
			errortype = ResourceAndContainerGroup.PROBLEM_CONTAINER_EMPTY;
			message = IDEWorkbenchMessages.ResourceGroup_folderEmpty;
			return false;
		}

		IPath path = new Path(locationFieldContents);
		// test if the entered path is valid
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// The first segment of the path names the project, for example "Proj" in "Proj/sql".
		String projectName = path.segment(0);
		// check if the project name is valid
		if (projectName == null
				|| !workspace.getRoot().getProject(projectName).exists()) {
			errortype = ResourceAndContainerGroup.PROBLEM_PROJECT_DOES_NOT_EXIST;
			message = IDEWorkbenchMessages.ResourceGroup_noProject;
		}
		// check if location is pointing to a file
		IWorkspaceRoot root = workspace.getRoot();
		// This walks up from the full path to the project level, failing if any prefix is an
		// existing file. For example, "Proj/a/b" checks "Proj/a/b" and then "Proj/a".
		while (path.segmentCount() > 1) {
			if (root.getFile(path).exists()) {
				errortype = ResourceAndContainerGroup.PROBLEM_PATH_OCCUPIED;
				message = NLS.bind(
						IDEWorkbenchMessages.ResourceGroup_pathOccupied,
						path.makeRelative());
				break;
			}
			path = path.removeLastSegments(1);
		}
		if (errortype == ResourceAndContainerGroup.PROBLEM_RESOURCE_EMPTY || errortype == ResourceAndContainerGroup.PROBLEM_CONTAINER_EMPTY) {
			setMessage(message);
			setErrorMessage(null);
			return false;
		}
		// Any message left at this point is an error. An occupied path overrides an earlier
		// missing-project message.
		if (!StringUtils.isEmpty(message)) {
			setErrorMessage(message);
			return false;
		}
		// no error
		setMessage(null);
		setErrorMessage(null);
		return true;
	}
}
