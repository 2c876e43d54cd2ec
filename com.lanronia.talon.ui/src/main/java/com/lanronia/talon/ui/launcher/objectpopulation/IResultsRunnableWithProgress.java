package com.lanronia.talon.ui.launcher.objectpopulation;

import java.util.Collection;

import org.eclipse.jface.operation.IRunnableWithProgress;

public interface IResultsRunnableWithProgress extends IRunnableWithProgress
{
	/**
	 * Returns the results produced by this operation
	 */
	Collection getResults( );	
}
