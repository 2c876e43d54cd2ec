package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * MariaDB DDL from the server's SHOW CREATE statements. Objects are named by database (catalog) and name.
 */
class MariaDBScripter extends DDLScripter
{
	private static String quote(String name)
	{
		return '`' + name.replace("`", "``") + '`'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String qualified(ObjectIdentifier id)
	{
		return id.getCatalog() != null ? quote(id.getCatalog()) + '.' + quote(id.getName()) : quote(id.getName());
	}

	/**
	 * @return the keyword of the object's type in SHOW CREATE and DROP
	 */
	private static String keyword(ObjectIdentifier id)
	{
		return id.getType().getName();
	}

	private static String show(Connection con, ObjectIdentifier id) throws SQLException
	{
		boolean routine = id.getType() == EnumObjectType.PROCEDURE || id.getType() == EnumObjectType.FUNCTION;
		String text = row(con, id, "SHOW CREATE " + keyword(id) + ' ' + qualified(id))[routine ? 2 : 1]; //$NON-NLS-1$
		if (text == null)
			throw new SQLException(NLS.bind(Messages.NotFound, id.getUniqueName(true)));
		return text;
	}

	public List<String> create(Connection con, ObjectIdentifier id, boolean storage) throws SQLException
	{
		String text = show(con, id);
		// the table options (ENGINE, AUTO_INCREMENT, CHARSET, ...) follow the closing parenthesis
		if (!storage && id.getType() == EnumObjectType.TABLE && text.lastIndexOf("\n)") > 0) //$NON-NLS-1$
			text = text.substring(0, text.lastIndexOf("\n)") + 2); //$NON-NLS-1$
		return Collections.singletonList(text);
	}

	public String drop(Connection con, ObjectIdentifier id) throws SQLException
	{
		return "DROP " + keyword(id) + ' ' + (id.getType() == EnumObjectType.DATABASE ? quote(id.getName()) : qualified(id)); //$NON-NLS-1$
	}

	public String alter(Connection con, ObjectIdentifier id) throws SQLException
	{
		if (id.getType() != EnumObjectType.VIEW && id.getType() != EnumObjectType.PROCEDURE && id.getType() != EnumObjectType.FUNCTION)
			return null;
		String text = show(con, id).replaceFirst("^CREATE ", "CREATE OR REPLACE "); //$NON-NLS-1$ //$NON-NLS-2$
		// SHOW CREATE names a routine without its database, which the statement would take from the connection
		return id.getType() == EnumObjectType.VIEW ? text : text.replaceFirst(keyword(id) + ' ' + Pattern.quote(quote(id.getName())),
				keyword(id) + ' ' + Matcher.quoteReplacement(qualified(id)));
	}

	public String use(ObjectIdentifier id)
	{
		return "USE " + quote(id.getCatalog()); //$NON-NLS-1$
	}

	public List<ObjectIdentifier> usedBy(Connection con, ObjectIdentifier id) throws SQLException
	{
		List<ObjectIdentifier> views = new ArrayList<ObjectIdentifier>();
		// the server keeps view definitions with every name qualified
		for (String[] view : rows(con, "SELECT TABLE_SCHEMA, TABLE_NAME FROM information_schema.VIEWS WHERE LOCATE(?, VIEW_DEFINITION) > 0 " //$NON-NLS-1$
				+ "AND NOT (TABLE_SCHEMA = ? AND TABLE_NAME = ?) ORDER BY 1, 2", qualified(id), id.getCatalog(), id.getName())) //$NON-NLS-1$
		{
			ObjectIdentifier dependent = new ObjectIdentifier();
			dependent.setType(EnumObjectType.VIEW);
			dependent.setCatalog(view[0]);
			dependent.setName(view[1]);
			views.add(dependent);
		}
		return views;
	}

	public boolean isTransactional()
	{
		return false;
	}
}
