package com.lanronia.dbobject.translator.properties;

/**
 * The properties of a function the population can read.
 */
public enum EnumFunctionProperties
{
	Parameters, ReturnParameterList
}
