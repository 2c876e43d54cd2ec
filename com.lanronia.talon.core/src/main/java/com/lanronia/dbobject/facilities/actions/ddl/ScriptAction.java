package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.SQLException;

import com.lanronia.dbconnection.ConnectionWrapper;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.utils.CanceledException;
import com.lanronia.utils.status.StatusMessageItem;

/**
 * An action that scripts objects with the DDL of their platform, on a connection of its own.
 */
public abstract class ScriptAction extends Action
{
	protected final DDLScripter scripter;

	protected ScriptAction(String name, String display, String confirmationMessage, ServerIdentifier server, DDLScripter scripter)
	{
		super(name, display, confirmationMessage, server);
		this.scripter = scripter;
	}

	/**
	 * @param object an ObjectRoot or an ObjectIdentifier
	 */
	protected static ObjectIdentifier identifier(Object object)
	{
		return object instanceof ObjectRoot ? ((ObjectRoot) object).getObjectIdentifier() : (ObjectIdentifier) object;
	}

	/**
	 * Opens a connection for the action.
	 *
	 * @throws com.lanronia.dbconnection.ConnectionRuntimeException when the datasource is not connected
	 */
	protected ConnectionWrapper open() throws SQLException
	{
		getServer().getConnection();
		ConnectionWrapper con = getServer().openConnection();
		try
		{
			scripter.prepare(con.getConnection());
		}
		catch (SQLException e)
		{
			con.close();
			throw e;
		}
		return con;
	}

	/**
	 * Reports the object to the observers.
	 *
	 * @throws CanceledException when the action was canceled or an observer asks to stop
	 */
	protected void begin(ObjectIdentifier id)
	{
		if (isCanceled() || !notifyObservers(new StatusMessageItem(EnumMessageStatusType.INFO, id.getUniqueName(false), null), null))
			throw new CanceledException(Messages.Canceled);
	}

	/**
	 * Records the failure in the result and, unless it is a cancel, reports it to the observers.
	 *
	 * @param id the object that failed, or null
	 * @param more what to add to the error text, or null
	 */
	protected void fail(ActionResult result, ObjectIdentifier id, Exception e, String more)
	{
		String name = id != null ? id.getUniqueName(false) : null;
		String text = (name != null ? name + ": " : "") + e.getMessage() + (more != null ? "\n" + more : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		result.addError(text, e);
		if (!(e instanceof CanceledException))
			notifyObservers(new StatusMessageItem(EnumMessageStatusType.ERROR, name, text), null);
	}
}
