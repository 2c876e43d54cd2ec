package com.lanronia.talon.ui.widgets;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * DateTime Text.  A Text widget holding a formatted date and time whose
 * fields are selected and changed with the keyboard.
 */

public class DateTimeText extends Text
{
    private static Log log = ETLogFactory.getLog( ETTalonUIPlugin.getDefault(), DateTimeText.class  );
    
    /**
     * A reference to the default date format.
     */
    public static final String DEFAULT_DATEFORMAT_PATTERN = "MM/dd/yyyy hh:mm:ss.SSS a"; //$NON-NLS-1$
    /**
     * Instances clone this format instead of using it directly, because each one replaces the
     * calendar of its own copy.
     */
    public static final DateFormat DEFAULT_DATEFORMAT = new SimpleDateFormat(DEFAULT_DATEFORMAT_PATTERN);
    
    /**
     * Inner class that implements the keylistener on the text field
     */
    private class WidgetListener implements KeyListener
    {
        public void keyPressed(KeyEvent e) 
        {
            handleKeyPressed(e);
        }

        public void keyReleased(KeyEvent e) 
        {
            
        }
    }
    
    /**
     * Indices into each entry of the field order.  An entry holds the
     * calendar field, the begin and end index of the field in the text,
     * and the date format field from FieldPosition.
     */
    private static final int CALENDAR_FIELD_NUM = 0;
    private static final int BEGIN_INDEX = 1;
    private static final int END_INDEX = 2;
    private static final int FIELD_TYPE = 3;
    /**
     * The key listener registered on this widget.
     */
    private WidgetListener listener = new WidgetListener();
    /**
     * We need a calendar instance to interpret what to do when a user hits the
     * up and down keys
     */
    private Calendar calendar = new GregorianCalendar();
    /**
     * We use the same setup as the default date format to keep things
     * consistent.
     */
    private DateFormat dateFormat = (DateFormat) DateTimeText.DEFAULT_DATEFORMAT.clone();
    /**
     * The fields present in the text, sorted by their begin index.
     */
    private List fieldOrder;
    /**
     * The formatting of the date.  String data from here will be increased in
     * value based on the position in the date format indicated by the user.
     */
    private FieldPosition fieldPositions[];
    /**
     * The calendar field that coresponds to the date format position.
     */
    private int calendarFields[];

    /**
     * @return Returns the date format
     */
    public DateFormat getDateFormat() 
    {
        return dateFormat;
    }

    /**
     * @param dateFormat The date format to set.
     */
    public void setDateFormat(DateFormat dateFormat) 
    {
        // The given format is kept, not copied, and its calendar is replaced by this widget's, so
        // the caller's format object is changed too.
        this.dateFormat = dateFormat;
        this.dateFormat.setCalendar(calendar);
        // A new pattern moves the fields, so the field order is rebuilt and the text formatted
        // again.
        onDateChange();
    }

    /**
     * @param parent The parent composite.
     * @param style The SWT style of the text widget.
     */
    public DateTimeText(Composite parent, int style) 
    {
        super(parent, style);
        // Formatting and parsing then work on the same calendar that the arrow keys change.
        dateFormat.setCalendar(calendar);
        fieldOrder = new ArrayList();
        // This array and calendarFields are parallel: entry i of one maps to entry i of the other,
        // so both must change together. Fields missing from the pattern are dropped later in
        // onDateChange.
        fieldPositions = new FieldPosition[]
        {
          new FieldPosition( DateFormat.YEAR_FIELD ),
          new FieldPosition( DateFormat.MONTH_FIELD ),
          new FieldPosition( DateFormat.DATE_FIELD ),
          new FieldPosition( DateFormat.HOUR_OF_DAY0_FIELD ),
          new FieldPosition( DateFormat.HOUR_OF_DAY1_FIELD ),
          new FieldPosition( DateFormat.HOUR0_FIELD ),
          new FieldPosition( DateFormat.HOUR1_FIELD ),
          new FieldPosition( DateFormat.MINUTE_FIELD ),
          new FieldPosition( DateFormat.SECOND_FIELD ),
          new FieldPosition( DateFormat.MILLISECOND_FIELD ),
          new FieldPosition( DateFormat.AM_PM_FIELD )
        };
        // Both 24-hour fields map to HOUR_OF_DAY and both 12-hour fields map to HOUR, so stepping
        // any hour field moves one hour.
        calendarFields = new int[] 
                {
                    Calendar.YEAR,
                    Calendar.MONTH,
                    Calendar.DAY_OF_MONTH, 
                    Calendar.HOUR_OF_DAY, 
                    Calendar.HOUR_OF_DAY, 
                    Calendar.HOUR, 
                    Calendar.HOUR, 
                    Calendar.MINUTE, 
                    Calendar.SECOND, 
                    Calendar.MILLISECOND, 
                    Calendar.AM_PM 
                };
        // Needs both arrays filled first. It builds the field order and shows the calendar's
        // current time.
        onDateChange();
        addKeyListener(listener);
        setToolTipText( Messages.DateTimeText_0 );
    }

    /**
     * Without this override SWT throws when Text is subclassed outside its own package.
     */
    @Override
    protected void checkSubclass() 
    {
        // subclassing Text is allowed here
    }

    /*
     * Falls back to the current time when the text cannot be parsed.
     * 
     * @see org.eclipse.swt.widgets.Text#setText(java.lang.String)
     */
    @Override
    public void setText(String string)
    {
        try
        {
            // The parse only checks the text; the parsed date is discarded.
            dateFormat.parse( string );
            super.setText( string );
        }
        catch (ParseException e)
        {
            log.error (e, e);
            Date d = new Date( System.currentTimeMillis() );
            String dateVal = dateFormat.format( d );
            super.setText( dateVal );
        }
    }

    /**
     * @return Returns the date.
     */
    public Date getDate()
    {
        // The date comes from the visible text, not the calendar, so edits made with Backspace or
        // Delete are included. This never returns null, because unparseable text yields the
        // current time.
        String dateVal = this.getText();
        Date d = null;        
        try
        {
            d = dateFormat.parse( dateVal );
        }
        catch (ParseException e)
        {
            // something went wrong, we cant convert the value
            // so the current time is returned instead
            log.error (e, e);
            d = new Date( System.currentTimeMillis() );
        }
        
        return d;
    }

    /**
     * @param date The date to set in the text.
     */
    public void setDate(Date date)
    {
        // The field order is not rebuilt here. Selections keep the positions from the last
        // onDateChange, which still fit while the field widths stay the same.
        String dateVal = dateFormat.format( date );
        setText( dateVal );
        calendar.setTime( date );
    }

    /**
     * Handles keys pressed.  Up, down, page up and page down change the
     * selected field, left and right move between fields, and home and end
     * go to the first and last field.  Control characters are passed
     * through; all other keys are blocked.
     * 
     * @param event The key event from SWT.
     */
    private void handleKeyPressed(KeyEvent event)
    {
        // Every key is blocked unless a case below lets it through.
        event.doit = false;
        int direction = 1;
        int dateFormatField = 0;
        switch (event.keyCode)
        {
        case SWT.ARROW_DOWN:
        case SWT.PAGE_DOWN:
            // Falls through on purpose, so the down keys share the up-key code with a negative
            // step. Page keys step by one, like the arrows.
            direction = -1;
        case SWT.ARROW_UP:
        case SWT.PAGE_UP:
            addCalendar( direction );
            break;
        case SWT.ARROW_LEFT:
            // Falls through on purpose into the right-arrow code with a backward step.
            direction = -1;
        case SWT.ARROW_RIGHT:
            // Ranges are inclusive, so with the default pattern every caret position belongs to a
            // field. Month covers 0 to 2 and day covers 3 to 5, so a caret at 2, just before the
            // slash, means month and a caret at 3 means day.
            dateFormatField = nextDateFormatField(
                    getDateFormatField(getCaretPosition()), direction);
            selectDateFormatField(dateFormatField);
            break;
        case SWT.HOME:
            dateFormatField = getDateFormatField(0);
            selectDateFormatField(dateFormatField);
            break;
        case SWT.END:
            // The text length equals the end index of the last field, which the inclusive range
            // still matches.
            dateFormatField = getDateFormatField( this.getText().length() );
            selectDateFormatField(dateFormatField);
            break;
        default:
            switch (Character.getType( event.character ))
            {
            default:
                break;
            case Character.CONTROL:
                // Backspace, Delete, Tab and Enter are control characters, so they still reach the
                // Text.
                event.doit = true;
                return;
            }
        }
    }

    /**
     * The +1 and -1 key events come here to compute the adding or
     * subtracting from the calendar date.
     * @param direction adding or subtracting a number
     */
    private void addCalendar(int direction) 
    {
        int dateFormatField = getDateFormatField(getCaretPosition());
        int calField = dateFormatFieldToCalendarField(dateFormatField);
        // Up and down both flip AM and PM by moving twelve hours, which keeps the hour on the
        // clock face.
        if (Calendar.AM_PM == calField) 
        {
            if (calendar.get(calField) == Calendar.AM) 
            {
                calendar.add(Calendar.HOUR, 12);
            } 
            else 
            {
                calendar.add(Calendar.HOUR, -12);
            }
        } 
        else if (-1 != calField) 
        {
            int currentElement = calendar.get(calField);
            // The lenient default calendar carries an overflow into the next field. Minute 59 plus
            // one becomes minute 0 of the next hour, and month 0 minus one becomes month 11 of the
            // year before.
            calendar.set(calField, currentElement + direction);
        }
        // onDateChange rewrites the text and drops the selection, so the field is selected again
        // afterwards. A caret on no field gives -1, which changes nothing but the text.
        onDateChange();
        selectDateFormatField(dateFormatField);
    }

    /**
     * Date format fields from FieldPosition and calendar fields are interlocking
     * arrays, so this method will compute that for us.
     * 
     * @param n A date format field from FieldPosition.
     * @return A related calendar field that could be used to increment or decrement
     *          the input date format field
     */
    private int dateFormatFieldToCalendarField(int n) 
    {
        // An input of -1, or a field not in the table, gives -1, which callers treat as no field.
        for (int i = 0; i < fieldPositions.length; i++) 
        {
            if (fieldPositions[i].getField() == n) 
            {
                return calendarFields[i];
            }
        }
        return -1;
    }

    /**
     * Selects the date format field specified.  This only happens when the
     * user hits the keys left, right, up, down home and end.  The modification
     * of the selection does nothing for date time updates.
     * 
     * @param dateFormatField A date format field from FieldPosition.
     */
    private void selectDateFormatField(int dateFormatField)
    {
        FieldPosition selectedField = null;
        for (int i = 0; i < fieldPositions.length; i++) 
        {
            // These positions were filled by the last format in onDateChange.
            if (fieldPositions[i].getField() == dateFormatField) 
            {
                selectedField = fieldPositions[i];
                break;
            }
        }
        if (null != selectedField)        
        {
            this.setSelection(selectedField.getBeginIndex(), 
                    selectedField.getEndIndex());
        } 
        else
        {
            // its not a known field to report on
            // so we simply place the cursor at the
            // start of the text
            this.setSelection(0);
        }
    }

    /**
     * When the accessor needs to know what date format field exists with a
     * given index, this is where we calculate it.
     * 
     * @param n the location in the date text
     * @return The field whose begin and end index enclose n, or -1
     */
    private int getDateFormatField(int n) 
    {
        /*
         * Go through the field order, and find the field whose
         * beginning and end index enclose the location.
         */
        for (int i = 0; i < fieldOrder.size(); i++) 
        {
            int[] positions = (int[]) fieldOrder.get(i);

            // If two fields touch with no separator, the shared index goes to the earlier one,
            // since the list is sorted by begin index.
            if (positions[BEGIN_INDEX] <= n && n <= positions[END_INDEX])
            {
                return positions[FIELD_TYPE];
            }
        }
        return -1;
    }

    /**
     * When the accessor needs to know what date format field to go into, or
     * to the next or previous field, this is where math is done to determine
     * those possiblities.  As date formats change on locale, the order of
     * the fields is computed from the field order.
     * 
     * @param dateFormatField the current field id
     * @param direction either forward or backward
     * @return a new field if one exists
     */
    private int nextDateFormatField(int dateFormatField, int direction) 
    {
        /*
         * Without a direction there is nothing to move to,
         * so we simply return the field that was given.
         */
        if (direction == 0) 
        {
            return dateFormatField;
        }

        /*
         * Filter out all the fields in the date format to find
         * the ones that match our given date format.
         */
        for (int i = 0; i < fieldOrder.size(); i++) 
        {
            int[] positions = (int[]) fieldOrder.get(i);
            if (positions[FIELD_TYPE] == dateFormatField) 
            {
                /* 
                 * We found the current field, so we return the field
                 * next to it in the given direction, wrapping around
                 * at either end.
                 */
                int knownPosition = 
                    (i + direction + fieldOrder.size()) % fieldOrder.size();
                return ((int[]) fieldOrder.get(knownPosition))[FIELD_TYPE];
            }
        }
        // Returns -1 when the current field is not in the list; selecting -1 puts the caret at the
        // start.
        return -1;
    }

    /**
     * Did the calendar just change?  Well now we make sure the date format is
     * updated, and that the field ordering is correct.  Computing our index
     * fields to move over to the next date field from previous date field etc.
     */
    private void onDateChange() 
    {
        fieldOrder.clear();
        Date date = calendar.getTime();
        for (int i = 0; i < fieldPositions.length; i++) 
        {
            FieldPosition fieldPosition = fieldPositions[i];
            // Formatting fills in the begin and end index of this position's field; the text it
            // produces is thrown away.
            dateFormat.format(date, new StringBuffer(), fieldPosition);
            // A field not in the pattern gets an empty range and is left out, so only fields that
            // are shown can be reached with the keys.
            if (fieldPosition.getBeginIndex() != fieldPosition.getEndIndex())
            {
                addFieldOrder(calendarFields[i], fieldPosition);
            }
        }
        String text = dateFormat.format( calendar.getTime() );
        // This goes through the overridden setText, which parses the formatted text before showing
        // it.
        setText( text );
    }

    /**
     * This information is added into our ordering of the fields, like
     * a little table holding all the values per field order.
     * 
     * @param calendarField the calendar field related to the position
     * @param fieldPosition the position of the field in the text
     */
    private void addFieldOrder(int calendarField, FieldPosition fieldPosition) 
    {
        int[] newEntry = new int[4];
        newEntry[CALENDAR_FIELD_NUM] = calendarField;
        newEntry[BEGIN_INDEX] = fieldPosition.getBeginIndex();
        newEntry[END_INDEX] = fieldPosition.getEndIndex();
        newEntry[FIELD_TYPE] = fieldPosition.getField();
        /*
         * We simply loop through the list until we find the location where
         * our entry keeps the list sorted by begin index.
         */
        for (int i = 0; i < fieldOrder.size(); i++) 
        {
            int[] entry = (int[]) fieldOrder.get(i);
            // The comparison is strictly less, so an entry with an equal begin index goes after
            // the existing one.
            if (fieldPosition.getBeginIndex() < entry[BEGIN_INDEX]) 
            {
                fieldOrder.add(i, newEntry);
                return;
            }
        }
        fieldOrder.add(newEntry);
    }

}
