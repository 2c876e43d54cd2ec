package com.lanronia.talon.ui.launcher.datatype;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.sql.Types;

import org.apache.commons.logging.Log;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles the creation of the default cell editor used while displaying results from query 1. This will handle input changes in a column.
 *  
 * <h2>Purpose:</h2>
 * <p>
 * Use this factory whenever you need to bring up an editor for a user to change values in a column from query 1
 * </p>
 */
public final class DefaultDataEditorFactory {
    private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),DefaultDataEditorFactory.class);
	
    private DefaultDataEditorFactory() {}
    
    /**
     * Creates an editor dialog of the correct type to support the given column.
     * 
     * @param parentShell
	 *            the parent shell, or null to create a top-level shell
     * @param serverIdentifier 
     * 				unique identifier object for a server definition
     * @param datatype 
     * 				the data type of the column to edit
     * @param initialValue 
     * 				the initial value to place in the edit field
     * @return an editor dialog wrapper for the new editor created from dialog
     */
    public static Dialog createEditor(final Shell parentShell, final ServerIdentifier serverIdentifier, final Datatype datatype, final String initialValue) {
        final Integer baseType = datatype.getBaseType();
        if (datatype.isUserDefined()) {
            return new InputDialog(parentShell, ETMessages.etDefaultDataEditorFactory0, ETMessages.etDefaultDataEditorFactory1, initialValue, null);
        } else if (baseType == null){
        	log.debug(new StringBuilder(String.valueOf(ETMessages.etDefaultDataEditorFactory2)).append(datatype.toString()).toString());
            return null;
        }
        switch (datatype.getBaseType()) {
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return new DateTimeInputDialog(parentShell, ETMessages.etDefaultDataEditorFactory3, ETMessages.etDefaultDataEditorFactory4, initialValue, null);
        case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.VARCHAR:
        case Types.DISTINCT:
        case Types.REF:
        
        case Types.NULL:
        case Types.JAVA_OBJECT:
        case Types.BOOLEAN:
        case Types.OTHER:
        
        case Types.DATALINK:
        case Types.ARRAY:
        case Types.BLOB:
        case Types.CLOB:
        	return new InputDialog(parentShell, ETMessages.etDefaultDataEditorFactory5, ETMessages.etDefaultDataEditorFactory6, initialValue, null);
		default:
			log.debug(new StringBuilder(String.valueOf(ETMessages.etDefaultDataEditorFactory7)).append(datatype.toString()).toString());
            return null;
        }
    }
}
