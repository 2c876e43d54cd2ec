/*
 * Lets a launch configuration name a stored routine on a datasource and hold the values for its
 * input parameters. initializeFrom reads the routine's catalog, schema, package, name, specific
 * name and object type from the configuration. It then builds a ConfigHandlerImpl and fills the
 * parameter table, but only when the datasource is connected and an object name is set.
 * performApply writes the same attributes back, plus one string memento per parameter keyed by the
 * parameter's parent followed by its name. In the table, a TableCursor handles navigation. Clicks
 * or the space key reach handleTableEdit, which either toggles the Null or Default flags or lays a
 * type-specific editor over the Value cell. That editor writes back through IETUpdatable.update
 * and tears itself down when it loses focus or gets a default selection. canLaunch is set by
 * initializeParametersTable, cleared by updateParametersTable, and checked by isValid and
 * performApply.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.launcher.contentprovider.ETINParameterContentProvider;
import com.lanronia.talon.ui.launcher.contentprovider.ETParameterRequest;
import com.lanronia.talon.ui.launcher.datatype.DatatypeFormat;
import com.lanronia.talon.ui.launcher.labelprovider.ETParameterTableLabelProvider;
import com.lanronia.talon.ui.launcher.objectpopulation.ConfigHandlerImpl;
import com.lanronia.talon.ui.util.AutoResizeTableLayout;
import com.lanronia.talon.ui.widgets.IETUpdatable;
import com.lanronia.talon.ui.widgets.TableUtils;
import com.lanronia.talon.ui.widgets.gface.custom.FileChooserControl;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.nebula.widgets.cdatetime.Messages;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * The main tab for a stored routine launch configuration.
 * 
 */
@SuppressWarnings("restriction")
public class ETProcedureMainTab extends ETBaseProcedureMainTab
{
    /**
     * Used only for debug output: parse failures, the datatype of some editor requests, and type
     * lookup failures.
     */
    private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETProcedureMainTab.class);

    /**
     * Every image handed out by getImage and getCachedImage is appended here, once per call, so
     * repeated calls add repeated entries; dispose passes the whole list to
     * ETIconManager.unregisterImages.
     */
    private List<Image> images = new ArrayList<Image>();

    /**
     * Pattern for storing date, time and timestamp parameter values as text: a 12-hour clock with
     * milliseconds and an AM/PM marker. The widget's display pattern is separate and set in
     * createDateTimeCombo.
     */
    public static final String STORAGE_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss.SSS a";
    
    private Label lblRoutineName;

    private Text txtRoutineName;

    private Label lblRoutineType;

    private Button btnRoutineName;

    private Label lblParameters;

    /**
     * Rebuilt from the configuration in initializeFrom and again at the end of performApply; it
     * stays null until initializeFrom has run, and the datasource ID, routine identifier and saved
     * parameter values are all read through it.
     */
    private ConfigHandlerImpl configHandler;

    /**
     * These name parts are set either from a chosen identifier in updateModelElements or from
     * configuration attributes in initializeFrom. performApply writes them back; null parts are
     * stored as empty strings.
     */
    private String catalogName;

    private String schemaName;

    private String packageName;

    private String objectName;

    /**
     * A null value means no routine type is known; it selects the NOTFOUND icon, and
     * getSelectedObjectType maps it to DEFAULT for the vendor support check.
     */
    private EnumObjectType objectType;

    private String specificName;

    /**
     * One instance serves the table, the table cursor, the datasource combo and both push buttons,
     * so every handler first dispatches on the event source.
     */
    protected class WidgetListener extends ETBaseProcedureMainTab.WidgetListener implements KeyListener, MouseListener
    {
        public void mouseDoubleClick(final MouseEvent e)
        {
        }

		/**
		 * @see MouseListener#mouseDown(MouseEvent)
		 */
		public void mouseDown(final MouseEvent e)
		{
		    Object source = e.getSource();
		    // A click on the cursor edits the cell it already covers; a click on the table itself
		    // first resolves which row and column lie under the pointer.
		    if (source == fTableCursor) 
		    {
		        handleCurrentCursorTableEdit();
		    }
		    if (source == fParameterTable)
		    {
		        Point pt = new Point(e.x, e.y);
		        TableItem mouseItem = fParameterTable.getItem(pt);
		        TableColumn mouseColumn = TableUtils.getTableColumn(fParameterTable, pt);
		        int mouseColumnIndex = TableUtils.getColumnIndex(fParameterTable, mouseColumn);
		        // handleTableEdit returns without doing anything if the click landed outside any
		        // row or column.
		        handleTableEdit(mouseItem, mouseColumn, mouseColumnIndex);
		    }
		}

		public void mouseUp(final MouseEvent e)
		{
		}

		/**
		 * @see KeyListener#keyPressed(KeyEvent)
		 */
		public void keyPressed(KeyEvent e)
		{
		    Object source = e.getSource();
		    if (source == fTableCursor)
		    {
				// Only the space key starts an edit on the cursor; other keys on the cursor are
				// ignored, and keys anywhere else just revalidate the dialog.
				if (' ' == e.character)
				{
				    handleCurrentCursorTableEdit();
				}
		    }
		    else
		    {
		        updateLaunchConfigurationDialog();
		    }
		}

		/**
		 * @see KeyListener#keyReleased(KeyEvent)
		 */
		public void keyReleased(KeyEvent e)
		{
		}

		/**
		 * @see ETBaseProcedureMainTab.WidgetListener#focusGained(FocusEvent)
		 */
		@Override
		public void focusGained(FocusEvent e)
		{
		    super.focusGained(e);
		}

		/**
		 * @see ETBaseProcedureMainTab.WidgetListener#focusLost(FocusEvent)
		 */
		@Override
		public void focusLost(FocusEvent e)
		{
		    super.focusLost(e);
		}

		/**
		 * @see ETBaseProcedureMainTab.WidgetListener#modifyText(ModifyEvent)
		 */
		@Override
		public void modifyText(ModifyEvent e)
		{
            super.modifyText(e);
            
		    Object source = e.getSource();
		    // A different datasource makes the chosen routine meaningless, so the type, name
		    // display and parameter table are cleared; clearing the table also sets canLaunch to
		    // false.
		    if (source == comDatasource)
		    {		    
		        objectType = null;

		        updateRoutineTypeLabel();
		        updateRoutineNameText(null);
		        updateParametersTable();
		    }
		    
		    updateLaunchConfigurationDialog();
		}

		/**
		 * @see ETBaseProcedureMainTab.WidgetListener#widgetDefaultSelected(SelectionEvent)
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent e)
		{
		    super.widgetDefaultSelected(e);
		    
		    Object source = e.getSource();
			if (source == fTableCursor)
			{
				handleCurrentCursorTableEdit();
			}
		}

		/**
		 * @see ETBaseProcedureMainTab.WidgetListener#widgetSelected(SelectionEvent)
		 */
		@Override
		public void widgetSelected(SelectionEvent e)
		{
		    super.widgetSelected(e);
		    
			Object source = e.getSource();
			if (source == fTableCursor)
			{
				// Keeps the table's row selection in step with the cursor as it moves.
				TableItem cursorItem = fTableCursor.getRow();
				// Set the selection
				fParameterTable.setSelection(new TableItem[]{cursorItem});
			}
			else if (source == comDatasource)
			{
				objectType = null;
				
		        updateRoutineTypeLabel();
		        updateRoutineNameText(null);
		        updateParametersTable();
			}
			else 
			{
			    // The routine chooser and Refresh both need a live connection; if the user cancels
			    // the connect prompt, the handler returns before the dialog is revalidated.
			    if (connectDatasourceWithCancelFlag())
			    {
			        return;
			    }
			    
		        if (source == btnRoutineName)
				{
					handleRoutineButtonSelected();
				}
				else if (source == btnRefresh)
				{
				    initializeParametersTable(false);
				}
			}
			updateLaunchConfigurationDialog();
		}
	}

    /**
     * Reuses the cursor's own row and column, so no coordinate lookup is needed, unlike the mouse
     * path.
     */
    private void handleCurrentCursorTableEdit() 
    {
        // Find the coordinates of the cursor
        TableItem cursorItem = fTableCursor.getRow();
        int cursorColumnIndex = fTableCursor.getColumn();
        TableColumn cursorColumn = fParameterTable.getColumn(cursorColumnIndex);
        handleTableEdit(cursorItem, cursorColumn, cursorColumnIndex);
    }

    /**
     * Dispatches on the column's header text. The Null and Default columns toggle flags in place,
     * while the Value column opens an overlay editor; cells that TableUtils.canModify rejects are
     * left alone.
     */
    private void handleTableEdit(TableItem tableItem, TableColumn tableColumn, int columnIndex) 
    {
        // Initialize editor value
        if (tableItem == null || tableColumn == null) 
        {
            return;
        }
        if (!TableUtils.canModify(fParameterTableViewer, tableItem, tableColumn))
        {
		    // the cell can't be modified
		    return;
        }
        String property = tableColumn.getText();
        TableItem[] allItems = fParameterTable.getItems();
        int currentRow = fParameterTable.indexOf(tableItem);
        ETParameterValueBase paramValue = (ETParameterValueBase) tableItem.getData();
        if (COL_NULL_TEXT.equals(property))
        {
			// Setting Null is allowed only when defaultCanBeFalse agrees, meaning this row is not
			// on default or no earlier row is. Clearing Null is always allowed.
			if (!paramValue.useNull())
			{
				if (defaultCanBeFalse(allItems, currentRow))
				{
				    paramValue.setNull(true);
				}
			}
			else
			{
				    paramValue.setNull(false);
			}
        	
            fParameterTableViewer.refresh(paramValue);
            // The cursor is made visible and redrawn so the toggled state shows straight away
            // under it.
            fTableCursor.setVisible(true);
            fTableCursor.redraw();
            
            updateLaunchConfigurationDialog();
        }
        else if (COL_DEFAULT_TEXT.equals(property))
        {
        	// Turning Default on marks this row and every later row. For example, with rows 0 to
        	// 3, enabling row 2 also sets row 3. Turning it off is refused while any earlier row
        	// uses default, so in that example row 3 cannot be cleared while row 2 is set, but row
        	// 2 can.
        	if (!paramValue.useDefault())
        	{
	        	for (int i = currentRow; i < allItems.length; i++)
	        	{
	        	    ETParameterValueBase valueBase = (ETParameterValueBase) allItems[i].getData();
	        	    valueBase.setDefault(true);
	
	        	    fParameterTableViewer.refresh(valueBase);
	        	}
        	}
        	else
        	{
        	    if (defaultCanBeFalse(allItems, currentRow))
				{
        	        paramValue.setDefault(false);
					fParameterTableViewer.refresh(paramValue);
				}
        	}
        	
        	fTableCursor.setVisible(true);
            fTableCursor.redraw();
        	
            updateLaunchConfigurationDialog();        	
        } 
        else if (COL_VALUE_TEXT.equals(property))
        {
            // The mouse path can pass an index that TableUtils could not resolve; it is looked up
            // again here. setItemEditor drops the editor if the index is still negative.
            if (columnIndex < 0) 
            {
                columnIndex = TableUtils.getColumnIndex(fParameterTable, tableColumn);
            }
            Control editor = createParameterEditor(paramValue);
			setItemEditor(tableItem, columnIndex, editor);
        }       
    }

    /**
     * Picks the editor from the parameter's datatype. User-defined types and character, binary,
     * boolean and other object types get a free text editor. Numeric types get a text editor that
     * rejects unparseable input. Date, time and timestamp types get a CDateTime, and BLOB or CLOB
     * get a file chooser. Any other type leaves the editor null, which clears the cell's editor.
     */
    @SuppressWarnings("deprecation")
	private Control createParameterEditor(ETParameterValueBase paramValue)
    {
        Control editor = null;

		Parameter parameter = paramValue.getParameter();
	    // A parameter with no value yet starts its editor with an empty string.
	    String oldValue = paramValue.getValue() == null ? "" : paramValue.getValue();
	    if (parameter.getDatatype().isUserDefined())
	    {
	        // user defined type
	    	editor = createTextEditor(fParameterTableViewer, fTableEditor, fTableCursor, oldValue, paramValue, false, parameter.getDatatype());
	    }
	    else
	    {
		    switch (parameter.getDatatype().getBaseType_())
		    {
            case Types.BIT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.NULL:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BOOLEAN:
            case Types.DATALINK:
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.ARRAY:
            case Types.REF:
            	return createTextEditor(fParameterTableViewer, fTableEditor, fTableCursor, oldValue, paramValue, false, parameter.getDatatype());
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
            case Types.DOUBLE:
            	return createTextEditor(fParameterTableViewer, fTableEditor, fTableCursor, oldValue, paramValue, true, parameter.getDatatype());
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
            	return createDateTimeCombo(fParameterTableViewer, fTableEditor, fTableCursor, oldValue, paramValue);
		    case Types.BLOB:
		    case Types.CLOB:
		    	editor = createExternalFileEditor(fParameterTableViewer, fTableEditor, fTableCursor, oldValue, paramValue);
            	break;
		    default:
		    	break;
		    }
		    // Reached only for BLOB, CLOB and unlisted base types, because the other cases return
		    // before this line.
		    log.debug(ETMessages.etProcedureMainTab9 + parameter.getDatatype().toString()); 
	    }

	    return editor;
    }
    
    private void setItemEditor(TableItem tableItem, int columnIndex, Control editor) {
        if (columnIndex < 0) {
            editor.dispose();
            return;
        }
        // The editor takes the row's colours and the focus before being placed, so the focus
        // listeners that tear it down are already in effect.
        if (editor != null) {
            editor.setForeground(tableItem.getForeground());
            editor.setBackground(tableItem.getBackground());
            editor.setFocus();
        	editor.addTraverseListener(new TraverseListener()
        	{
				public void keyTraversed(TraverseEvent e) {
				    int keyCode = e.keyCode;
				}
        	});
    	    
            // move the table cursor to specific cell
            fTableCursor.setVisible(false);
            // The cursor is hidden while the editor covers its cell; each editor's teardown makes
            // it visible again and gives it back the focus.
            fTableCursor.setSelection(tableItem, columnIndex);
            // layout the editor over the table cursor
            fTableEditor.setEditor(editor, tableItem, columnIndex);
        } else {
            fTableEditor.setEditor(null, tableItem, columnIndex);
        }
    }

    /**
     * Returns false only when the given row uses default and some earlier row also does. Every
     * other case returns true. With defaults on rows 1 to 3, row 1 gives true and row 2 gives
     * false.
     */
    private boolean defaultCanBeFalse(TableItem[] items, int currentRow) {
		if (((ETParameterValueBase) items[currentRow].getData()).useDefault())
		{
			for (int i = 0; i < currentRow; i++)
				if (((ETParameterValueBase) items[i].getData()).useDefault())
					return false;
		}
		else
			return true;
		return true;
	}

	private CDateTime createDateTimeCombo(final TableViewer tableViewer, final TableEditor tableEditor, final TableCursor tableCursor, String initValue, final IETUpdatable updatable) {
        final CDateTime cdt = new CDateTime(tableViewer.getTable(), 32771);
        cdt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The widget shows dates with the pattern the nebula widget's own messages supply, while
        // values are stored using STORAGE_DATE_FORMAT.
        cdt.setPattern(Messages.getString("timestamp_format"));
        final SimpleDateFormat storeDateFormat = new SimpleDateFormat(STORAGE_DATE_FORMAT);
        // A blank stored value leaves the widget with no selection. A stored value that does not
        // parse is replaced by the current time.
        if (!StringUtils.isBlank(initValue)) {
            Date oldDate = null;
            try {
                oldDate = storeDateFormat.parse(initValue);
            } catch (ParseException pe) {
                log.debug(pe.fillInStackTrace(), pe);
                oldDate = new Date(System.currentTimeMillis());
            }
            cdt.setSelection(oldDate);
        }
        cdt.addFocusListener(new FocusListener() {
        	// Writes the widget's current selection back as soon as it gains focus, so a freshly
        	// opened editor already stores a formatted value.
        	public void focusGained(FocusEvent e) {
        	    Date newDate = cdt.getSelection();
    		    if (newDate != null) updatable.update(storeDateFormat.format(newDate));
	    	    tableViewer.refresh(updatable);
    		    updateLaunchConfigurationDialog();
        	}

			public void focusLost(FocusEvent e) {
        	    // commit applies any half-typed text before the selection is read. The value is
        	    // stored before the editor is disposed because tableEditor.getEditor() returns
        	    // this same widget.
        	    cdt.commit();
        	    Date newDate = cdt.getSelection();
        	    if (newDate != null) {
        	        updatable.update(storeDateFormat.format(newDate));
        	    }
        	    tableViewer.refresh(updatable);
    		    tableEditor.getEditor().dispose();
    		    tableEditor.setEditor(null);
    		    tableCursor.setVisible(true);
    		    tableCursor.redraw();
    		    tableCursor.setFocus();
    		    updateLaunchConfigurationDialog();
			}
        });
        cdt.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
			}

			// Pressing Enter (default selection) ends the edit with the same store-then-teardown
			// steps as losing focus.
			public void widgetDefaultSelected(SelectionEvent e) {
                cdt.commit();
                Date newDate = cdt.getSelection();
		        if (newDate != null) updatable.update(storeDateFormat.format(newDate));
	    	    tableViewer.refresh(updatable);
    		    tableEditor.getEditor().dispose();
    		    tableEditor.setEditor(null);
    		    tableCursor.setVisible(true);
    		    tableCursor.redraw();
    		    tableCursor.setFocus();
    		    updateLaunchConfigurationDialog();
			}
        });
        cdt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
                // Every change is written back right away, so the dialog can revalidate while the
                // editor is still open.
                Date newDate = cdt.getSelection();
                if (newDate != null) {
	    	        updatable.update(storeDateFormat.format(newDate));
	    	    }
	    	    tableViewer.refresh(updatable);
	    	    updateLaunchConfigurationDialog();
			}
        });
        return cdt;
    }
    
	/**
	 * BLOB and CLOB values are entered as file chooser text, and the stored value is whatever text
	 * the chooser holds.
	 */
	private FileChooserControl createExternalFileEditor(final TableViewer tableViewer, final TableEditor tableEditor, final TableCursor tableCursor, String initValue, final IETUpdatable updatable) {
        final FileChooserControl fileChooser = new FileChooserControl(tableViewer.getTable(), SWT.NONE);
        if (initValue != "") {
            fileChooser.setText(initValue);
        }
        fileChooser.addFocusListener(new FocusListener() {
        	public void focusGained(FocusEvent e) 
        	{
        	}

			public void focusLost(FocusEvent e) 
			{
			    updatable.update(fileChooser.getText());
			    tableViewer.refresh(updatable);

			    // Disposing the editor and clearing the TableEditor's reference hands control back
			    // to the cursor; updateLaunchConfigurationDialog then revalidates using the stored
			    // text.
			    tableEditor.getEditor().dispose();
			    tableEditor.setEditor(null);
			    tableCursor.setVisible(true);
			    tableCursor.redraw();
			    tableCursor.setFocus();
				updateLaunchConfigurationDialog();
			}
        });
        fileChooser.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
                String newValue = fileChooser.getText();
                updatable.update(newValue.trim());
                tableViewer.refresh(updatable);
				updateLaunchConfigurationDialog();
			}
        });        
        return fileChooser;
    }

	/**
	 * For numeric types, a Verify listener builds the text as it would look after the edit, by
	 * replacing the range from e.start to e.end with e.text. It vetoes the change if
	 * DatatypeFormat.string2Datatype throws on that text.
	 */
	private Text createTextEditor(final TableViewer tableViewer, final TableEditor tableEditor, final TableCursor tableCursor, String initValue, final IETUpdatable updatable, boolean numOnly, final Datatype dataType) {
        final Text text = new Text(tableViewer.getTable(), SWT.NONE);
    	if (numOnly) {
	        Listener verifyListener = new Listener() {
	            public void handleEvent(Event e) {
	                StringBuffer buffer = new StringBuffer(text.getText());
	                buffer.replace(e.start, e.end, e.text);
	                
	                String newText = buffer.toString();
	                // An empty field or a lone minus sign is let through so the user can clear the
	                // value or begin a negative number; isValid later treats both as missing when
	                // a value is required.
	                if (!StringUtils.isEmpty(newText) && !newText.equals("-")) {
		                try {
		                    DatatypeFormat.string2Datatype(dataType, newText, null);
		                } catch (Exception exception) {
		                    e.doit = false;
		                    return;
		                }
	                }
	            }
	        };
	        text.addListener(SWT.Verify, verifyListener);
        }

        // The modify listener is added after the initial text is set, so filling in the old value
        // does not write it back.
        text.setText(initValue);
        text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
	    		updatable.update(text.getText().trim());
	    	    tableViewer.refresh(updatable);
	    		updateLaunchConfigurationDialog();
			}
        });
        text.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
                String newValue = text.getText();
	    	    // Text is trimmed before it is stored, both here and in the modify listener, so
	    	    // surrounding spaces never reach the parameter value.
	    	    updatable.update(newValue.trim());
	    	    tableViewer.refresh(updatable);
    		    tableEditor.getEditor().dispose();
    		    tableEditor.setEditor(null);
    		    tableCursor.setVisible(true);
    		    tableCursor.redraw();
    		    tableCursor.setFocus();
    		    updateLaunchConfigurationDialog();
			}
        });
        text.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
			}

			public void widgetDefaultSelected(SelectionEvent e) {
                String newValue = text.getText();
                updatable.update(newValue.trim());
                tableViewer.refresh(updatable);
    		    tableEditor.getEditor().dispose();
    		    tableEditor.setEditor(null);
    		    tableCursor.setVisible(true);
    		    tableCursor.redraw();
    		    tableCursor.setFocus();
    		    updateLaunchConfigurationDialog();
			}
        });
        // Selecting all means the first keystroke replaces the old value instead of being added to
        // it.
        text.selectAll();
        return text;
    }

	/**
	 * Returns true only when a connect was actually started and the user cancelled it. An unknown
	 * or already connected datasource returns false, so the caller goes on.
	 */
	private boolean connectDatasourceWithCancelFlag() 
	{
	    IETDatasource datasource = 
	        ETConfigurationManager.getDatasourcebyID(configHandler.getDatasourceID());

	    if (datasource != null && !datasourceConnected(datasource))
        {
            //connect
            IETContentProvider provider =
                ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());

            ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
            Properties properties = new Properties();
            properties.setProperty("promt.user.on.connect", "TRUE");
            // The two properties ask the connect command to prompt the user and to block, so
            // isCanceled is meaningful when execute returns.
            properties.setProperty("block.on.connect", "TRUE");
            connectCommand.setDatasourceID(datasource.getUniqueIdentifier());
            connectCommand.setProperties(properties);
            connectCommand.execute();
            return connectCommand.isCanceled();
        }
	    return false;
	}

	public ETProcedureMainTab() 
	{
		super();
		// Replaces the base class's listener before createControl runs, so every widget built
		// there registers this subclass's handlers.
		widgetListener = new WidgetListener();
		// Launch stays disabled until initializeParametersTable has loaded a routine's parameters.
		canLaunch = false;
		mode = "";
	}
	
	public ETProcedureMainTab(String mode)
	{
		this();
		// The mode is passed to the routine chooser in handleRoutineButtonSelected.
		this.mode = mode;
	}
	
	@Override
	public void createControl(Composite parent) 
	{
		Font font = parent.getFont();
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		GridLayout topLayout = new GridLayout();
		// Four columns fit the routine row: label, type icon, name field and Select button. The
		// parameter label, table and Refresh button each span all four.
		topLayout.numColumns = 4;
		comp.setLayout(topLayout);
		comp.setFont(font);

		super.createControl(comp);
        createRoutineNameEditor(comp);

		createParametersTableEditor(comp);
       
        Dialog.applyDialogFont(parent);
	}

	private void createRoutineNameEditor(Composite parent) 
	{
	    lblRoutineName = new Label(parent, SWT.NONE);
	    lblRoutineName.setText(ETMessages.etProcedureMainTab71);
	    GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
	    lblRoutineName.setLayoutData(gd);

	    lblRoutineType = new Label(parent, SWT.NONE);
	    lblRoutineType.setImage(getCachedImage(ETSharedImageEnum.PROCEDURE));
	    gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
	    lblRoutineType.setLayoutData(gd);
	    
	    txtRoutineName = new Text(parent, SWT.SINGLE | SWT.BORDER);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    txtRoutineName.setLayoutData(gd);
	    txtRoutineName.addModifyListener(widgetListener);
	    // The name field is display-only; it changes only through routine selection or when a
	    // configuration is loaded.
	    txtRoutineName.setEditable(false);

	    btnRoutineName = createPushButton(parent, ETMessages.etProcedureMainTab1, null); 
	    gd = new GridData();
	    gd.widthHint = BUTTONS_WIDTH;
	    btnRoutineName.setLayoutData(gd);
	    btnRoutineName.addSelectionListener(widgetListener);
	}

    /**
     * Creates the parameters table control.
     *
     * @param parent parent widget
     */
    private void createTableControl(Composite parent)
    {
        // Builds the Name, Type, Null, Default and Value columns in that order. The COL_*_INDEX
        // constants and the five layout weights depend on this order.
        fParameterTable = new Table(parent, SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        fParameterTable.setFont(parent.getFont());
        fParameterTable.setHeaderVisible(true);
        fParameterTable.setLinesVisible(true);
        fParameterTable.addSelectionListener(widgetListener);
        fParameterTable.addKeyListener((KeyListener) widgetListener);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
        data.widthHint = TABLE_WIDTH;
        // The height hint is one row; the grab flags let the table grow into whatever space the
        // dialog gives it.
        data.heightHint = fParameterTable.getItemHeight();
        data.horizontalSpan = 4;
        fParameterTable.setLayoutData(data);
        fTableLayout = new AutoResizeTableLayout(fParameterTable);
        fTableLayout.addColumnData(new ColumnWeightData(20));
        fTableLayout.addColumnData(new ColumnWeightData(15));
        fTableLayout.addColumnData(new ColumnWeightData(10));
        fTableLayout.addColumnData(new ColumnWeightData(10));
        fTableLayout.addColumnData(new ColumnWeightData(35));
        fParameterTable.setLayout(fTableLayout);
        fParameterTable.addMouseListener((MouseListener) widgetListener);

        TableColumn nameCol = new TableColumn(fParameterTable, SWT.LEFT);
        nameCol.setText(COL_NAME_TEXT);

        TableColumn typeCol = new TableColumn(fParameterTable, SWT.LEFT);
        typeCol.setText(COL_TYPE_TEXT);

        TableColumn nullCol = new TableColumn(fParameterTable, SWT.CENTER);
        nullCol.setText(COL_NULL_TEXT);

        TableColumn defaultCol = new TableColumn(fParameterTable, SWT.CENTER);
        defaultCol.setText(COL_DEFAULT_TEXT);

        TableColumn valueCol = new TableColumn(fParameterTable, SWT.LEFT);
        valueCol.setText(COL_VALUE_TEXT);

        for (int iColumn = 0; iColumn < fParameterTable.getColumnCount(); iColumn++)
        {
                TableColumn column = fParameterTable.getColumn(iColumn);
                // pack sizes each column to its header before AutoResizeTableLayout applies the
                // weights.
                column.pack();
        }

        fParameterTableViewer = new TableViewer(fParameterTable);
        fParameterTableViewer.setContentProvider(new ETINParameterContentProvider());
        fParameterTableViewer.setLabelProvider(new ETParameterTableLabelProvider());

        // A five-slot array of null cell editors is set later in initializeParametersTable, so
        // real editing goes through fTableEditor and the overlay controls, not the viewer's own
        // cell editors.
        ICellModifier cellModifier = new ETParameterCellModifier(fParameterTableViewer);
        fParameterTableViewer.setCellModifier(cellModifier);

        fTableEditor = new TableEditor(fParameterTable);
    	fTableEditor.grabHorizontal = true;
    	fTableEditor.grabVertical = true;
        fTableEditor.minimumHeight = fParameterTable.getItemHeight();
        fTableEditor.horizontalAlignment = SWT.LEFT;

        // The cursor supplies cell-by-cell keyboard navigation; its key, selection and mouse
        // events all go to widgetListener.
        fTableCursor = new TableCursor(fParameterTable, SWT.NONE);
        fTableCursor.addKeyListener((KeyListener) widgetListener);
        fTableCursor.addSelectionListener(widgetListener);    
        fTableCursor.addMouseListener((MouseListener) widgetListener);

        if (fParameterTable.getItemCount() > 0)
        {
            TableItem firstItem = fParameterTable.getItem(0);
            fParameterTable.setSelection(new TableItem[]{firstItem});
			fTableCursor.setSelection(firstItem, COL_VALUE_INDEX);
			fTableCursor.setVisible(true);
        }
    }

	/**
	 * A package keeps its own name as packageName and clears objectName. A package procedure or
	 * function takes catalog, schema and package from its parent. Any other routine clears
	 * packageName. Missing parts become empty strings, and a package leaves specificName
	 * unchanged.
	 */
	private void updateModelElements(ObjectIdentifier identifier) 
	{
		if (identifier == null)
		{
			return;
		}

		objectType = identifier.getType_();
		if(objectType.equals(EnumObjectType.PACKAGE)){
			catalogName = identifier.getCatalog() == null ? "" : identifier.getCatalog();
			schemaName = identifier.getSchema() == null ? "" : identifier.getSchema();
			packageName = identifier.getName() == null ? "" : identifier.getName();
			objectName = "";
		}
		else if(objectType.equals(EnumObjectType.PACKAGEPROCEDURE) || objectType.equals(EnumObjectType.PACKAGEFUNCTION)){
			ObjectIdentifier parentIden = identifier.getParent();
			catalogName = parentIden.getCatalog() == null ? "" : parentIden.getCatalog();
			schemaName = parentIden.getSchema() == null ? "" : parentIden.getSchema();
			packageName = parentIden.getName() == null ? "" : parentIden.getName();

			objectName = identifier.getName() == null ? "" : identifier.getName();
			specificName = identifier.getSpecific() == null ? "" : identifier.getSpecific();
		}
		else{
			catalogName = identifier.getCatalog() == null ? "" : identifier.getCatalog();
			schemaName = identifier.getSchema() == null ? "" : identifier.getSchema();
			packageName = "";

			objectName = identifier.getName() == null ? "" : identifier.getName();
			specificName = identifier.getSpecific() == null ? "" : identifier.getSpecific();
		}
	}

	/**
	 * A null identifier from the chooser means it was cancelled, and nothing changes. The
	 * parameter request built by initializeParametersTable reads the routine from configHandler.
	 */
	private void handleRoutineButtonSelected() 
	{
		IETDatasource dataSource = generateDatasourceFromPage();
		if (dataSource == null)
		{
			return;
		}
			
		IETDatabaseObjectProvider objectProvider = new ETStoredRoutineObjectProvider();
		ObjectIdentifier identifier = objectProvider.getDatabaseObject(getShell(), dataSource, mode);
		if(identifier != null)
		{
			updateRoutineNameText(identifier);
			updateModelElements(identifier);
			updateRoutineTypeLabel();
			
			getLaunchConfigurationDialog().updateButtons();
			
			initializeParametersTable(false);
		}
	}

    /**
     * Empties the viewer and disables launching, so isValid reports the missing-parameters error
     * until the table is loaded again.
     */
    private void updateParametersTable()
    {
        fParameterTableViewer.setInput(null);
        fParameterTableViewer.refresh();

        canLaunch = false;
    }

	private void updateRoutineNameText(ObjectIdentifier object)
	{
	    // Shows the name alone, or the name followed by its qualification, for example "PROC1 -
	    // SCHEMA1"; no identifier or no name clears the field.
	    if (object != null && object.getName() != null)
	    {
	        String fullyQualifiedName = ObjectIdentifierUtils.getObjectQualification(object);
	        if (StringUtils.isEmpty(fullyQualifiedName)) {
	        	txtRoutineName.setText(object.getName());
	        } else {
		        txtRoutineName.setText(object.getName() + " - " + fullyQualifiedName);
	        }
	    }
	    else
	    {
	        txtRoutineName.setText("");
	    }
	}

	private void updateRoutineTypeLabel()
	{
		Image image = null;
		// A null type shows NOTFOUND with no tooltip. A known type whose kind is not a function or
		// procedure gets a null image but still shows its type as the tooltip.
		if (objectType == null)
		{
			image = getCachedImage(ETSharedImageEnum.NOTFOUND);
			lblRoutineType.setToolTipText(null);
		}
		else
		{
			if (       objectType.equals(EnumObjectType.FUNCTION)
					|| objectType.equals(EnumObjectType.PACKAGEFUNCTION)	)
			{
				image = getCachedImage(ETSharedImageEnum.FUNCTION);
			}
			else if (   objectType.equals(EnumObjectType.PROCEDURE)
					 || objectType.equals(EnumObjectType.PACKAGEPROCEDURE) )	
			{
				image = getCachedImage(ETSharedImageEnum.PROCEDURE);
			}
			else if (objectType.equals(EnumObjectType.EXTENDEDPROCEDURE))
			{
				image = getCachedImage(ETSharedImageEnum.EXTENDED_PROCEDURE);
			}
			lblRoutineType.setToolTipText(objectType.toString());
		}
		lblRoutineType.setImage(image);
	}

	private void createParametersTableEditor(Composite parent) 
	{
	    lblParameters = new Label(parent, SWT.NONE);
	    lblParameters.setText(ETMessages.etProcedureMainTab72);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 4;
	    lblParameters.setLayoutData(gd);

	    createTableControl(parent);
	    
	    gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
	    gd.widthHint = BUTTONS_WIDTH;
	    gd.horizontalSpan = 4;
	    btnRefresh = createPushButton(parent, ETMessages.etProcedureMainTab73, null);
	    btnRefresh.setLayoutData(gd);
	    btnRefresh.addSelectionListener(widgetListener);
	}

	/**
	 * The header texts also serve as the viewer's column properties and as the keys that
	 * handleTableEdit matches, so these strings identify columns at run time.
	 */
	public static final String COL_NAME_TEXT = ETMessages.etProcedureMainTab8;
    
	public static final String COL_TYPE_TEXT = ETMessages.etProcedureMainTab7;
    
	public static final String COL_NULL_TEXT = ETMessages.etProcedureMainTab6;
    
	public static final String COL_DEFAULT_TEXT = ETMessages.etProcedureMainTab5;
    
	public static final String COL_VALUE_TEXT = ETMessages.etProcedureMainTab4;
	
	/**
	 * These indexes must match the column creation order in createTableControl.
	 */
	public static final int COL_NAME_INDEX = 0;
	public static final int COL_TYPE_INDEX = 1;
	public static final int COL_NULL_INDEX = 2;
	public static final int COL_DEFAULT_INDEX = 3;
	public static final int COL_VALUE_INDEX = 4;
	
	private Table fParameterTable;
	private TableViewer fParameterTableViewer;
	private TableEditor fTableEditor;
	private TableLayout fTableLayout;
	private TableCursor fTableCursor;
	/**
	 * Holds the Default column's width while it is hidden for DB2 procedures; -1 means the column
	 * is not hidden.
	 */
	private int oldDefaultColumnWidth = -1;

	private Button btnRefresh;

	public static final int BUTTONS_WIDTH = 75;
	public static final int TABLE_WIDTH = 500;

	@Override
	public Image getImage()
	{
	    // The image is recorded in images so that dispose can unregister it.
	    Image image = ETIconManager.getSharedCachedImage(ETSharedImageEnum.DATASOURCE_NOT_CONNECTED);
	    images.add(image);
	    return image;
	}

	protected Image getCachedImage(ETSharedImageEnum image) 
	{
	    Image img = ETIconManager.getSharedCachedImage(image);
	    images.add(img);
	    return img;
	}

	@Override
	public String getName() 
	{
	    return ETMessages.etProcedureMainTab22;
	}

	/**
	 * False when there is no datasource or no content provider for it; otherwise it asks the
	 * provider whether it is connected.
	 */
	private boolean datasourceConnected(IETDatasource datasource)
    {
		IETContentProvider provider =
		    datasource != null ?
		        	ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier()):
		        		null ;

        return provider != null ? provider.isConnected() : false;
    }

	@Override
	public void initializeFrom(ILaunchConfiguration configuration)
	{
	    super.initializeFrom(configuration);

		try
		{
			// Each attribute is read in its own try block, so one failing read leaves only that
			// field at its previous value.
			catalogName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", "");
		}
		catch (CoreException e)
		{
			// do nothing
		}

		try
		{
			schemaName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SCHEMA", "");
		}
		catch (CoreException e)
		{
			// do nothing
		}

		try
		{
			packageName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", "");
		}
		catch (CoreException e)
		{
			// do nothing
		}

		try
		{
			objectName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTNAME", "");
		}
		catch (CoreException e)
		{
			// do nothing
		}

		try
		{
			specificName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", "");
		}
		catch (CoreException e)
		{
			// do nothing
		}

		IETDatasource datasource = generateDatasourceFromPage();
		setEnabledOptions(datasource);
		
		try
		{
			String typeName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTTYPE", "");
			try
			{
				// A type name that EnumObjectType.get rejects becomes null, which shows the
				// NOTFOUND icon.
				objectType = EnumObjectType.get(typeName);
			}
			catch (ETRuntimeException rte)
			{
				objectType = null;
			    log.debug(rte.fillInStackTrace(), rte);
			}
			updateRoutineTypeLabel();
		}
		catch (CoreException e)
		{
			// do nothing
		}

		configHandler = new ConfigHandlerImpl(configuration); 
	    
		updateRoutineNameText(configHandler.getObjectIdentifier());

		// The table is loaded only when the datasource is already connected and a routine name
		// exists. Otherwise it is cleared and launching stays disabled; no connection is attempted
		// here.
		if( datasourceConnected(datasource) && !objectName.equals("") )
		{
			// revert set to true makes initializeParametersTable use the cached
			// savedUserParamSettings, which is filled from configHandler the first time.
			initializeParametersTable(true);
		}
		else
		{
			updateParametersTable();
		}
		updateLaunchConfigurationDialog();
	}

	private boolean canLaunch;
	private String mode;

	/**
	 * canLaunch is set before anything can fail or return early. Setting the input lets the
	 * content provider load the routine's parameters, and saved values are then laid over them by
	 * key.
	 */
	private void initializeParametersTable(boolean revert) 
	{
		// Init the parameters table
		canLaunch = true;
		ETParameterRequest req = 
		    new ETParameterRequest(
		            configHandler.getDatasourceID(),
		            configHandler.getObjectIdentifier(),
		            true); 

		fParameterTableViewer.setColumnProperties(new String[]{COL_NAME_TEXT, COL_TYPE_TEXT, COL_NULL_TEXT, COL_DEFAULT_TEXT, COL_VALUE_TEXT});
		fParameterTableViewer.setCellEditors(new CellEditor[5]);

		fParameterTableViewer.setInput(req);

		//Set user parameter values
		Map<?, ?> userParamValues;
		if (revert)
		{
			if (savedUserParamSettings == null)
			{
				savedUserParamSettings = configHandler.getUserParamValues();
			}
			userParamValues = savedUserParamSettings;
		}
		else
		{
			userParamValues = configHandler.getUserParamValues();
		}
		
		// Without saved values the method returns at this point, skipping the Default column
		// handling, the editor cleanup and the first-row cursor placement below.
		if (userParamValues == null || userParamValues.isEmpty())
		{
			updateLaunchConfigurationDialog();
			return;
		}
		
		if (!(fParameterTableViewer.getContentProvider() instanceof ETINParameterContentProvider))
		{
			return;
		}
		
		ETINParameterContentProvider contentProvider = (ETINParameterContentProvider) fParameterTableViewer.getContentProvider();
		Collection<?> paramValueCollection = contentProvider.getParameterValueCollection();
		if (paramValueCollection == null)
		{
			paramValueCollection = Collections.EMPTY_LIST;
		}
		
		//Get  serverIdentifier
		IETDatasource datasource =
		    ETConfigurationManager.getDatasourcebyID(configHandler.getDatasourceID());
		ServerIdentifier serverIdentifier = (ServerIdentifier) datasource.getData();
		
		//Run Through collection setting parameter values
		Iterator<?> paramIter = paramValueCollection.iterator();
		while(paramIter.hasNext())
		{
			ETParameterValueBase parameterValue = (ETParameterValueBase) paramIter.next();			
			// The key is the parameter's parent string followed by its name, the same form
			// getUserParameters writes, so values only match the routine they were saved for.
			String key = parameterValue.getParameter().getParent() + parameterValue.getName();

			if (!userParamValues.containsKey(key))
			{
				continue;
			}
			
			String userValue = (String) userParamValues.get(key);
			// The memento string restores whatever the parameter value object encodes into it,
			// which can include its null and default flags as well as the value.
			parameterValue.fromStringMemento(userValue);
			fParameterTableViewer.refresh(parameterValue);
		}

		//Hide the default column for DB2 procedures, restore it otherwise
		TableColumn column = fParameterTable.getColumn(COL_DEFAULT_INDEX);
		if (column.getText().equals(COL_DEFAULT_TEXT))
		{
			// For a DB2 procedure the Default column is hidden by saving its width and setting it
			// to zero and non-resizable. A non-resizable column later marks it as hidden and is
			// restored.
			if (EnumServerType.DB2.equals(serverIdentifier.getServerType()) && EnumObjectType.PROCEDURE.equals(configHandler.getObjectIdentifier().getType_()))
			{
				oldDefaultColumnWidth = column.getWidth();
				column.setWidth(0);
				column.setResizable(false);
			}
			else if (!column.getResizable())
			{
				fParameterTable.setLayout(fTableLayout);
				column.setWidth(oldDefaultColumnWidth);
				column.setResizable(true);
				oldDefaultColumnWidth = -1;
			}
		}
			
		// Disposes any editor left open so it does not float over rows that have just been
		// rebuilt.
		if (fTableEditor.getEditor() != null)
		{
			fTableEditor.getEditor().dispose();
			fTableEditor.setEditor(null);
		}
		
		// Puts the cursor on the first row's Value cell, ready for the space key or a click to
		// start editing.
		if (fParameterTable.getItemCount() > 0)
		{
			TableItem firstItem = fParameterTable.getItem(0);
			fParameterTable.setSelection(new TableItem[]{firstItem});
			fTableCursor.setSelection(firstItem, COL_VALUE_INDEX);
			fTableCursor.setVisible(true);
		}
	}

	@Override
	public void activated(ILaunchConfigurationWorkingCopy workingCopy) 
	{
	    // Reloads the whole tab from the working copy each time the tab is shown.
	    initializeFrom(workingCopy);
	}

    /**
     * Translates the routine type for the vendor check. PACKAGE, null and any other type map to
     * DEFAULT.
     */
    private ETElementTypeEnum getSelectedObjectType()
    {
        if(objectType == EnumObjectType.FUNCTION)
        {
            return ETElementTypeEnum.FUNCTION;
        }
        if (objectType == EnumObjectType.PROCEDURE)
        {
            return ETElementTypeEnum.PROCEDURE;
        }
        if (objectType == EnumObjectType.EXTENDEDPROCEDURE)
        {
            return ETElementTypeEnum.EXTENDEDPROCEDURE;
        }
		if (objectType == EnumObjectType.PACKAGEFUNCTION)
		{
			return ETElementTypeEnum.PACKAGEFUNCTION;
		}
		if (objectType == EnumObjectType.PACKAGEPROCEDURE)
		{
			return ETElementTypeEnum.PACKAGEPROCEDURE;
		}
        return ETElementTypeEnum.DEFAULT;
    }
    
    /**
     * Returns false when the configuration has no datasource ID or its attribute read fails.
     */
    public boolean isFunctionSupportedByVendor(ILaunchConfiguration configuration) {
        boolean isSupported = false;
        try {
            String datasourceID = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", "");
            if (!StringUtils.isEmpty(datasourceID)) {
                IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);
                isSupported = 
                    NodeCallableTester.isObjectTypeSupported(getSelectedObjectType(), datasource.getServerType());
            }
        } catch (CoreException e) {
            log.debug(e.fillInStackTrace(), e);
        }
        
        return isSupported;
    }

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) 
	{
	    // Checks run in order and stop at the first failure: base class, routine name, canLaunch,
	    // required parameter values, then vendor support. Each failure sets its own message.
	    setErrorMessage(null);

	    if (!super.isValid(launchConfig))
		{
			return false;
		}
	    
		if (txtRoutineName.getText().trim().length() <= 0)
		{
			setErrorMessage(ETMessages.etProcedureMainTab63);
			return false;
		}

		if (!canLaunch)
		{
			setErrorMessage(ETMessages.etProcedureMainTab10);
			return false;
		}
		
		TableItem[] tableItems = fParameterTable.getItems();
		for (int i = 0; i < tableItems.length; i++)
		{
			if (!(tableItems[i].getData() instanceof ETParameterValueBase))
			{
				continue;
			}
	
			ETParameterValueBase parameterValue = (ETParameterValueBase) tableItems[i].getData();
			Parameter parameter = parameterValue.getParameter();
			Datatype datatype = parameter.getDatatype();
	
			// A value counts as missing when the datatype needs one, neither Null nor Default is
			// set, and the text is empty or only "-". A half-typed negative number therefore fails
			// here.
			if (DatatypeFormat.valueRequired(datatype) && 
					!parameterValue.useNull() &&
					!parameterValue.useDefault() && 
					(StringUtils.isEmpty(parameterValue.getValue())
							|| parameterValue.getValue().equals("-")))
			{
				setErrorMessage(ETMessages.etProcedureMainTab2);
				return false;
			}
		}

		if(!isFunctionSupportedByVendor(launchConfig))
		{
		    setErrorMessage(ETMessages.etProcedureMainTab68);
		    return false;
		}
		return true;
	}
	
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) 
	{
		// Parameter values are written only after a routine's table has loaded. If the
		// configuration is not dirty, the saved baseline is refreshed from it first, so
		// getUserParameters merges onto current values.
		if (canLaunch)
		{
			//Update saved user param settings
			if (!configuration.isDirty())
			{
				savedUserParamSettings = configHandler.getUserParamValues();
			}
			
			Map<String, String> userParamSettings = getUserParameters();
			
			if (userParamSettings != null) 
			{
				configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PARAMETERVALUES", userParamSettings);
			}
		}
		super.performApply(configuration);
		
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", catalogName);
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.SCHEMA", schemaName);
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", packageName);
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTNAME", objectName);
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", specificName);
		// A null object type is written as a null attribute value.
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTTYPE", objectType != null ? objectType.toString() : null);
		
		//Reset the config handler
		configHandler = new ConfigHandlerImpl(configuration);		
	}
	
	private Map<String, String> savedUserParamSettings;
	/**
	 * Starts from a copy of savedUserParamSettings, so entries for other routines survive. Each
	 * parameter in the table then overwrites its own key with its current memento. Returns null
	 * when there is no loaded parameter collection.
	 */
	private Map<String, String> getUserParameters()
	{
		if (!(fParameterTableViewer.getContentProvider() instanceof ETINParameterContentProvider))
		{
			return null;
		}

		ETINParameterContentProvider contentProvider = (ETINParameterContentProvider) fParameterTableViewer.getContentProvider();
		if (contentProvider.getParameterValueCollection() == null) {
		    return null;
		}
		Collection<?> parameterCollection = contentProvider.getParameterValueCollection();

		Map<String, String> userParamSettings = savedUserParamSettings != null ? new HashMap<String, String>(savedUserParamSettings) : new HashMap<String, String>();
		Iterator<?> paramIter = parameterCollection.iterator();
		while(paramIter.hasNext())
		{
			ETParameterValueBase paramValue = (ETParameterValueBase) paramIter.next();
			String key = paramValue.getParameter().getParent() + paramValue.getName();
			String value = paramValue.toStringMemento();
			userParamSettings.put(key, value);			
		}
		return userParamSettings;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration)
	{
		// nop
	}
	
	@Override
	public void dispose()
	{
		// Unregisters every image this tab fetched before the base class disposes its controls.
		ETIconManager.unregisterImages(images);
		super.dispose();
	}
}
