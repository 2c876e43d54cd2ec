/*
 * Drops each selected object with the DROP statement its platform's scripter writes, such as DROP
 * SPECIFIC PROCEDURE on DB2, or DROP DATABASE with only the quoted name on MariaDB.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Drops objects (tables, views, routines, MariaDB databases).
 */
public class DropAction extends StatementAction
{
	public static final String DROP = "Drop"; //$NON-NLS-1$

	public DropAction(ServerIdentifier server, DDLScripter scripter)
	{
		super(DROP, Messages.Drop_display, Messages.Drop_confirm, server, scripter);
	}

	public ActionValidationError validate(Collection<?> objects)
	{
		// Every selection passes, since the scripter picks the statement from each object's type.
		return null;
	}

	protected String statement(Connection con, ObjectIdentifier id) throws SQLException
	{
		return scripter.drop(con, id);
	}
}
