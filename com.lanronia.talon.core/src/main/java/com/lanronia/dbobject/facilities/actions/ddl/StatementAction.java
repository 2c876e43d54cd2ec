/*
 * Turns the given objects into identifiers, asks the subclass for one statement per identifier,
 * and then either joins the statements into a preview text or runs them on a connection from
 * open(). Both paths build every statement before any of them runs, so an error in statement()
 * stops the action with nothing executed. Failures in execute go through failed(), which rolls
 * back a transactional run and passes the text on to fail().
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.osgi.util.NLS;

import com.lanronia.dbconnection.ConnectionWrapper;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.utils.CanceledException;

/**
 * An action that runs one statement per object. On a platform whose DDL is transactional the statements run in one
 * transaction, rolled back when one fails; elsewhere they run in order until one fails, and the result names those done.
 */
public abstract class StatementAction extends ScriptAction
{
	protected StatementAction(String name, String display, String confirmationMessage, ServerIdentifier server, DDLScripter scripter)
	{
		super(name, display, confirmationMessage, server, scripter);
	}

	/**
	 * @return the statement of the object, without terminator
	 */
	protected abstract String statement(Connection con, ObjectIdentifier id) throws SQLException;

	/**
	 * Keeps the order of ids, so index i of the result belongs to ids.get(i); the loop in execute
	 * relies on this.
	 */
	private List<String> statements(Connection con, List<ObjectIdentifier> ids) throws SQLException
	{
		List<String> statements = new ArrayList<String>();
		for (ObjectIdentifier id : ids)
			statements.add(statement(con, id));
		return statements;
	}

	private static List<ObjectIdentifier> identifiers(Collection<?> objects)
	{
		List<ObjectIdentifier> ids = new ArrayList<ObjectIdentifier>();
		for (Object object : objects)
			ids.add(identifier(object));
		return ids;
	}

	public String preview(Collection<?> objects)
	{
		ConnectionWrapper wrapper = null;
		try
		{
			wrapper = open();
			StringBuilder sb = new StringBuilder();
			for (String statement : statements(wrapper.getConnection(), identifiers(objects)))
				sb.append(statement).append(scripter.terminator()).append("\n\n"); //$NON-NLS-1$
			return sb.toString();
		}
		catch (SQLException e)
		{
			// An SQL error while opening or building becomes an unchecked ETRuntimeException, and
			// the finally block still closes any opened connection.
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
		List<ObjectIdentifier> ids = identifiers(objects);
		List<String> done = new ArrayList<String>();
		// id and statement follow the loop so the catch blocks can name what failed; both stay
		// null when the failure comes before the loop.
		ObjectIdentifier id = null;
		String statement = null;
		ConnectionWrapper wrapper = null;
		boolean transaction = scripter.isTransactional();
		try
		{
			wrapper = open();
			Connection con = wrapper.getConnection();
			List<String> statements = statements(con, ids);
			scripter.beforeExecute(con);
			// Auto-commit is off only for a transactional scripter, so the commit below or the
			// rollback in failed() covers every statement; otherwise each statement commits on its
			// own.
			con.setAutoCommit(!transaction);
			Statement st = con.createStatement();
			for (int i = 0; i < ids.size(); i++)
			{
				begin(id = ids.get(i));
				st.execute(statement = statements.get(i));
				done.add(id.getUniqueName(false));
			}
			if (transaction)
				con.commit();
		}
		catch (SQLException e)
		{
			failed(result, wrapper, id, e, transaction, done, statement);
		}
		catch (CanceledException e)
		{
			// No statement is passed for a cancel, since begin throws before the current object's
			// statement runs.
			failed(result, wrapper, id, e, transaction, done, null);
		}
		finally
		{
			if (wrapper != null)
				wrapper.close();
		}
		return result;
	}

	/**
	 * @param statement the statement that failed (the error text holds it), or null
	 */
	private void failed(ActionResult result, ConnectionWrapper wrapper, ObjectIdentifier id, Exception e, boolean transaction,
			List<String> done, String statement)
	{
		// No rollback is tried when open() failed and there is no connection.
		if (transaction && wrapper != null)
		{
			try
			{
				wrapper.getConnection().rollback();
			}
			catch (SQLException ignore)
			{
				// closed with the connection
			}
		}
		// Example: a non-transactional run of A, B, C that fails at C adds DoneBefore with "A, B"
		// after the statement; a transactional run lists none, because the rollback undid them.
		String more = !transaction && !done.isEmpty() ? NLS.bind(Messages.DoneBefore, String.join(", ", done)) : null; //$NON-NLS-1$
		fail(result, id, e, statement == null ? more : more == null ? statement : statement + "\n" + more); //$NON-NLS-1$
	}
}
