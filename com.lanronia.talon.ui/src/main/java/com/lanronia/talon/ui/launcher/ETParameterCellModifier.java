package com.lanronia.talon.ui.launcher;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * ETParameterCellModifier - This will modify the parameter table cells w/r required
 */
public class ETParameterCellModifier implements ICellModifier
{
	private TableViewer fTableViewer;

	public ETParameterCellModifier(TableViewer tableViewer)
	{
		fTableViewer = tableViewer;
	}

	/*
	 * Return true if the given cell can be modified. (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
	 * java.lang.String)
	 */
	public boolean canModify(Object element, String property)
	{
		if(property.equals(ETProcedureMainTab.COL_NAME_TEXT) || property.equals(ETProcedureMainTab.COL_TYPE_TEXT))
		{
			// name and type cells can never be modified
			return false;
		}
		else if(element instanceof ETParameterValueBase)
		{
			ETParameterValueBase parameterValue = (ETParameterValueBase) element;
			// column value cells cannot be modified if the parameter has the null or
			// default attributes set
			if(property.equals(ETProcedureMainTab.COL_VALUE_TEXT)
					&& (parameterValue.useNull() || parameterValue.useDefault()))
			{
				return false;
			}
			return true;
		}
		return true;
	}

	/*
	 * Gets the value for a cell (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
	 * java.lang.String)
	 */
	public Object getValue(Object element, String property)
	{
		if(element instanceof ETParameterValueBase)
		{
			ETParameterValueBase paramValue = (ETParameterValueBase) element;
			if(ETProcedureMainTab.COL_NULL_TEXT.equals(property))
			{
				return paramValue.useNull();
			}
			else if(ETProcedureMainTab.COL_DEFAULT_TEXT.equals(property))
			{

				return paramValue.useDefault();
			}
			else if(ETProcedureMainTab.COL_VALUE_TEXT.equals(property))
			{
				return paramValue.getValue();
			}
		}
		return null;
	}

	/*
	 * Sets the value that will go in the cell. (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
	 * java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value)
	{
		TableItem tableItem = (TableItem) element;
		if((tableItem.getData() instanceof ETParameterValueBase))
		{
			ETParameterValueBase paramValue = (ETParameterValueBase) tableItem.getData();
			if(ETProcedureMainTab.COL_NULL_TEXT.equals(property))
			{
				Boolean nullValue = (Boolean) value;
				paramValue.setNull(nullValue);
			}
			if(ETProcedureMainTab.COL_DEFAULT_TEXT.equals(property))
			{
				Boolean defaultValue = (Boolean) value;
				paramValue.setDefault(defaultValue);
			}
			if(ETProcedureMainTab.COL_VALUE_TEXT.equals(property))
			{
				String argValue = (String) value;
				paramValue.setValue(argValue);
			}
			fTableViewer.refresh(paramValue);
		}
	}
}
