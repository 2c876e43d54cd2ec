/*
 * Supplies the DB2-specific parts of the shared compile action: the name column's width and
 * heading, a routine that fills an SWT table with one row per compile error, and the text shown
 * when the action fails. manageExceptions walks the error list and the exception list of an
 * ActionResult side by side, so the two lists must match by position. Each row shows batch number,
 * batch line, line position and message.
 */
package com.lanronia.talon.ui.actions.thunderbolt.db2;

import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.sqlengine.SQLEngineException;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.actions.thunderbolt.AbstractCompileAction;
import com.ibm.icu.text.MessageFormat;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Implements compile functionality for DB2 objects.
 *
 */
public class ETDB2CompileAction
	extends AbstractCompileAction
{

	public int getNameColSize()
	{
		return 10;	
	}

	public String getNameColText()
	{
		return ETMessages.ETDB2CompileAction_1;
	}
	
	public void manageExceptions(ActionResult actionResult, Table table)
	{
				
		// Both iterators advance together. exceptionIter.next() is called once per error without a
		// hasNext check, so the exception list needs at least as many entries as the error list,
		// or NoSuchElementException is thrown.
		Iterator errorIter = actionResult.getErrors().iterator();
		Iterator exceptionIter = actionResult.getExceptions().iterator();
				
		while (errorIter.hasNext())
		{
			String nextError = (String)errorIter.next();

			Object exception = exceptionIter.next();
			// A pair whose exception is not an SQLEngineException adds no row, but both iterators
			// have still moved on, so later pairs stay aligned.
			if (exception instanceof SQLEngineException)
			{
				SQLEngineException nextException = (SQLEngineException)exception;
					
				TableItem item = new TableItem(table, SWT.NULL);
				
				item.setText(new String[]{
					Integer.toString(nextException.getBatchNumber()),
					Long.toString(nextException.getBatchLineNumber()),
					Integer.toString(nextException.getBatchLinePosition()),
					nextError.toString()});

				// The raw message is stored on the row so it can be read back from the table item.
				item.setData(nextError);
			}
			
		}				
	}

	public String manageActionFail(IActionResultStatus actionResultStatus)
	{
		return getErrorMessage(actionResultStatus.getActionResult());
	}
	
	private String getErrorMessage(ActionResult result)
	{
		Collection errors = result.getErrors();
		
		// The count goes in as a string, so three errors give "3" as the first argument.
		Object[] errorArgs = new Object[]
		{
			Integer.toString(errors.size()),
			ETTypeTranslator.toEnumObjectType(getFirstTypeEnum()).getClassName()
		};
		
		String failMessage = MessageFormat.format(
			ETMessages.ETDB2CompileAction_2, errorArgs);

		
		// The success text comes first, then a blank line made of two separators, then the failure
		// text.
		return getSuccessMessage() + LINE_SEPARATOR + LINE_SEPARATOR  
			+ failMessage; 

	}
}
