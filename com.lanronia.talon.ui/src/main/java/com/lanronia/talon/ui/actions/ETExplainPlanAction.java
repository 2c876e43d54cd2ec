/*
 * Runs explain plan for a statement against the datasource named in the parameter object, after a
 * license check. Managers come from an extension point, are read once in the constructor, and each
 * one is asked to show the plan. For Oracle and DB2 the parsing user is chosen first, through a
 * selection dialog when the parameter object carries more than one user.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.explainplan.IETExplainPlanManager;
import com.lanronia.talon.core.explainplan.IExplainPlanComputingCallback;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETTalonCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Action class for explain plan functionality
 * 
 */
public class ETExplainPlanAction extends Action {

	private ETExplainPlanActionParameter parameterObject;

	private int modeFlag;

	private String description;

	private boolean showError;

	IExplainPlanComputingCallback callback;

	/**
	 * Replaced in the constructor by the managers registered under the core plugin's explainPlan
	 * extension point; run calls each of them in turn.
	 */
	private List<IETExplainPlanManager> explainPlanManagers = Collections.emptyList();

	/**
	 * SHOW and OPEN are values callers can pass as modeFlag; this class only forwards the flag to
	 * the managers.
	 */
	public static final int SHOW = 1;

	public static final int OPEN = 2;

	/**
	 * @param parameterObject
	 * @param modeFlag
	 * @param description
	 * @param showError
	 * @param callback
	 */
	public ETExplainPlanAction(ETExplainPlanActionParameter parameterObject, int modeFlag, String description,
			boolean showError, IExplainPlanComputingCallback callback) {
		super();
		explainPlanManagers = ETTalonCore.retrieveExtensionPoints(ETTalonCorePlugin.getPluginID()
				+ ".explainPlan", IETExplainPlanManager.class); //$NON-NLS-1$
		this.parameterObject = parameterObject;

		this.modeFlag = modeFlag;
		this.description = description;
		this.showError = showError;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(parameterObject.getDatasourceID());

		// When the feature is not licensed for this server type, the unavailable-feature handler
		// runs only if explain plan is supported at all; either way nothing more is done.
		if (!ETLicenseManager.isExplainPlanLicensed(datasource.getServerType())) {
			if (ETLicenseManager.isExplainPlanSupported()) {
				ETLicenseManager.getInvalidLicenseHandler().handleUnavailableFeature();
			}
			return;
		}

		if (parameterObject.getUsers() != null && !parameterObject.getUsers().isEmpty()) {
			// Only Oracle and DB2 use a parsing user; for other server types the user list is
			// ignored.
			if (datasource.getServerType() == EnumServerType.ORACLE
					|| datasource.getServerType() == EnumServerType.DB2) {
				List<String> users = new ArrayList<String>(parameterObject.getUsers());
				// The first user is the default, so a single user means no dialog; with users [A,
				// B], A is preset and the dialog may replace it with B.
				parameterObject.setParsingUser(users.get(0));
				if (users.size() > 1) {
					ElementListSelectionDialog userDialog = new ElementListSelectionDialog(Display.getDefault()
							.getActiveShell(), new LabelProvider());
					userDialog.setTitle(ETMessages.ETExplainPlanAction_1);
					userDialog.setMessage(ETMessages.ETExplainPlanAction_2);
					userDialog.setElements(users.toArray());
					if (userDialog.open() == Window.OK) {
						parameterObject.setParsingUser((String)userDialog.getFirstResult());
					} else {
						// Cancelling the dialog aborts the whole action before any manager is
						// called.
						return;
					}
				}
			}
		}

		for (IETExplainPlanManager man : explainPlanManagers) {
			// A right-hand statement means two plans are compared; otherwise a single plan view is
			// shown.
			if (parameterObject.getRightStatement() != null) {
				man.showCompareExplainPlanView(parameterObject, modeFlag, this.description, this.showError, callback);
			} else {
				man.showExplainPlanView(parameterObject, modeFlag, this.description, this.showError, callback);
			}
		}
		
	}
}
