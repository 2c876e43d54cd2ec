package com.lanronia.talon.core.model.sqleditor;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;

/**
 * A request to run a stored routine in the SQL editor.
 */
public interface ISQLProcedureExecutionEvent
{
	public ObjectIdentifier getObjectIdentifier();

	public String getDatasourceID();

	/**
	 * @return "run" or "debug"
	 */
	public String getMode();

	/**
	 * @return the routine's parameters with the values bound to them
	 */
	public Collection<Parameter> getParameters();

	public boolean getLoadParameters();

	/**
	 * @return the launch configuration the run comes from
	 */
	public IAdaptable getLaunchConfiguration();
}
