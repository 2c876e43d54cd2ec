package com.lanronia.dbobject.translator.properties;

/**
 * The properties of a package the population can read.
 */
public enum EnumPackageProperties
{
	Functions, Procedures
}
