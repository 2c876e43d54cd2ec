package com.lanronia.dbobject.translator.properties;

/**
 * The properties of a procedure the population can read.
 */
public enum EnumProcedureProperties
{
	Parameters
}
