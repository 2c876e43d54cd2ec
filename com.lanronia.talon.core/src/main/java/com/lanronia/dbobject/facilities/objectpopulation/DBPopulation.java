package com.lanronia.dbobject.facilities.objectpopulation;

import java.util.Collection;

import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.translator.Translator;

/**
 * Reads objects of one type from the catalog of one server.
 */
public interface DBPopulation
{
	public void setTranslator(Translator translator);

	/**
	 * @param filters Filter: the objects whose identifiers match any filter
	 */
	public ExecutableCollection populate(Collection filters, EnumPopulationType populationType);

	/**
	 * Reads more of objects already identified (ObjectRoot), in place.
	 */
	public void populateExisting(Collection existing, EnumPopulationType populationType);
}
