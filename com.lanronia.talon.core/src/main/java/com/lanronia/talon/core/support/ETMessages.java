package com.lanronia.talon.core.support;

import org.eclipse.osgi.util.NLS;

/**
 * NLS.initializeMessages fills each public static String from the key of the same name in
 * BUNDLE_NAME.
 */
public class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.talon.core.support.ETMessages"; //$NON-NLS-1$

	public static String ETResourceManager_0;
	public static String ETResourceManager_7;

	// display names of the object types, by EnumObjectType.toString()
	public static String COLUMN;
	public static String DATABASE;
	public static String DATABASEEXCEPTION;
	public static String EXTENDEDPROCEDURE;
	public static String FUNCTION;
	public static String GROUP;
	public static String INDEX;
	public static String PACKAGE;
	public static String MATERIALIZEDVIEW;
	public static String USER;
	public static String PROCEDURE;
	public static String SCHEMA;
	public static String SEQUENCE;
	public static String TABLESPACE;
	public static String TABLE;
	public static String TRIGGER;
	public static String USERMESSAGE;
	public static String VIEW;
	public static String PACKAGEPROCEDURE;
	public static String PACKAGEFUNCTION;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{}

	/**
	 * @param field the name of a field of this class, e.g. an object type name
	 * @return its text, or the name itself when there is no such field
	 */
	public static String getStringByField(String field)
	{
		try
		{
			// Reaches public fields only and is case-sensitive: "table" or "BUNDLE_NAME" comes
			// back unchanged. A null name is caught too and gives null.
			return (String) ETMessages.class.getField(field).get(null);
		}
		catch (Exception e)
		{
			return field;
		}
	}
}
