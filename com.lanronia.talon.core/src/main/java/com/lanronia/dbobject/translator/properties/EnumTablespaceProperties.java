package com.lanronia.dbobject.translator.properties;

/**
 * The properties of a tablespace (the names are also the drop options) the population can read.
 */
public enum EnumTablespaceProperties
{
	Contents, Datafiles, CascadeConstraints
}
