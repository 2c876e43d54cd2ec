/*
 * Turns a Text control into a keyboard-driven date editor: the text is always rendered from one
 * Calendar through a DateFormat, and printable characters cannot be typed. onDateChange formats
 * each supported field to learn where it sits in the text and stores those spans in fieldOrder,
 * sorted by position. The key handler uses the spans to find the field under the caret, step it up
 * or down, move the selection to a neighbouring field, or jump to the first or last field. After
 * each change the spans are rebuilt before the field is selected again.
 */
package com.lanronia.talon.ui.widgets.gface.date;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DateTimeText extends Text
{
	private class WidgetListener implements KeyListener
	{
		public void keyPressed(KeyEvent e)
		{
			handleKeyPressed(e);
		}

		public void keyReleased(KeyEvent e)
		{
			// do nothing
		}
	}
	/**
	 * For four-digit years this gives fixed positions: month 0–2, day 3–5, year 6–10, hour 11–13,
	 * minute 14–16, second 17–19, millis 20–23 and AM/PM from 24.
	 */
	public static final String DEFAULT_DATEFORMAT_PATTERN = "MM/dd/yyyy hh:mm:ss.SSS a";
	public static final DateFormat DEFAULT_DATEFORMAT = new SimpleDateFormat(DEFAULT_DATEFORMAT_PATTERN);
	
	private WidgetListener listener = new WidgetListener();
	private Calendar calendar = new GregorianCalendar();
	/**
	 * Cloned so that the setCalendar call in the constructor changes only this instance's copy,
	 * not the shared default.
	 */
	private DateFormat dateFormat = (DateFormat) DEFAULT_DATEFORMAT.clone();
	/**
	 * Holds int[4] entries indexed by the four constants below, kept in order of begin index;
	 * rebuilt by onDateChange.
	 */
	private List fieldOrder;
	/**
	 * Parallel to calendarFields: entry i of one pairs with entry i of the other, so the two
	 * arrays must be edited together.
	 */
	private FieldPosition[] fieldPositions;
	private int[] calendarFields;
	private static final int CALENDAR_FIELD_NUM = 0;
	private static final int BEGIN_INDEX = 1;
	private static final int END_INDEX = 2;
	private static final int FIELD_TYPE = 3;

	public DateTimeText(Composite parent, int style)
	{
		super(parent,style);
		dateFormat.setCalendar(calendar);
		fieldOrder = new ArrayList();
		fieldPositions = new FieldPosition[]
		{
			new FieldPosition(DateFormat.YEAR_FIELD),
			new FieldPosition(DateFormat.MONTH_FIELD),
			new FieldPosition(DateFormat.DATE_FIELD),
			new FieldPosition(DateFormat.HOUR0_FIELD), //This is a 0 based 12 hour clock
			new FieldPosition(DateFormat.HOUR1_FIELD), //This is a 1 based 12 hour clock
			new FieldPosition(DateFormat.HOUR_OF_DAY0_FIELD),  //This is a 0 based 24 hour clock
			new FieldPosition(DateFormat.HOUR_OF_DAY1_FIELD), //This is a 1 based 24 hour clock
			new FieldPosition(DateFormat.MINUTE_FIELD),
			new FieldPosition(DateFormat.SECOND_FIELD),
			new FieldPosition(DateFormat.MILLISECOND_FIELD),
			new FieldPosition(DateFormat.AM_PM_FIELD)
		};
		// Both 12-hour kinds map to Calendar.HOUR, and both 24-hour kinds map to HOUR_OF_DAY.
		calendarFields = new int[]
		{
			Calendar.YEAR,
			Calendar.MONTH,
			Calendar.DATE,
			Calendar.HOUR, //This is a 0 based 12 hour clock
			Calendar.HOUR, //This is a 1 based 12 hour clock
			Calendar.HOUR_OF_DAY, //This is a 0 based 24 hour clock
			Calendar.HOUR_OF_DAY, //This is a 1 based 24 hour clock
			Calendar.MINUTE,
			Calendar.SECOND,
			Calendar.MILLISECOND,
			Calendar.AM_PM
		};
		
		// Builds the spans and renders the initial text before the key listener is attached.
		onDateChange();
		addKeyListener(listener);
	}
	
	/**
	 * Override to remove subclassing restrictions
	 */
	protected void checkSubclass() 
	{
		// do nothing
	}
	
	private void log(ParseException e)
	{
    	// empty
    }
	
	public void setText(String string)
	{
		try
		{
			Date date = dateFormat.parse(string);
			setDate(date);
		}
		catch(ParseException e)
		{
			log(e);
			// When parsing fails, the text is replaced by the current time rather than kept as
			// typed.
			Date date = new Date(System.currentTimeMillis());
			setDate(date);
		}
	}

	/**
	 * @return Returns the date.
	 */
	public Date getDate()
	{
		return calendar.getTime();
	}

	public void setDate(Date date)
	{
		calendar.setTime(date);
		// Renders the text only; the spans in fieldOrder are rebuilt by onDateChange, not here.
		String dateVal = dateFormat.format(date);
		super.setText(dateVal);
	}
	
	/**
	 * @return Returns the dateFormat.
	 */
	public DateFormat getDateFormat()
	{
		return dateFormat;
	}
	
	/**
	 * @param dateFormat The dateFormat to set.
	 */
	public void setDateFormat(DateFormat dateFormat)
	{
		this.dateFormat = dateFormat;
		// The new format must share this calendar, and onDateChange rebuilds the spans because a
		// new pattern can place fields elsewhere.
		this.dateFormat.setCalendar(calendar);
		onDateChange();
	}

	private void handleKeyPressed(KeyEvent e)
	{
		int amount = 1;
		int stepSize = 1;
		// Every key is cancelled unless a case below lets it through, so no character can be typed
		// into the text.
		e.doit = false;
		switch(e.keyCode)
		{
			case SWT.ARROW_DOWN :
			case SWT.PAGE_DOWN :
				// Falls through into the up case with amount -1, so Down and Page Down subtract
				// one while Up and Page Up add one.
				amount = -1;
			case SWT.ARROW_UP :
			case SWT.PAGE_UP :
				addCalendar(amount);
				break;
			case SWT.ARROW_LEFT :
				// Falls through with stepSize -1 to select the previous field; Right selects the
				// next one.
				stepSize = -1;
			case SWT.ARROW_RIGHT :
				selectDateFormatField(nextDateFormatField(getDateFormatField(getCaretPosition()), stepSize));
				break;
			case SWT.HOME :
				selectDateFormatField(getDateFormatField(0));
				break;
			case SWT.END :
				selectDateFormatField(getDateFormatField(getText().length()));
				break;
			default :
			// Only control characters such as Backspace or Tab keep doit true; the empty default
			// leaves every other key cancelled.
			switch(Character.getType(e.character))
			{
				case Character.CONTROL :
					e.doit = true;
				default :
			}
		}
	}
	
	
	private void addCalendar(int amount)
	{
		int dateFormatField = getDateFormatField(getCaretPosition());
		int calendarField = dateFormatFieldToCalendarField(dateFormatField);
		//special handling for AM_PM toggle
		if (Calendar.AM_PM == calendarField)
		{
			// AM/PM shifts by twelve hours in whichever direction flips it, ignoring amount, so
			// both Up and Down toggle it.
			if (calendar.get(calendarField) == Calendar.AM)
			{
				//Do the actual add/subtract of 12 hours
				calendar.add(Calendar.HOUR, 12);				
			}
			else
			{
				//Do the actual add/subtract of 12 hours
				calendar.add(Calendar.HOUR, -12);				
			}	
		}
		else if(-1 != calendarField)
		{
			int value = calendar.get(calendarField);
			// Uses set rather than add and relies on the lenient calendar to carry overflow: in a
			// 31-day month, day 31 plus one becomes day 1 of the next month.
			calendar.set(calendarField, value + amount);
		}
		// Spans are rebuilt before the field is reselected because an edit can change field
		// widths. A caret outside every field (-1) redraws the text without changing the date.
		onDateChange();
		selectDateFormatField(dateFormatField);
	}
	
	/**
	 * Returns the Calendar constant paired with the first matching DateFormat field, or -1 for any
	 * field not in the table.
	 */
	private int dateFormatFieldToCalendarField(int dateFormatField)
	{
		for (int i = 0; i < fieldPositions.length; i++)
		{
			if(fieldPositions[i].getField() == dateFormatField)
			{
				return calendarFields[i];
			}
		}
		return -1;
	}
	
	private void selectDateFormatField(int dateFormatField)
	{
		FieldPosition fieldPosition = null;
		for (int i = 0; i < fieldPositions.length; i++)
		{
			if(fieldPositions[i].getField() == dateFormatField)
			{
				fieldPosition = fieldPositions[i];
				break;
			}
		}
		if(fieldPosition != null)
		{
			setSelection(fieldPosition.getBeginIndex(), fieldPosition.getEndIndex());
		}
		else
		{
			// An unknown field, such as -1, collapses the selection to the start.
			setSelection(0);
		}
	}

	private int getDateFormatField(int position)
	{
		for (int i = 0; i < fieldOrder.size(); i++)
		{
			int[] fieldPosition = (int[]) fieldOrder.get(i);
			// The end index is inclusive, so a caret just after a field still counts as inside it:
			// with the default pattern, caret 2 picks the month and caret 3 the day.
			if (fieldPosition[BEGIN_INDEX] <= position && position <= fieldPosition[END_INDEX])
				return fieldPosition[FIELD_TYPE];
		}
		return -1;
	}

	private int nextDateFormatField(int dateFormatField, int stepSize)
	{
		if (stepSize == 0)
			return dateFormatField;
		for (int i = 0; i < fieldOrder.size(); i++)
		{
			int[] fieldPosition = (int[]) fieldOrder.get(i);
			if (fieldPosition[FIELD_TYPE] == dateFormatField)
			{
				// Wraps around: with the eight fields of the default pattern, stepping left from
				// the month at index 0 gives (0 - 1 + 8) % 8 = 7, the AM/PM field.
				int nextPosition = (i + stepSize + fieldOrder.size()) % fieldOrder.size();
				return ((int[]) fieldOrder.get(nextPosition))[FIELD_TYPE];
			}
		}
		// Returns -1 when the current field is not in fieldOrder, and selectDateFormatField turns
		// that into a caret at 0.
		return -1;
	}

	private void onDateChange()
	{
		fieldOrder.clear();
		Date date = calendar.getTime();
		for (int i = 0; i < fieldPositions.length; i++)
		{
			FieldPosition fieldPosition = fieldPositions[i];
			// Formatting into a discarded buffer only fills in this FieldPosition's begin and end;
			// fields absent from the pattern stay empty and are skipped.
			dateFormat.format(date, new StringBuffer(), fieldPosition);
			if (fieldPosition.getBeginIndex() != fieldPosition.getEndIndex())
				addFieldOrder(calendarFields[i], fieldPosition);
		}
		// Re-renders the text from the same date.
		setDate(date);
	}

	private void addFieldOrder(int field, FieldPosition fieldPosition)
	{
		int[] entry = new int[4];
		entry[CALENDAR_FIELD_NUM] = field;
		entry[BEGIN_INDEX] = fieldPosition.getBeginIndex();
		entry[END_INDEX] = fieldPosition.getEndIndex();
		entry[FIELD_TYPE] = fieldPosition.getField();
		for (int i = 0; i < fieldOrder.size(); i++) {
			int[] positions = (int[]) fieldOrder.get(i);
			// Inserting by begin index keeps fieldOrder in text order; an entry with an equal
			// begin index goes after the existing one.
			if (fieldPosition.getBeginIndex() < positions[BEGIN_INDEX]){
				fieldOrder.add(i, entry);
				return;
			}
		}
		fieldOrder.add(entry);
	}
}
