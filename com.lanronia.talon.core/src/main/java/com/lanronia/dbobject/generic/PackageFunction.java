package com.lanronia.dbobject.generic;

/**
 * A function of a package (Oracle, DB2).
 */
public class PackageFunction extends Function
{
	public PackageFunction(ObjectIdentifier objectIdentifier)
	{
		super(objectIdentifier);
	}
}
