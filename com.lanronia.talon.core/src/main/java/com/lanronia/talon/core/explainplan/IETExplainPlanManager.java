/*
 * Declares the two explain plan entry points, a single plan view and a compare view, which take
 * the same arguments and report through the callback.
 */
package com.lanronia.talon.core.explainplan;

import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;

/**
 * Computes and shows explain plans; contributed through the extension point com.lanronia.talon.core.explainPlan.
 */
public interface IETExplainPlanManager
{
	/**
	 * The callback is given the computed plan as an untyped Object.
	 */
	public void showExplainPlanView(ETExplainPlanActionParameter parameter, int mode, String description, boolean showError,
			IExplainPlanComputingCallback callback);

	public void showCompareExplainPlanView(ETExplainPlanActionParameter parameter, int mode, String description,
			boolean showError, IExplainPlanComputingCallback callback);
}
