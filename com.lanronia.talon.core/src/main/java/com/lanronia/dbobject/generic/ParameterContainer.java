package com.lanronia.dbobject.generic;

import org.eclipse.emf.common.util.EList;

/**
 * A routine with parameters.
 */
public interface ParameterContainer
{
	/**
	 * @return the parameters in their order, the return value excluded
	 */
	public EList<Parameter> getParameters();
}
