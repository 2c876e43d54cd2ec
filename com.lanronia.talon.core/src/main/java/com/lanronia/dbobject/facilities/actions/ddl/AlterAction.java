/*
 * Re-applies views, procedures and functions by running the statement that each object's platform
 * scripter writes; validation refuses a selection that holds any other type.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import org.eclipse.osgi.util.NLS;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Re-applies the current definition of views and routines (CREATE OR REPLACE).
 */
public class AlterAction extends StatementAction
{
	public static final String ALTER = "Alter"; //$NON-NLS-1$

	public AlterAction(ServerIdentifier server, DDLScripter scripter)
	{
		super(ALTER, Messages.Alter_display, Messages.Alter_confirm, server, scripter);
	}

	public ActionValidationError validate(Collection<?> objects)
	{
		for (Object object : objects)
		{
			ObjectIdentifier id = identifier(object);
			EnumObjectType type = id.getType();
			// An empty selection passes; the first object of another type ends the check, and its
			// name fills the Alter_invalid message.
			if (type != EnumObjectType.VIEW && type != EnumObjectType.PROCEDURE && type != EnumObjectType.FUNCTION)
				return new ActionValidationError(NLS.bind(Messages.Alter_invalid, id.getUniqueName(false)));
		}
		return null;
	}

	protected String statement(Connection con, ObjectIdentifier id) throws SQLException
	{
		// MariaDBScripter turns the SHOW CREATE text into CREATE OR REPLACE and qualifies a
		// routine with its database; the Oracle and DB2 scripters return null here.
		return scripter.alter(con, id);
	}
}
