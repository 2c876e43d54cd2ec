/*
 * Launches database routines chosen from a context-menu selection through the Eclipse debug
 * framework. A structured selection is filtered down to executable tree nodes and narrowed to one
 * node, either directly or through a two-pane chooser. That node is matched against saved launch
 * configurations of the routine configuration type; when none match, one is created and saved, and
 * when several match, the user picks one. The configuration's parameters are then fetched, with an
 * Oracle or DB2 routine compiled and queried again if none come back. The routine is launched
 * directly, or through the launch configuration dialog when input parameters exist. A cancelled
 * configuration choice travels as LaunchCancelledByUserException and is swallowed in
 * launch(IETTreeNode, String).
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.dialogs.StatusInfo;
import com.lanronia.talon.ui.launcher.contentprovider.ETINParameterContentProvider;
import com.lanronia.talon.ui.launcher.contentprovider.ETPackageProcedureParameterContentProvider;
import com.lanronia.talon.ui.launcher.contentprovider.ETParameterRequest;
import com.lanronia.talon.ui.launcher.contentprovider.ETProcedureParameterContentProvider;
import com.lanronia.talon.ui.launcher.labelprovider.ETTreeNodeObjectRootElementLabelProvider;
import com.lanronia.talon.ui.launcher.labelprovider.ETTreeNodeObjectRootQualifierLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationDialog;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchGroupExtension;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;

/**
 * LaunchShortcut for launching routines from the context menu.
 *
 */
public class ETProcedureLaunchShortcut implements ILaunchShortcut {
	/**
	 * Shared logger; only the CoreException handlers in createLaunchConfiguration and
	 * findLaunchConfiguration write to it.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
			ETProcedureLaunchShortcut.class);

	/**
	 * Exception to signal that the user has cancelled the selection of a launch
	 * configuration.
	 * 
	 */
	public class LaunchCancelledByUserException extends Exception {
		/**
		 * Declared so the nested exception has a fixed serial form, as Serializable Throwable
		 * subclasses are expected to.
		 */
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Launch shortcut for launching from the context menu.
	 * 
	 * @param selection
	 *            The contened menu selection.
	 * @param mode
	 *            The launch method of ( debug or run ).
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.ISelection,
	 *      java.lang.String)
	 */
	public void launch(ISelection selection, String mode) {
		// An empty selection launches nothing and shows no message.
		if (selection.isEmpty()) {
			return;
		}
		// A selection that is not an IStructuredSelection, such as a text selection, is silently
		// ignored.
		if (selection instanceof IStructuredSelection) {
			searchAndLaunch(((IStructuredSelection) selection).toArray(), mode);
		}
	}

	/**
	 * Launch shortcut for the editor area.
	 * 
	 * @param editor
	 * @param mode
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart,
	 *      java.lang.String)
	 */
	public void launch(IEditorPart editor, String mode) {
		//noop
		//This is used for launching on the editor area.  This launch type isn't supported.
	}

	/**
	 * Filter out non-executable elements of the selection.
	 * 
	 * @param search
	 */
	protected void searchAndLaunch(Object[] search, String mode) {
		// A null array ends the call quietly; the later empty-result case instead tells the user
		// that nothing is executable.
		if (search == null) {
			return;
		}
		// Only IETTreeNode elements that have both a model element and a content provider, and
		// whose element type passes isExecutable, survive filtering.
		Object[] filteredSearch = filterSearch(search);
		if (filteredSearch.length <= 0) {
			MessageDialog.openInformation(ETWorkbenchUtil.getActiveWorkbenchShell(),
					ETMessages.etProcedureLaunchShortcut1, ETMessages.etProcedureLaunchShortcut2);
			return;
		}

		IETTreeNode node;

		// One executable node skips the chooser; for example, selecting a table and one procedure
		// leaves one element, which is launched at once.
		if (filteredSearch.length == 1) {
			node = (IETTreeNode) filteredSearch[0];
		} else {
			// Returns null when the user cancels the two-pane dialog, which the null check below
			// turns into a quiet return.
			node = chooseProcedure(filteredSearch, mode);
		}
		// the user cancelled the procedure selection
		if (node == null) {
			return;
		}
		launch(node, mode);
	}

	/**
	 * Bring up a dialog to select a procedure from the input list of objects.
	 * 
	 * @param searchList
	 * @return
	 */
	protected IETTreeNode chooseProcedure(Object[] searchList, String mode) {
		// The element provider fills the upper list and the qualifier provider fills the lower
		// list of the TwoPaneElementSelector.
		ILabelProvider elementLabelProvider = new ETTreeNodeObjectRootElementLabelProvider();
		ILabelProvider qualifierLabelProvider = new ETTreeNodeObjectRootQualifierLabelProvider();
		TwoPaneElementSelector dialog = new TwoPaneElementSelector(
				ETWorkbenchUtil.getActiveWorkbenchShell(), elementLabelProvider,
				qualifierLabelProvider);
		dialog.setTitle(ETMessages.etProcedureLaunchShortcut3);
		dialog.setMessage(ETMessages.etProcedureLaunchShortcut4);
		dialog.setUpperListLabel(ETMessages.etProcedureLaunchShortcut5);
		dialog.setLowerListLabel(ETMessages.etProcedureLaunchShortcut6);
		// Single selection keeps getFirstResult the only result, so exactly one node is launched.
		dialog.setMultipleSelection(false);
		dialog.setElements(searchList);
		if (dialog.open() == Window.OK) {
			// The cast holds because filterSearch only passes IETTreeNode elements into the list.
			return (IETTreeNode) dialog.getFirstResult();
		}
		return null;
	}

	/**
	 * Perform launch of the tree node.
	 * 
	 * @param node
	 * @param mode
	 */
	protected void launch(IETTreeNode node, String mode) {
		try {
			// The rerun flag is false, so only configurations saved with RERUNROUTINE false can
			// match; createLaunchConfiguration saves new ones with that same value.
			ILaunchConfiguration config = findLaunchConfiguration(node, mode, false);
			// A null configuration, which comes from a failed create, falls through
			// launchConfiguration without any effect.
			launchConfiguration(config, mode);
		} catch (LaunchCancelledByUserException e) {
			//noop 
		}
	}

	/**
	 * Actually launch the routine based on whether the user has already see the
	 * parameter view or not.
	 * 
	 * @param configuration
	 * @param mode
	 */
	protected void launchConfiguration(ILaunchConfiguration configuration, String mode) {
		if (configuration != null) {
			String groupIdentifier;
			// The mode picks the launch group the dialog will use; any mode other than run, debug
			// or profile returns before parameters are fetched.
			if (ILaunchManager.RUN_MODE.equals(mode)) {
				groupIdentifier = IDebugUIConstants.ID_RUN_LAUNCH_GROUP;
			} else if (ILaunchManager.DEBUG_MODE.equals(mode)) {
				groupIdentifier = IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP;
			} else if (ILaunchManager.PROFILE_MODE.equals(mode)) {
				groupIdentifier = IDebugUIConstants.ID_PROFILE_LAUNCH_GROUP;
			} else {
				return;
			}
			// An informational status with an empty message, handed to the launch dialog as its
			// initial status; the identifier matches the routine launch configuration type ID.
			IStatus status = new Status(IStatus.INFO, "com.lanronia.talon.ui.launch.routine.configuration", //$NON-NLS-1$
					31337, "", null);//$NON-NLS-1$

			ProcedureLaunchConfigurationBase fLaunchHelper = new ProcedureLaunchConfigurationBase();
			// Reads the datasource ID and object identifier back out of the saved configuration
			// attributes, so they can drive the parameter request.
			fLaunchHelper.initializeFrom(configuration);

			ETParameterRequest req = new ETParameterRequest(fLaunchHelper.getDatasourceID(),
					fLaunchHelper.getObjectIdentifier(), false);

			// The content provider registered for the datasource supplies the native
			// ServerIdentifier that both the parameter lookup and the compile step need.
			IETDBContentProvider contentProvider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(req.getDatasourceID());

			Collection<?> parameterResults = null;

			try {
				// Connection failures stop the launch with an error dialog; a null result instead
				// means no parameter information came back.
				parameterResults = getParameters(req.getObjectIdentifier(), contentProvider);
			} catch (ConnectionRuntimeException e) {
				// if unable to retrieve parameters due to connection problems,
				// do not launch routine, just display error message
				displayErrorMessage(configuration,
						ETMessages.etProcedureLaunchConfigurationDelegate7);
				return;
			}
			// A null result is retried only on Oracle and DB2, after compiling the routine; other
			// server types go straight to the cannot-launch message.
			if (parameterResults == null) {
				ServerIdentifier sid = contentProvider.getNativeDatasource();
				if (sid.getServerType() == EnumServerType.ORACLE
						|| sid.getServerType() == EnumServerType.DB2) {
					// need to compile the routine even though it will not be
					// launched
					compileRoutine(req.getObjectIdentifier(), sid);

					// try again to get parameters now after routine is compiled
					try {
						parameterResults = getParameters(req.getObjectIdentifier(), contentProvider);
					} catch (ConnectionRuntimeException e) {
						// if unable to retrieve parameters due to connection
						// problems,
						// do not launch routine, just display error message
						displayErrorMessage(configuration,
								ETMessages.etProcedureLaunchConfigurationDelegate7);
						return;
					}
				}
			}
			// Still null after any retry, so the routine cannot be launched; the title and message
			// depend on the object type code.
			if (parameterResults == null) { // cannot launch
				Shell shell = ETWorkbenchUtil.getActiveWorkbenchShell();
				String objectName = req.getObjectIdentifier().getName();
				String title = null;
				String message = null;

				// The cases here are the same four values isExecutable accepts; any other value
				// leaves title and message null, so the method returns without showing a dialog.
				switch (req.getObjectIdentifier().getType_().getType()) {
					case 15:
						title = ETMessages.etProcedureLaunchShortcut19;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut20,
								objectName);
						break;
					case 57:
						title = ETMessages.etProcedureLaunchShortcut21;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut22,
								objectName);
						break;
					case 100:
						title = ETMessages.etProcedureLaunchShortcut25;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut26,
								objectName);
						break;
					case 117:
						title = ETMessages.etProcedureLaunchShortcut23;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut24,
								objectName);
						break;
				}

				if (title != null && message != null)
					MessageDialog.openError(shell, title, message);

				return;
			} else {
				// Count the number of Input & InOut parameters there are to
				// see if user has to enter any input parameters
				int inParams = 0;
				// Each element is cast to Parameter, so the providers must return Parameter
				// objects.
				for (Object param : parameterResults) {
					EnumParameterType paramType = ((Parameter) param).getParameterType_();
					// OUTPUT parameters are not counted; for example, a routine with one IN and
					// two OUT parameters gives inParams = 1 and opens the dialog.
					if ((paramType == EnumParameterType.INPUT)
							|| (paramType == EnumParameterType.INPUT_OUTPUT)) {
						inParams++;
					}
				}

				// With zero inputs, including a routine with no parameters at all, the saved
				// configuration is launched directly.
				if (inParams == 0)// Don't bother with the parameter screen if we
				// have no input parameters
				{
					DebugUITools.launch(configuration, mode);
				} else // The user has to fill in some input parameters
				{
					// The launch group comes from the mode chosen above; if no group is registered
					// for it, nothing is launched.
					LaunchGroupExtension group = DebugUIPlugin.getDefault().getLaunchConfigurationManager().getLaunchGroup(groupIdentifier);
					if (group != null) {

						LaunchConfigurationDialog dialog = new LaunchConfigurationDialog(
								ETWorkbenchUtil.getActiveWorkbenchShell(), configuration, group);

						// The initial status has to be set before create() builds the dialog.
						dialog.setInitialStatus(status);
						dialog.create();
						// Resizes the dialog shell to its preferred size after create() and before
						// open().
						dialog.getShell().pack(true);
						dialog.open();
					}
				}
			}
		}
	}

	/**
	 * gets parameters for given
	 * 
	 * @param routine
	 * @param contentProvider 
	 * @return
	 */
	private Collection<?> getParameters(ObjectIdentifier routine, IETDBContentProvider contentProvider) {
		Collection<?> parameterResults = null;
		// Package procedures and package functions use the package-aware provider; every other
		// object type uses the plain procedure provider.
		if (!(routine.getType_()).equals(EnumObjectType.PACKAGEPROCEDURE)
				&& !(routine.getType_()).equals(EnumObjectType.PACKAGEFUNCTION)) {
			parameterResults = new ETProcedureParameterContentProvider().generateParameters(null,
					contentProvider.getNativeDatasource(), routine);
		} else {
			parameterResults = new ETPackageProcedureParameterContentProvider().generateParameters(
					null, contentProvider.getNativeDatasource(), routine);
		}
		return parameterResults;
	}

	/**
	 * compiles routine specified by ObjectIdentifier in given data source
	 * 
	 * @param objId
	 * @param serverId
	 */
	private void compileRoutine(ObjectIdentifier objId, ServerIdentifier serverId) {
		List<ObjectRoot> objectsToCompile = new ArrayList<ObjectRoot>();
		// The Compile action takes a list of ObjectRoot, so the single identifier is wrapped
		// through the factory.
		objectsToCompile.add(FactoryObjectRoot.create(objId));
		// Actions are looked up per server and object type, so the Compile action resolved here
		// depends on both.
		ActionMap actionMap = ActionManager.getActionMap(serverId, objId.getType_());
		Action tbAction = actionMap.getAction("Compile"); //$NON-NLS-1$
		// The action runs immediately and is followed by the second parameter query.
		tbAction.execute(objectsToCompile, false);
	}

	/**
	 * Open an error dialog with a given message.
	 * 
	 * @param configuration
	 * @param errorMessage
	 */
	private void displayErrorMessage(ILaunchConfiguration configuration, String errorMessage) {
		// The message is the fixed prefix, then the configuration name, then the given detail
		// text, joined with no separators added.
		String statusErrorMessage = new StringBuffer(
				ETMessages.etProcedureLaunchConfigurationDelegate0).append(configuration.getName()).append(
				errorMessage).toString();
		Display display = Display.getCurrent();
		String errorDialogTitle = ETMessages.etProcedureLaunchConfigurationDelegate2;
		// Display.getCurrent() is null off the UI thread; the default display is used instead, and
		// a different title marks that case.
		if (display == null) {
			display = Display.getDefault();
			errorDialogTitle = ETMessages.etProcedureLaunchConfigurationDelegate3;
		}
		final ErrorDialog errorDialog = new ErrorDialog(null, errorDialogTitle, null,
				new StatusInfo(IStatus.ERROR, statusErrorMessage), IStatus.ERROR);
		// syncExec runs the dialog on the UI thread and blocks the caller until the dialog closes,
		// so the launch does not go on while the error is shown.
		display.syncExec(new Runnable() {
			public void run() {
				errorDialog.open();
			}
		});
	}

	/**
	 * filters out non-executable elements of the selection.
	 * 
	 * @param search
	 * @return Object[]
	 */
	private Object[] filterSearch(Object[] search) {
		// A raw list sized for the worst case where every selected element is kept.
		List filterSearch = new ArrayList(search.length);
		for (int i = 0; i < search.length; i++) {
			if (search[i] instanceof IETTreeNode) {
				IETTreeNode node = (IETTreeNode) search[i];

				// Nodes without a model element or content provider are skipped before
				// isExecutable reads the model element's type.
				if (node.getModelElement() == null || node.getContentProvider() == null) {
					continue;
				}
				IETModelElement modelElement = node.getModelElement();
				if (isExecutable(modelElement)) {
					filterSearch.add(node);
				}
			}
		}
		// Can be empty, which searchAndLaunch reports with an information dialog.
		return filterSearch.toArray();
	}

	/**
	 * Returns the launch config for Stored Procedure.
	 * @return ILaunchConfigurationType
	 */
	protected ILaunchConfigurationType getLaunchConfigurationType() {
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		// The same identifier prefixes every attribute key that this class writes and reads.
		return lm.getLaunchConfigurationType("com.lanronia.talon.ui.launch.routine.configuration"); //$NON-NLS-1$
	}

	/**
	 * Create a new launch configuration.
	 * 
	 * @param datasourceID
	 * @param objectIdentifier
	 * @return ILaunchConfiguration
	 */
	protected ILaunchConfiguration createLaunchConfiguration(String datasourceID,
			ObjectIdentifier objectIdentifier) {
		ILaunchConfiguration config = null;
		try {
			ILaunchConfigurationType configType = getLaunchConfigurationType();
			// A null container stores the configuration as local metadata; the name comes from the
			// object's unique name, and the launch manager alters it if that name is already
			// taken.
			ILaunchConfigurationWorkingCopy wc = configType.newInstance(null,
					DebugPlugin.getDefault().getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
							objectIdentifier.getUniqueName(false)));

			IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);

			// The datasource's unique identifier is stored, and findLaunchConfiguration compares
			// it without regard to case.
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", datasource.getUniqueIdentifier()); //$NON-NLS-1$
			if (objectIdentifier.getCatalog() != null) {
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", objectIdentifier.getCatalog()); //$NON-NLS-1$
			} else {
				// A null catalog is stored as an empty string, so it matches trim(null) in
				// findLaunchConfiguration.
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.SCHEMA", objectIdentifier.getSchema()); //$NON-NLS-1$
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTNAME", objectIdentifier.getName()); //$NON-NLS-1$
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTTYPE", objectIdentifier.getType_().toString()); //$NON-NLS-1$

			// New configurations are always saved as non-rerun, which is the value
			// launch(IETTreeNode, String) searches for.
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.RERUNROUTINE", false); //$NON-NLS-1$

			ETINParameterContentProvider parameterContentProvider = new ETINParameterContentProvider();
			// getElements fills the provider with parameter values for the routine, and the
			// collection of those values is read on the next line.
			parameterContentProvider.getElements(new ETParameterRequest(datasourceID,
					objectIdentifier, true));

			Collection<?> parameterCollection = parameterContentProvider.getParameterValueCollection();
			Map<String, String> userParamSettings = new HashMap<String, String>();

			Iterator<?> paramIter = parameterCollection.iterator();
			while (paramIter.hasNext()) {
				ETParameterValueBase paramValue = (ETParameterValueBase) paramIter.next();
				// Key is the string form of the parameter's parent followed directly by the
				// value's name, so every parameter gets its own map entry.
				String key = new StringBuilder().append(paramValue.getParameter().getParent()).append(paramValue.getName()).toString();

				// Each value is saved as its string memento, so the map holds only strings.
				String value = paramValue.toStringMemento();
				userParamSettings.put(key, value);
			}
			wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PARAMETERVALUES", userParamSettings); //$NON-NLS-1$

			ObjectIdentifier parent = objectIdentifier.getParent();

			if (objectIdentifier.getSpecific() != null) {
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", objectIdentifier.getSpecific()); //$NON-NLS-1$
			} else {
				// A null specific name is stored as an empty string, matching the trim-to-empty
				// comparison used when searching.
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Package routines record the package name and schema; standalone routines store empty
			// strings, which the search treats as matching any package.
			if (parent != null) {
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", //$NON-NLS-1$
						objectIdentifier.getParent().getName());
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGESCHEMA", objectIdentifier.getParent().getSchema()); //$NON-NLS-1$
			} else {
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", ""); //$NON-NLS-1$ //$NON-NLS-2$
				wc.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGESCHEMA", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// doSave persists the working copy and returns the saved configuration that is
			// launched.
			config = wc.doSave();
			return config;
		} catch (CoreException ce) {
			// On failure the error is logged and shown, and null is returned, which
			// launchConfiguration treats as nothing to launch.
			log.error(ce, ce);
			ErrorDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), ETMessages.etProcedureLaunchConfigurationDelegate2, null, ce.getStatus());
		}
		return config;
	}

	/**
	 * Find an existing launch configuration for the Stored Procedure.
	 * 
	 * @param node
	 * @param mode
	 * @param rerun
	 * @return ILaunchConfiguration
	 * 
	 */
	protected ILaunchConfiguration findLaunchConfiguration(IETTreeNode node, String mode,
			boolean rerun) throws LaunchCancelledByUserException {
		IETModelElement modelElement = node.getModelElement();
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(node.getDatasourceID());
		// The node's model data is cast to ObjectRoot to reach its ObjectIdentifier, on which
		// every match below is based.
		ObjectRoot objectRoot = (ObjectRoot) modelElement.getData();
		ObjectIdentifier objectIdentifier = objectRoot.getObjectIdentifier();

		ILaunchConfigurationType configType = getLaunchConfigurationType();
		List<ILaunchConfiguration> candidateConfigs = new ArrayList<ILaunchConfiguration>();
		try {
			ILaunchConfiguration[] configs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(
					configType);
			for (int i = 0; i < configs.length; i++) {
				ILaunchConfiguration configuration = configs[i];
				// The datasource ID is compared without regard to case, and the other text
				// attributes with case. Each identifier part goes through trim, which maps null to
				// an empty string, so a configuration saved with an empty catalog matches an
				// identifier whose catalog is null.
				if (configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", "").equalsIgnoreCase(trim(datasource.getUniqueIdentifier())) //$NON-NLS-1$ //$NON-NLS-2$
						&& configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", "").equals(trim(objectIdentifier.getCatalog())) //$NON-NLS-1$ //$NON-NLS-2$
						&& configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SCHEMA", "").equals(trim(objectIdentifier.getSchema())) //$NON-NLS-1$ //$NON-NLS-2$
						&& configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTNAME", "").equals(trim(objectIdentifier.getName())) //$NON-NLS-1$ //$NON-NLS-2$
						&& configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", "").equals(trim(objectIdentifier.getSpecific())) //$NON-NLS-1$ //$NON-NLS-2$
						&& configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTTYPE", "").equals(trim(objectIdentifier.getType_().toString())) //$NON-NLS-1$ //$NON-NLS-2$
						&& (configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.RERUNROUTINE", false) == rerun)) { //$NON-NLS-1$
					String packageName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", //$NON-NLS-1$
							""); //$NON-NLS-1$
					// An empty stored package matches any routine; otherwise the stored package
					// must equal the name of the identifier's parent.
					if (StringUtils.isEmpty(packageName)
							|| packageName.equals(objectIdentifier.getParent().getName())) {
						candidateConfigs.add(configuration);
					}
				}
			}
		} catch (CoreException ce) {
			// A failure while listing configurations is only logged, leaving whatever candidates
			// were collected before it.
			log.error(ce, ce);
		}

		// No match creates and saves a new configuration from the identifier.
		if (candidateConfigs.isEmpty()) {
			return createLaunchConfiguration(datasource.getUniqueIdentifier(), objectIdentifier);
		}

		// A single match is used without asking; several open a chooser.
		if (candidateConfigs.size() == 1) {
			return candidateConfigs.get(0);
		}

		// Either returns the user's pick or throws LaunchCancelledByUserException, which ends the
		// launch in launch(IETTreeNode, String).
		ILaunchConfiguration userSelectedConfig = chooseLaunchConfiguration(candidateConfigs, mode);
		if (userSelectedConfig != null) {
			return userSelectedConfig;
		}
		return null;
	}

	/**
	 * Bring up dialog to choose an existing launch configuration.
	 * 
	 * @param candidateConfigs
	 * @param mode
	 * @return ILaunchConfiguration
	 * 
	 */
	protected ILaunchConfiguration chooseLaunchConfiguration(List<ILaunchConfiguration> candidateConfigs, String mode) throws LaunchCancelledByUserException {

		String dialogTitle = ETMessages.etProcedureLaunchShortcut18;
		// The launch mode string is bound into the dialog message.
		String dialogMessage = NLS.bind(ETMessages.etProcedureLaunchShortcut16,
				new Object[] { mode });

		// The debug model presentation labels each configuration in the list and is disposed as
		// soon as the dialog closes, whichever button was pressed.
		ILabelProvider labelProvider = DebugUITools.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				ETWorkbenchUtil.getActiveWorkbenchShell(), labelProvider);
		dialog.setElements(candidateConfigs.toArray());
		dialog.setTitle(dialogTitle);
		dialog.setMessage(dialogMessage);
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		labelProvider.dispose();
		if (result == Window.OK) {
			return (ILaunchConfiguration) dialog.getFirstResult();
		}
		// Cancel is reported as an exception rather than null, so callers cannot treat it as a
		// missing configuration.
		throw new LaunchCancelledByUserException();
	}

	/**
	 * Only support launching on these stored procedure-type elements.
	 * 
	 * @param modelElement
	 * @return boolean - whether or not the modelElement is launchable.
	 * 
	 */
	private boolean isExecutable(IETModelElement modelElement) {
		// Only these four element type values are launchable; launchConfiguration checks the same
		// four object type values when it reports a routine that cannot be launched.
		switch (modelElement.getElementType().getValue()) {
			case 15:
			case 57:
			case 100:
			case 117:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Return an empty String if the input is null.
	 * 
	 * @param str
	 * @return String - the input string.
	 */
	private String trim(String str) {
		// Null becomes an empty string so comparisons never throw; otherwise surrounding
		// whitespace is stripped, for example " HR " gives "HR".
		if (str == null) {
			return ""; //$NON-NLS-1$
		}
		return str.trim();
	}
}
