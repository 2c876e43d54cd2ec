package com.lanronia.dbobject.facilities.objectpopulation;

import java.util.Collection;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.Translator;

/**
 * Reads single objects from a server's catalog.
 */
public final class PopulationUtility
{
	private PopulationUtility()
	{}

	/**
	 * @return the object with what the population type and the translator ask for
	 * @throws ObjectNotFoundRuntimeException when the object does not exist
	 */
	public static ObjectRoot populateObject(ServerIdentifier server, Translator translator, EnumPopulationType populationType,
			ObjectIdentifier id)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}

	/**
	 * Reads more of objects already identified (ObjectRoot of the type), in place.
	 *
	 * @return the objects
	 */
	public static Collection populateExisting(ServerIdentifier server, Translator translator, EnumObjectType type,
			EnumPopulationType populationType, Collection existing)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
