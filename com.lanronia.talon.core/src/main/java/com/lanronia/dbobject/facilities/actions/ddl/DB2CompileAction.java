package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.sqlengine.SQLEngineException;

/**
 * Compiles DB2 procedures and functions again: CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS for each routine, forced, with
 * debug mode allowed when the option Debug is set, and with the option CompileDependents for the routines that use it
 * (SYSCAT.ROUTINEDEP; CompileInvalidDependents: only the invalid ones; CompileSystemDependents: also those of the SYS
 * schemas). A failed statement gives one error text and one {@link SQLEngineException}: its batch is the statement's
 * number in the script, its line and position those the server's message names.
 */
public class DB2CompileAction extends CompileAction
{
	public DB2CompileAction(ServerIdentifier server, DDLScripter scripter)
	{
		super(server, scripter);
	}

	protected List<String[]> dependents(Connection con, ObjectIdentifier id, String type) throws SQLException
	{
		return DB2Scripter.dependents(con, id, (option(COMPILE_INVALID_DEPENDENTS) ? " AND r.VALID <> 'Y'" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (option(COMPILE_SYSTEM_DEPENDENTS) ? "" : " AND r.ROUTINESCHEMA NOT LIKE 'SYS%'")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String literal(String text)
	{
		return '\'' + text.replace("'", "''") + '\''; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected String statement(ObjectIdentifier id, String type)
	{
		return "CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS(" + literal(type) + ", " + literal(id.getSchema()) + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ literal(id.getName()) + ", 'Y', " + (option(DEBUG) ? "'Y')" : "'N')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected void failed(ActionResult result, Connection con, ObjectRoot root, String type, SQLException e, String statement, int batch)
	{
		fail(result, root.getObjectIdentifier(), SQLEngineException.create(e, batch, 1, getServer()), null);
	}
}
