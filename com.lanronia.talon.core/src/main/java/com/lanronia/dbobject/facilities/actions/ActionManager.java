package com.lanronia.dbobject.facilities.actions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ddl.AlterAction;
import com.lanronia.dbobject.facilities.actions.ddl.CompileAction;
import com.lanronia.dbobject.facilities.actions.ddl.DB2CompileAction;
import com.lanronia.dbobject.facilities.actions.ddl.DDLScripter;
import com.lanronia.dbobject.facilities.actions.ddl.DropAction;
import com.lanronia.dbobject.facilities.actions.ddl.DropTablespaceAction;
import com.lanronia.dbobject.facilities.actions.ddl.ExtractAction;
import com.lanronia.dbobject.facilities.actions.ddl.Messages;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Hands out the actions of an object type on a server: Extract, ExtractToProject and Drop for tables, views, procedures
 * and functions, Alter for views and routines, Drop for MySQL databases; on Oracle, Compile for procedures, functions
 * and packages, Extract for these and materialized views, Drop for tablespaces; on DB2, Compile and Extract for
 * procedures and functions. Each call gives new actions, with their default options.
 */
public final class ActionManager
{
	private ActionManager()
	{}

	public static ActionMap getActionMap(ServerIdentifier server, EnumObjectType type)
	{
		ActionMap map = new ActionMap();
		DDLScripter scripter = DDLScripter.get(server.getServerType());
		if (scripter == null)
			return map;
		boolean routine = type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION;
		if (server.getServerType() == EnumServerType.ORACLE)
		{
			if (routine || type == EnumObjectType.PACKAGE)
				map.addAction(new CompileAction(server, scripter));
			if (routine || type == EnumObjectType.PACKAGE || type == EnumObjectType.MATERIALIZEDVIEW)
				map.addAction(new ExtractAction(ExtractAction.EXTRACT, Messages.Extract_display, server, scripter));
			if (type == EnumObjectType.TABLESPACE)
				map.addAction(new DropTablespaceAction(server, scripter));
			return map;
		}
		if (server.getServerType() == EnumServerType.DB2)
		{
			if (routine)
			{
				map.addAction(new DB2CompileAction(server, scripter));
				map.addAction(new ExtractAction(ExtractAction.EXTRACT, Messages.Extract_display, server, scripter));
			}
			return map;
		}
		if (routine || type == EnumObjectType.TABLE || type == EnumObjectType.VIEW)
		{
			map.addAction(new ExtractAction(ExtractAction.EXTRACT, Messages.Extract_display, server, scripter));
			map.addAction(new ExtractAction(ExtractAction.EXTRACT_TO_PROJECT, Messages.ExtractToProject_display, server, scripter));
			map.addAction(new DropAction(server, scripter));
		}
		if (routine || type == EnumObjectType.VIEW)
			map.addAction(new AlterAction(server, scripter));
		if (type == EnumObjectType.DATABASE && server.getServerType() == EnumServerType.MYSQL)
			map.addAction(new DropAction(server, scripter));
		return map;
	}
}
