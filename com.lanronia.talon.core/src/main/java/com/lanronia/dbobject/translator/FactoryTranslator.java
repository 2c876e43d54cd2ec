/*
 * Builds Translator objects for an object type, from either a server type and version or a server
 * identifier whose type and version are read from it.
 */
package com.lanronia.dbobject.translator;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Creates translators; a new translator requests no property.
 */
public final class FactoryTranslator
{
	private FactoryTranslator()
	{}

	public static Translator create(EnumServerType serverType, ServerVersion serverVersion, EnumObjectType objectType)
	{
		return new Translator(serverType, serverVersion, objectType);
	}

	public static Translator create(ServerIdentifier server, EnumObjectType objectType)
	{
		// Delegates, so both forms yield a translator with no requested property and no
		// sub-translator.
		return create(server.getServerType(), server.getServerVersion(), objectType);
	}
}
