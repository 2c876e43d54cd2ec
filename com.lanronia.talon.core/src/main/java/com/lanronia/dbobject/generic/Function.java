/*
 * Holds a function's identifier, inherited from ObjectRoot, its argument list, a separate
 * return-value list and its kind, which starts as SCALAR.
 */
package com.lanronia.dbobject.generic;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A stored function: parameters and the return value.
 */
public class Function extends ObjectRoot implements ParameterContainer
{
	/**
	 * Final and handed out as is, so callers add to and read this same list; it is never replaced.
	 */
	private final EList<Parameter> parameters = new BasicEList<Parameter>();
	private final EList<Parameter> returnParameterList = new BasicEList<Parameter>();
	private EnumCreateFunctionType createFunctionType = EnumCreateFunctionType.SCALAR;

	public Function(ObjectIdentifier objectIdentifier)
	{
		super(objectIdentifier);
	}

	public EList<Parameter> getParameters()
	{
		return parameters;
	}

	/**
	 * @return the return value, a parameter of type RETURN
	 */
	public EList<Parameter> getReturnParameterList()
	{
		return returnParameterList;
	}

	public EnumCreateFunctionType getCreateFunctionType()
	{
		return createFunctionType;
	}

	/**
	 * Accepts null; no check is made.
	 */
	public void setCreateFunctionType(EnumCreateFunctionType createFunctionType)
	{
		this.createFunctionType = createFunctionType;
	}
}
