package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lanronia.dbconnection.ConnectionWrapper;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.options.framework.BooleanOption;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.facilities.actions.oracle.Error;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.utils.CanceledException;

/**
 * Compiles Oracle procedures, functions and packages again: ALTER ... COMPILE [DEBUG] for each object and, with the
 * option CompileDependents, for the procedures, functions, packages and package bodies that depend on it, directly or
 * not (CompileInvalidDependents: only those that are invalid; CompileSystemDependents: also those of SYS and SYSTEM).
 * Each statement runs even when one before failed; a failure's errors, as the server lists them (ALL_ERRORS), are the
 * result's output, one {@link Error} each.
 */
public class CompileAction extends ScriptAction
{
	public static final String COMPILE = "Compile"; //$NON-NLS-1$
	public static final String CATEGORY_COMPILE = "Compile"; //$NON-NLS-1$
	public static final String DEBUG = "Debug"; //$NON-NLS-1$
	public static final String COMPILE_DEPENDENTS = "CompileDependents"; //$NON-NLS-1$
	public static final String COMPILE_INVALID_DEPENDENTS = "CompileInvalidDependents"; //$NON-NLS-1$
	public static final String COMPILE_SYSTEM_DEPENDENTS = "CompileSystemDependents"; //$NON-NLS-1$

	public CompileAction(ServerIdentifier server, DDLScripter scripter)
	{
		super(COMPILE, Messages.Compile_display, Messages.Compile_confirm, server, scripter);
		for (String name : new String[] { DEBUG, COMPILE_DEPENDENTS, COMPILE_INVALID_DEPENDENTS, COMPILE_SYSTEM_DEPENDENTS })
			getOptionSet().addOption(new BooleanOption(CATEGORY_COMPILE, name, false));
	}

	protected boolean option(String name)
	{
		return ((BooleanOption) getOptionSet().getOption(CATEGORY_COMPILE, name)).getBooleanValue();
	}

	public ActionValidationError validate(Collection<?> objects)
	{
		return null;
	}

	/**
	 * @param types the dictionary type of each object, filled
	 * @return the objects to compile: the selected ones, then their dependents as the options say
	 */
	private List<ObjectRoot> targets(Connection con, Collection<?> objects, List<String> types) throws SQLException
	{
		List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
		Set<String> seen = new HashSet<String>();
		for (Object object : objects)
		{
			ObjectIdentifier id = identifier(object);
			roots.add(object instanceof ObjectRoot ? (ObjectRoot) object : FactoryObjectRoot.create(id));
			types.add(id.getType().getName());
			seen.add(id.getSchema() + '.' + id.getName() + '.' + id.getType().getName());
		}
		for (int i = 0; option(COMPILE_DEPENDENTS) && i < roots.size(); i++)
		{
			if (types.get(i).equals("PACKAGE BODY")) //$NON-NLS-1$
				continue;
			for (String[] row : dependents(con, roots.get(i).getObjectIdentifier(), types.get(i)))
			{
				if (!seen.add(row[0] + '.' + row[1] + '.' + row[2]))
					continue;
				ObjectIdentifier dependent = new ObjectIdentifier();
				dependent.setType(row[2].equals("PACKAGE BODY") ? EnumObjectType.PACKAGE : EnumObjectType.get(row[2])); //$NON-NLS-1$
				dependent.setSchema(row[0]);
				dependent.setName(row[1]);
				dependent.setSpecific(row.length > 3 ? row[3] : row[1]);
				roots.add(FactoryObjectRoot.create(dependent));
				types.add(row[2]);
			}
		}
		return roots;
	}

	/**
	 * @param type the object's type in the catalog
	 * @return the objects that depend on the object as the options say (but for CompileDependents), each {owner, name,
	 *         type in the catalog[, specific name]}
	 */
	protected List<String[]> dependents(Connection con, ObjectIdentifier id, String type) throws SQLException
	{
		String filter = (option(COMPILE_INVALID_DEPENDENTS) ? " AND o.STATUS = 'INVALID'" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (option(COMPILE_SYSTEM_DEPENDENTS) ? "" : " AND d.OWNER NOT IN ('SYS', 'SYSTEM')"); //$NON-NLS-1$ //$NON-NLS-2$
		return DDLScripter.rows(con, "SELECT d.OWNER, d.NAME, d.TYPE FROM ALL_DEPENDENCIES d JOIN ALL_OBJECTS o" //$NON-NLS-1$
				+ " ON o.OWNER = d.OWNER AND o.OBJECT_NAME = d.NAME AND o.OBJECT_TYPE = d.TYPE WHERE d.REFERENCED_OWNER = ?" //$NON-NLS-1$
				+ " AND d.REFERENCED_NAME = ? AND d.REFERENCED_TYPE = ? AND d.TYPE IN ('PROCEDURE', 'FUNCTION', 'PACKAGE', 'PACKAGE BODY')" //$NON-NLS-1$
				+ filter + " ORDER BY 1, 2, 3", id.getSchema(), id.getName(), type); //$NON-NLS-1$
	}

	/**
	 * @return the statement that compiles the object
	 */
	protected String statement(ObjectIdentifier id, String type)
	{
		boolean body = type.equals("PACKAGE BODY"); //$NON-NLS-1$
		return "ALTER " + (body ? "PACKAGE" : type) + ' ' + OracleScripter.qualified(id) + " COMPILE" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (option(DEBUG) ? " DEBUG" : "") + (body ? " BODY" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public String preview(Collection<?> objects)
	{
		ConnectionWrapper wrapper = null;
		try
		{
			wrapper = open();
			List<String> types = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			List<ObjectRoot> roots = targets(wrapper.getConnection(), objects, types);
			for (int i = 0; i < roots.size(); i++)
				sb.append(statement(roots.get(i).getObjectIdentifier(), types.get(i))).append(scripter.terminator()).append("\n\n"); //$NON-NLS-1$
			return sb.toString();
		}
		catch (SQLException e)
		{
			throw new ETRuntimeException(e.getMessage(), e);
		}
		finally
		{
			if (wrapper != null)
				wrapper.close();
		}
	}

	public ActionResult execute(Collection<?> objects)
	{
		ActionResult result = new ActionResult();
		ObjectIdentifier id = null;
		ConnectionWrapper wrapper = null;
		try
		{
			wrapper = open();
			Connection con = wrapper.getConnection();
			List<String> types = new ArrayList<String>();
			List<ObjectRoot> roots = targets(con, objects, types);
			Statement st = con.createStatement();
			for (int i = 0; i < roots.size(); i++)
			{
				begin(id = roots.get(i).getObjectIdentifier());
				String statement = statement(id, types.get(i));
				try
				{
					st.execute(statement);
				}
				catch (SQLException e)
				{
					failed(result, con, roots.get(i), types.get(i), e, statement, i + 1);
				}
			}
		}
		catch (SQLException e)
		{
			fail(result, id, e, null);
		}
		catch (CanceledException e)
		{
			fail(result, id, e, null);
		}
		finally
		{
			if (wrapper != null)
				wrapper.close();
		}
		return result;
	}

	/**
	 * Records the failed statement: its error, and the server's errors (ALL_ERRORS) as the result's output.
	 *
	 * @param batch the statement's number in the script (from 1)
	 */
	protected void failed(ActionResult result, Connection con, ObjectRoot root, String type, SQLException e, String statement, int batch)
			throws SQLException
	{
		ObjectIdentifier id = root.getObjectIdentifier();
		// a package compiles its body too
		for (String[] error : DDLScripter.rows(con, "SELECT LINE, POSITION, TEXT FROM ALL_ERRORS WHERE OWNER = ? AND NAME = ?" //$NON-NLS-1$
				+ " AND TYPE LIKE ? ORDER BY TYPE, SEQUENCE", id.getSchema(), id.getName(), type.equals("PACKAGE") ? "PACKAGE%" : type)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			result.getOutput().add(new Error(root, Integer.parseInt(error[0]), Integer.parseInt(error[1]), error[2]));
		fail(result, id, e, statement);
	}
}
