package com.lanronia.dbobject.translator;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Says which properties the population reads for objects of one type on one platform: the constants of the
 * translator.properties enumerations. Sub-translators say it for the member objects (e.g. a package's routines).
 */
public class Translator
{
	private final EnumServerType serverType;
	private final ServerVersion serverVersion;
	private final EnumObjectType objectType;
	private final Set<Object> requestedProperties = new LinkedHashSet<Object>();
	private final Map<EnumObjectType, Translator> subTranslators = new HashMap<EnumObjectType, Translator>();

	public Translator(EnumServerType serverType, ServerVersion serverVersion, EnumObjectType objectType)
	{
		this.serverType = serverType;
		this.serverVersion = serverVersion;
		this.objectType = objectType;
	}

	public EnumServerType getServerType()
	{
		return serverType;
	}

	public ServerVersion getServerVersion()
	{
		return serverVersion;
	}

	public EnumObjectType getObjectType()
	{
		return objectType;
	}

	public void clearAllRequestedProperties()
	{
		requestedProperties.clear();
	}

	/**
	 * @param property a constant of one of the translator.properties enumerations
	 */
	public void setRequestedProperty(Object property)
	{
		requestedProperties.add(property);
	}

	public boolean isRequestedProperty(Object property)
	{
		return requestedProperties.contains(property);
	}

	public void addSubTranslator(EnumObjectType type, Translator translator)
	{
		subTranslators.put(type, translator);
	}

	/**
	 * @return the translator for member objects of the type, or null
	 */
	public Translator getSubTranslator(EnumObjectType type)
	{
		return subTranslators.get(type);
	}
}
