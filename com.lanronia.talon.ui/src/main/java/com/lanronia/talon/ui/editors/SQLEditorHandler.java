package com.lanronia.talon.ui.editors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The commands of the SQL editor: Execute SQL (Ctrl+E) and Explain Plan, on the active SQL editor.
 */
public class SQLEditorHandler extends AbstractHandler
{
	public static final String EXECUTE_SQL = "com.lanronia.talon.ui.editors.executeSQL"; //$NON-NLS-1$

	public Object execute(ExecutionEvent event)
	{
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		if (editor instanceof MultiPageSQLEditor)
		{
			if (EXECUTE_SQL.equals(event.getCommand().getId()))
				((MultiPageSQLEditor) editor).execute();
			else
				((MultiPageSQLEditor) editor).explainPlan();
		}
		return null;
	}
}
