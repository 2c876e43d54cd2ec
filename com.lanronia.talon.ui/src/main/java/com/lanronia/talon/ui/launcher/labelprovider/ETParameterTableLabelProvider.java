package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.talon.ui.launcher.ETParameterValueBase;
import com.lanronia.talon.ui.launcher.ETProcedureMainTab;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.nebula.widgets.cdatetime.Messages;

/**
 * Label provider for the sp parameter table.
 * 
 * 
 */
public class ETParameterTableLabelProvider implements ITableLabelProvider {

  /** List of listeners that want to know when our label views have become stale. */
  private List m_listeners = new ArrayList();

  /**
   * We don't have any images in this table yet.
   * 
   * @param element
   *          The element to get an image for.
   * @return NULL because we never have any images to show.
   */
  public Image getColumnImage(Object element, int columnIndex) {
    // No column shows an image.
    return null;
  }

  /**
   * Does all the work in displaying parameter table elements.
   * 
   * @param element
   *          The parameter that we're working on.
   * @return Text for the table cell.
   */
  public String getColumnText(Object element, int columnIndex) {
    // Check the element to see what it is.
    if (element instanceof ETParameterValueBase) {
      // Get the ParameterValueBase object and preprocess for performance.
      ETParameterValueBase paramValueBase = (ETParameterValueBase) element;

      // Switch off of the column we're in, providing the appropriate text.
      switch (columnIndex) {
      // Column indices come from ETProcedureMainTab. An index not listed here leaves the switch
      // and gets the blank text at the end.
      case ETProcedureMainTab.COL_NAME_INDEX:
        // If we're in the name column, return the name of the object.
        return paramValueBase.getName();
      case ETProcedureMainTab.COL_TYPE_INDEX:
        // In the type column, return the type that we would use
        return paramValueBase.getParameterTypeName();
      // The null and default columns show the flag as "true" or "false".
      case ETProcedureMainTab.COL_NULL_INDEX:
        // In the null column, just return a string version of the bool value
        return Boolean.toString( paramValueBase.useNull() );
      case ETProcedureMainTab.COL_DEFAULT_INDEX:
        // In the default param, again, just return a string version of the bool val.
        return Boolean.toString( paramValueBase.useDefault() );
      case ETProcedureMainTab.COL_VALUE_INDEX:
        // In the value column, check to see if the value is going to be a date.
        if( paramValueBase.getParameter() != null && paramValueBase.getParameter().getDatatype() != null
            && paramValueBase.getParameter().getDatatype().getBaseType() != null){
          // The base type is compared against the java.sql.Types codes, so only JDBC DATE, TIME
          // and TIMESTAMP values are reformatted.
          int type = paramValueBase.getParameter().getDatatype().getBaseType();
          // This value is a date (JDBC DATE, TIME or TIMESTAMP). We internally misdefine it to the console with a different date
          // format. Change it according to the user's locale.
          if( type == Types.TIME || type == Types.DATE 
              || type == Types.TIMESTAMP ){
            // Create 2 date formats. We're going to parse the date from the
            // model using the store format, and then we'll be initializing
            // it to the display formatting. This way the user doesn't see this indirection.
            SimpleDateFormat storeDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.SSS a");
            // The display pattern is read from the date widget's message bundle under
            // "timestamp_format". The stored pattern stays fixed: month/day/year, a 12-hour clock
            // with milliseconds and an AM/PM marker.
            SimpleDateFormat displayDateFormat = new SimpleDateFormat( Messages.getString( "timestamp_format" ) );
            try{
              // A stored value that does not match the store pattern gives an empty cell, not the
              // raw text.
              Date date = storeDateFormat.parse( paramValueBase.getValue() );
              return displayDateFormat.format( date );              
            }
            catch( ParseException e ){
              // Unexpected error in parsing the date. We'll just clear the value and move on.
              return "";
            }            
          }         
        }
        // Not a date parameter. Pass along the value.
        return paramValueBase.getValue();
      }
    }

    // Anything that is not a known cell of the parameter table gets blank text.
    return "";
  }

  /**
   * No dispose information is required.
   */
  public void dispose() {
  }

  /**
   * Registers a listener.
   */
  public void addListener(ILabelProviderListener listener) {
    // Listeners are kept but never notified.
    m_listeners.add(listener);
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.viewers.ITableLabelProvider#isLabelProperty(java.lang.Object,
   *      java.lang.String)
   */
  public boolean isLabelProperty(Object element, String property) {
    // Returning false means no property change makes the viewer refresh a label.
    return false;
  }

  /**
   * Unregisters a listener.
   */
  public void removeListener(ILabelProviderListener listener) {
    m_listeners.remove(listener);
  }

}
