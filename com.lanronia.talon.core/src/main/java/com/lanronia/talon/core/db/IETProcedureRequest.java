package com.lanronia.talon.core.db;

import java.util.Collection;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;

/**
 * A request to run a stored routine with the values bound to its parameters.
 */
public interface IETProcedureRequest extends IETSQLRequestParameters
{
	public ObjectIdentifier getObjectIdentifier();

	public Collection<Parameter> getParameters();
}
