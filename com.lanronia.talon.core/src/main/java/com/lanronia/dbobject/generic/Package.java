package com.lanronia.dbobject.generic;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A package of routines (Oracle, DB2); its members have it as their parent.
 */
public class Package extends ObjectRoot
{
	private final EList<Function> functions = new BasicEList<Function>();
	private final EList<Procedure> procedures = new BasicEList<Procedure>();

	public Package(ObjectIdentifier objectIdentifier)
	{
		super(objectIdentifier);
	}

	public EList<Function> getFunctions()
	{
		return functions;
	}

	public EList<Procedure> getProcedures()
	{
		return procedures;
	}
}
