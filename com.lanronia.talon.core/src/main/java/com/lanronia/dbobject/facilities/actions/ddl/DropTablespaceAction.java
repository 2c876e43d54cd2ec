/*
 * Builds DROP TABLESPACE statements from the scripter's DROP text plus clauses chosen by boolean
 * options, one per EnumTablespaceProperties value, all off by default, so the default is a plain
 * drop.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.options.framework.BooleanOption;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.translator.properties.EnumTablespaceProperties;

/**
 * Drops Oracle tablespaces: DROP TABLESPACE name, with the options (EnumTablespaceProperties names) Contents
 * (INCLUDING CONTENTS) and, with it, Datafiles (AND DATAFILES) and CascadeConstraints (CASCADE CONSTRAINTS).
 */
public class DropTablespaceAction extends StatementAction
{
	public static final String CATEGORY_DROP_OPTIONS = "DropOptions"; //$NON-NLS-1$

	public DropTablespaceAction(ServerIdentifier server, DDLScripter scripter)
	{
		// Takes DropAction's name and texts; ActionManager adds this action in place of
		// DropAction, for Oracle tablespaces only.
		super(DropAction.DROP, Messages.Drop_display, Messages.Drop_confirm, server, scripter);
		for (EnumTablespaceProperties property : EnumTablespaceProperties.values())
			getOptionSet().addOption(new BooleanOption(CATEGORY_DROP_OPTIONS, property.toString(), false));
	}

	private boolean option(EnumTablespaceProperties property)
	{
		// Looked up by the property's toString, the name each option was added under.
		return ((BooleanOption) getOptionSet().getOption(property.toString())).getBooleanValue();
	}

	public ActionValidationError validate(Collection<?> objects)
	{
		return null;
	}

	protected String statement(Connection con, ObjectIdentifier id) throws SQLException
	{
		// Datafiles and CascadeConstraints count only with Contents set; Contents with
		// CascadeConstraints gives the DROP text, then INCLUDING CONTENTS CASCADE CONSTRAINTS.
		if (!option(EnumTablespaceProperties.Contents))
			return scripter.drop(con, id);
		return scripter.drop(con, id) + " INCLUDING CONTENTS" + (option(EnumTablespaceProperties.Datafiles) ? " AND DATAFILES" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (option(EnumTablespaceProperties.CascadeConstraints) ? " CASCADE CONSTRAINTS" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
