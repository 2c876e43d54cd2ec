package com.lanronia.dbobject.core;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Labels of object identifiers.
 */
public final class ObjectIdentifierUtils
{
	private ObjectIdentifierUtils()
	{}

	/**
	 * @param pattern %c catalog, %s schema, %p parent, %o object name, %v server; the dots around an empty part are dropped
	 */
	public static String formatLabel(ObjectIdentifier id, ServerIdentifier server, String pattern)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '%' && i + 1 < pattern.length())
			{
				String part = part(id, server, pattern.charAt(++i));
				if (part != null && part.length() > 0)
				{
					if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '.')
						sb.append('.');
					sb.append(part);
				}
			}
			else if (c != '.')
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String part(ObjectIdentifier id, ServerIdentifier server, char code)
	{
		switch (code)
		{
			case 'c':
				return id.getCatalog();
			case 's':
				return id.getSchema();
			case 'p':
				return id.getParent() != null ? id.getParent().getName() : null;
			case 'o':
				return id.getName();
			case 'v':
				return server != null ? server.getAlias() : null;
			default:
				return null;
		}
	}

	/**
	 * @return where the object is: catalog, schema and parent joined with dots; "" if none
	 */
	public static String getObjectQualification(ObjectIdentifier id)
	{
		return formatLabel(id, null, "%c.%s.%p"); //$NON-NLS-1$
	}

	/**
	 * @return the server alias and the qualified object name
	 */
	public static String getFullQualification(ObjectIdentifier id, ServerIdentifier server)
	{
		return formatLabel(id, server, "%v.%c.%s.%p.%o"); //$NON-NLS-1$
	}
}
