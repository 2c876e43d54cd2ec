package com.lanronia.dbobject.translator.properties;

/**
 * The properties of a extended procedure the population can read.
 */
public enum EnumExtendedProcedureProperties
{
	Parameters
}
