package com.lanronia.dbobject.facilities.objectpopulation;

import java.util.Collection;
import java.util.Collections;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.GenericFactory;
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
		DBPopulation population = PopulationManager.getDBPopulation(server, id);
		population.setTranslator(translator);
		Collection found = population.populate(Collections.singletonList(FilterFactory.create(id)), populationType)
				.executeCollection();
		if (found.isEmpty())
			throw new ObjectNotFoundRuntimeException(id.getType() + " " + id.getUniqueName(true)); //$NON-NLS-1$
		return (ObjectRoot) found.iterator().next();
	}

	/**
	 * Reads more of objects already identified (ObjectRoot of the type), in place.
	 *
	 * @return the objects
	 */
	public static Collection populateExisting(ServerIdentifier server, Translator translator, EnumObjectType type,
			EnumPopulationType populationType, Collection existing)
	{
		DBPopulation population = PopulationManager.getDBPopulation(server, GenericFactory.eINSTANCE.createObjectIdentifier(type));
		population.setTranslator(translator);
		population.populateExisting(existing, populationType);
		return existing;
	}
}
