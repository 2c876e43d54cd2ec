/*
 * Reports the failures of an Oracle compile action. manageExceptions fills an SWT table with one
 * row for each Error in the result output, and manageActionFail logs the result's error strings as
 * one MultiStatus and returns a message for the user. Both the log summary and that message count
 * failed objects through numFailed, because one object can produce several error rows.
 */
package com.lanronia.talon.ui.actions.thunderbolt.oracle;

import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.actions.oracle.Error;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.actions.thunderbolt.AbstractCompileAction;
import com.ibm.icu.text.MessageFormat;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.internal.runtime.RuntimeLog;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ETOracleCompileAction extends AbstractCompileAction {

    /*
     * The number of actual failed objects; each object can cause multiple
     * lines in the errors table
     */
   private int numFailed(ActionResult result) {
      // Errors are collapsed by object identifier, so three errors where two come from the same
      // object give a count of 2.
      Set objs = new HashSet();

      if (result.getOutput() != null) { // map to the object
         ObjectIdentifier ident;
         for (Iterator it = result.getOutput().iterator(); it.hasNext();) {
            Error error = (Error) it.next();
	     ident = error.getObjectRoot().getObjectIdentifier();
            if (!objs.contains(ident))
               objs.add(ident);
         }
      }
      else if (result.getErrors() != null)
         return result.getErrors().size();

      // When both the output and the errors are null, the set stays empty and this returns 0.
      return objs.size();
   }

    /*
     * This builds the error message shown to the user. Lets the user know how
     * many actually failed
     */
   private String getErrorMessage(ActionResult result) {

      Object[] objs = new Object[2];

      // These two values fill the placeholders of the confirmation message: the total number of
      // object roots, then the class name of the first type, for example 5 roots of one type.
      objs[0] = Integer.toString(objectRoots.size());
      objs[1] = ETTypeTranslator.toEnumObjectType(getFirstTypeEnum()).getClassName();
      String msg = MessageFormat.format(tbAction.getConfirmationMessage(), objs);

      objs = new Object[1];
      // The failed count fills the single placeholder of the failure text, so 5 attempted and 2
      // failed gives the confirmation line and then a line stating 2.
      objs[0] = Integer.toString(numFailed(result));
      String failMessage = MessageFormat.format(ETMessages.ETOracleCompileAction_2, objs);

      // The two separators leave one blank line between the confirmation text and the failure
      // count.
      return (msg + LINE_SEPARATOR + LINE_SEPARATOR + failMessage);
   }

    /*
     * @see
     * com.lanronia.talon.ui.actions.thunderbolt.AbstractCompileAction#getNameColText
     * ()
     */
    public String getNameColText() {
        return ETMessages.ETOracleCompileAction_1;
    }

    /*
     * @see
     * com.lanronia.talon.ui.actions.thunderbolt.AbstractCompileAction#getNameColSize
     * ()
     */
    public int getNameColSize() {
        return 25;
    }

    /*
     * @see
     * com.lanronia.talon.ui.actions.thunderbolt.AbstractCompileAction#manageExceptions
     * (com.lanronia.dbobject.facilities.actions.ActionResult,
     * org.eclipse.swt.widgets.Table)
     */
    public void manageExceptions(ActionResult result, Table table) {
        Collection col = result.getOutput();
        TableItem item;

        Error error;

        ObjectIdentifier ident;
        if (col != null) {
            Iterator iter = col.iterator();
            while (iter.hasNext()) {
                error = (Error) iter.next();
                item = new TableItem(table, SWT.NONE);
                ident = error.getObjectRoot().getObjectIdentifier();
                // The four strings fill the table columns in order: the object's unique name
                // (false argument), the error line, the position and the message text.
                item.setText(new String[] { ident.getUniqueName(false),
                        Integer.toString(error.getLineNumber()),
                        Integer.toString(error.getPosition()),
                        error.getText() });
                // The Error object is attached to the row as well as its text.
                item.setData(error);
            }
        }
    }

    public String manageActionFail(IActionResultStatus actionResultStatus) {
        // add result messages to the log
        String plugin = actionResultStatus.getPlugin();
        int code = actionResultStatus.getCode();
        ActionResult res = actionResultStatus.getActionResult();
        String msg = MessageFormat.format(ETMessages.ETOracleCompileAction_3, new Object[] { numFailed(res) });
        Throwable exception = actionResultStatus.getException();

        MultiStatus multiStatus = new MultiStatus(plugin, code, msg, exception);
        // Each error string becomes a child ERROR status that shares the plugin id, code and
        // exception, so the logged MultiStatus takes error severity.
        for (Iterator iter = res.getErrors().iterator(); iter.hasNext();) {
            Status status = new Status(Status.ERROR, plugin, code, (String) iter.next(), exception);
            multiStatus.add(status);
        }
        RuntimeLog.log(multiStatus);

        // show the error message
        return getErrorMessage(res);
    }

}
