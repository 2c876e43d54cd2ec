package com.lanronia.talon.core.explainplan;

/**
 * Told when an explain plan was computed.
 */
public interface IExplainPlanComputingCallback
{
	public void explainPlanComputed(Object plan);
}
