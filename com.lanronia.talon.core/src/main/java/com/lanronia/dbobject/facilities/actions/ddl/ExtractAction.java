/*
 * Builds one script text per selected object on a connection opened for the run and returns each
 * as a BufferedReader in the result's output. Each object forms a group with, when
 * ScriptDependencies is set, the objects the scripter reports as using it, found level by level.
 * The group's text is an optional use statement, the DROPs in reverse order, then the CREATEs in
 * order, each statement followed by the scripter's terminator. The first SQL failure or cancel
 * ends the whole run, and preview joins the produced readers into one string.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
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
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.utils.CanceledException;

/**
 * Extracts the CREATE script of objects as the server has them: the output is a BufferedReader per selected object.
 * Options: ScriptDependencies (the views that use the object follow it), ScriptStorage (storage clauses), ScriptUse (the
 * statement that makes the object's database or schema current goes first), ScriptDrop (a DROP before the CREATEs).
 */
public class ExtractAction extends ScriptAction
{
	public static final String EXTRACT = "Extract"; //$NON-NLS-1$
	public static final String EXTRACT_TO_PROJECT = "ExtractToProject"; //$NON-NLS-1$
	public static final String CATEGORY_DEPENDENCY_OPTIONS = "DependencyOptions"; //$NON-NLS-1$
	public static final String CATEGORY_SCRIPT_OPTIONS = "ScriptOptions"; //$NON-NLS-1$
	public static final String SCRIPT_DEPENDENCIES = "ScriptDependencies"; //$NON-NLS-1$
	public static final String SCRIPT_STORAGE = "ScriptStorage"; //$NON-NLS-1$
	public static final String SCRIPT_USE = "ScriptUse"; //$NON-NLS-1$
	public static final String SCRIPT_DROP = "ScriptDrop"; //$NON-NLS-1$

	/**
	 * @param name {@link #EXTRACT}, or {@link #EXTRACT_TO_PROJECT} for the same script written to project files
	 */
	public ExtractAction(String name, String display, ServerIdentifier server, DDLScripter scripter)
	{
		super(name, display, Messages.Extract_confirm, server, scripter);
		getOptionSet().addOption(new BooleanOption(CATEGORY_DEPENDENCY_OPTIONS, SCRIPT_DEPENDENCIES, false));
		getOptionSet().addOption(new BooleanOption(CATEGORY_SCRIPT_OPTIONS, SCRIPT_STORAGE, false));
		getOptionSet().addOption(new BooleanOption(CATEGORY_SCRIPT_OPTIONS, SCRIPT_USE, false));
		getOptionSet().addOption(new BooleanOption(CATEGORY_SCRIPT_OPTIONS, SCRIPT_DROP, false));
	}

	/**
	 * Only the four names registered in the constructor are read here, each as a BooleanOption.
	 */
	private boolean option(String name)
	{
		return ((BooleanOption) getOptionSet().getOption(name)).getBooleanValue();
	}

	public ActionValidationError validate(Collection<?> objects)
	{
		return null;
	}

	public String preview(Collection<?> objects)
	{
		// Runs the full extraction against the server; a failure becomes an ETRuntimeException
		// carrying the result's recorded error.
		ActionResult result = execute(objects);
		if (!result.getSuccess())
			throw new ETRuntimeException(result.getNextError(), result.getNextException());
		StringBuilder sb = new StringBuilder();
		try
		{
			for (Object reader : result.getOutput())
			{
				// Reading drains each reader, so the readers in this result are empty afterwards.
				for (String line = ((BufferedReader) reader).readLine(); line != null; line = ((BufferedReader) reader).readLine())
					sb.append(line).append('\n');
			}
		}
		catch (IOException e)
		{
			throw new ETRuntimeException(e.getMessage(), e);
		}
		return sb.toString();
	}

	public ActionResult execute(Collection<?> objects)
	{
		ActionResult result = new ActionResult();
		boolean dependencies = option(SCRIPT_DEPENDENCIES);
		// Shared across all selected objects, so an object already scripted as a dependent is
		// skipped when it is selected later.
		Set<ObjectIdentifier> scripted = new HashSet<ObjectIdentifier>();
		// The last use statement written; objects A and B in the same schema get one use
		// statement, before A only.
		String current = null;
		// Kept up to date through drops and creates so that a failure names the object being
		// scripted.
		ObjectIdentifier id = null;
		ConnectionWrapper wrapper = null;
		try
		{
			wrapper = open();
			Connection con = wrapper.getConnection();
			for (Object object : objects)
			{
				id = identifier(object);
				if (!scripted.add(id))
					continue;
				List<ObjectIdentifier> group = new ArrayList<ObjectIdentifier>();
				group.add(id);
				// The group grows while it is walked, so dependents of dependents are reached: T
				// used by V1, V1 used by V2 gives [T, V1, V2].
				for (int i = 0; dependencies && i < group.size(); i++)
				{
					for (ObjectIdentifier dependent : scripter.usedBy(con, group.get(i)))
					{
						if (scripted.add(dependent))
							group.add(dependent);
					}
				}
				StringBuilder sb = new StringBuilder();
				// With ScriptUse off, use stays null and nothing is written.
				String use = option(SCRIPT_USE) ? scripter.use(id) : current;
				if (option(SCRIPT_USE) && !use.equals(current))
					sb.append(use).append(scripter.terminator()).append("\n\n"); //$NON-NLS-1$
				current = use;
				// For the group [T, V1, V2] this writes DROPs of V2, V1, then T.
				if (option(SCRIPT_DROP))
				{
					// the objects that use another are dropped first
					for (int i = group.size() - 1; i >= 0; i--)
						sb.append(scripter.drop(con, id = group.get(i))).append(scripter.terminator()).append('\n');
					sb.append('\n');
				}
				for (ObjectIdentifier member : group)
				{
					// Throws CanceledException on cancel, which the catch below records without
					// notifying observers.
					begin(id = member);
					for (String statement : scripter.create(con, member, option(SCRIPT_STORAGE)))
						sb.append(statement).append(scripter.terminator()).append('\n');
					sb.append('\n');
				}
				// Dependents share the reader of the object that pulled them in.
				result.getOutput().add(new BufferedReader(new StringReader(sb.toString())));
			}
		}
		catch (SQLException e)
		{
			// Readers of objects finished before the failure stay in the output.
			fail(result, id, e, null);
		}
		catch (CanceledException e)
		{
			fail(result, id, e, null);
		}
		finally
		{
			// Null when open() failed; otherwise the connection is closed on every path.
			if (wrapper != null)
				wrapper.close();
		}
		return result;
	}
}
