/*
 * A stored procedure with a parameter list that callers fill and read in place, and a language.
 */
package com.lanronia.dbobject.generic;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A stored procedure.
 */
public class Procedure extends ObjectRoot implements ParameterContainer
{
	private final EList<Parameter> parameters = new BasicEList<Parameter>();
	/**
	 * Stays SQL until setLanguage_ is called.
	 */
	private EnumLanguageType language = EnumLanguageType.SQL;

	public Procedure(ObjectIdentifier objectIdentifier)
	{
		super(objectIdentifier);
	}

	/**
	 * Returns the list itself, so changes to it change this procedure.
	 */
	public EList<Parameter> getParameters()
	{
		return parameters;
	}

	public EnumLanguageType getLanguage_()
	{
		return language;
	}

	public void setLanguage_(EnumLanguageType language)
	{
		this.language = language;
	}
}
