/*
 * Pairs an SWT calendar widget and a time widget in one composite and keeps a single shared
 * Calendar in step with them. A selection in either widget copies year, month, day, hour, minute
 * and second into that calendar and sends a DateSelectedEvent to every registered listener, in the
 * order they were added. The Today button does the same after resetting the day to the current
 * date. setDate works the other way: it pushes the calendar into the widgets without notifying
 * listeners. The Close button hides the parent.
 */
package com.lanronia.talon.ui.widgets.gface.date;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class DateTimePicker extends Composite
{
	/**
	 * Backs getDate; written by the widget handlers and by setDate, but replaced by a fresh
	 * instance when Today is pressed.
	 */
	private Calendar calendar = Calendar.getInstance();
	private LinkedList<DateSelectionListener> dateSelectionListeners = new LinkedList<DateSelectionListener>();
	private DateTime date;
	private DateTime time;
	private Button btnToday;
	private Button btnClose;
	private Composite group;

	public DateTimePicker(final Composite parent, final int style, DatePickerCombo datePickerCombo)
	{
		super(parent, checkStyle(style));

		setLayout(new GridLayout(1,false));

        date = new DateTime(this, SWT.CALENDAR | SWT.LONG);
        time = new DateTime(this, SWT.TIME | SWT.LONG);

        // One listener serves both widgets, so changing only the time still rereads the whole date
        // from the calendar widget.
        SelectionListener selListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				updateDatetimeText( date, time);
			}
		};

		date.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        time.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

        date.addSelectionListener(selListener);
        time.addSelectionListener(selListener);

        Label sep = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        sep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        group = new Composite(this, SWT.PUSH);
        group.setBackground(getBackground());
        group.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

        group.setLayout(new GridLayout(2, false));

        btnToday = new Button(group, SWT.PUSH);
        btnToday.setText(Messages.DatePicker_0);

    	btnToday.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
    	btnToday.addSelectionListener(new SelectionAdapter()
    	{
    		public void widgetSelected(SelectionEvent e)
    		{
    			// Takes today's date from a fresh instance but keeps the hours, minutes and
    			// seconds currently shown, so the time widget is left unchanged.
    			calendar = Calendar.getInstance();
    			date.setYear(calendar.get(Calendar.YEAR));
    			date.setMonth(calendar.get(Calendar.MONTH));
    			date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
    			calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
    			calendar.set(Calendar.MINUTE, time.getMinutes());
    			calendar.set(Calendar.SECOND, time.getSeconds());
    			DateSelectedEvent dateSelectedEvent = new DateSelectedEvent(calendar.getTime());

    			Iterator<DateSelectionListener> itr = dateSelectionListeners.iterator();

    			while(itr.hasNext())
    	    	{
    	    		DateSelectionListener l = itr.next();
    	    		l.dateSelected(dateSelectedEvent);
    	    	}
    		}
    	});

    	btnClose = new Button(group, SWT.PUSH);
    	btnClose.setText(Messages.DatePicker_1);

    	btnClose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
    	btnClose.addSelectionListener(new SelectionAdapter()
    	{
    		public void widgetSelected(SelectionEvent e)
    		{
    			// Hides rather than disposes the parent, so the picker can be shown again with its
    			// widgets and listeners still in place.
    			getParent().setVisible(false);
    		}
    	});

        date.setFocus();
	}

	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		// The button row has its own background, so it is recoloured here to match the picker.
		group.setBackground(color);
	}

	/**
	 * Keeps only the border, read-only and text-direction bits; for example, SWT.BORDER |
	 * SWT.MULTI becomes SWT.BORDER.
	 */
	private static int checkStyle (int style) {
		int mask = SWT.BORDER | SWT.READ_ONLY | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;

		return style & mask;
	}

	private void updateDatetimeText(DateTime calendarWidget, DateTime time)
	{
		// Month is copied unchanged because SWT DateTime and Calendar both count months from zero.
		calendar.set(Calendar.YEAR, calendarWidget.getYear());
		calendar.set(Calendar.MONTH, calendarWidget.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, calendarWidget.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
		calendar.set(Calendar.MINUTE, time.getMinutes());
		calendar.set(Calendar.SECOND, time.getSeconds());
		DateSelectedEvent dateSelectedEvent = new DateSelectedEvent(calendar.getTime());

		Iterator<DateSelectionListener> itr = dateSelectionListeners.iterator();

		while(itr.hasNext())
    	{
    		DateSelectionListener l = itr.next();
    		l.dateSelected(dateSelectedEvent);
    	}
	}

	public void addDateSelectionListener(DateSelectionListener listener)
	{
		dateSelectionListeners.add(listener);
	}

	public Date getDate()
	{
		return calendar.getTime();
	}

	public void setDate(Date date)
    {
		// A null date falls back to the current time instead of failing.
		if (date == null)
		{
			date = new Date();
		}
		calendar.setTime(date);
		updateAll();
    }

	private void updateAll()
	{
		setFocus();
		date.setYear(calendar.get(Calendar.YEAR));
		date.setMonth(calendar.get(Calendar.MONTH));
		date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		time.setHours(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinutes(calendar.get(Calendar.MINUTE));
		time.setSeconds(calendar.get(Calendar.SECOND));
	}

	/**
	 * The locale is ignored and the child widgets are not reconfigured.
	 */
	public void setLocale(Locale locale)
    {
		// do nothing
    }

	@Override
	public boolean isFocusControl()
	{
		// Focus held by any of the four child controls counts as focus on the picker; otherwise
		// the Composite answer is used.
		checkWidget();
		if (
             date.isFocusControl() ||
             time.isFocusControl() ||
             btnToday.isFocusControl() ||
             btnClose.isFocusControl())
		{
			return(true);
		}
		return super.isFocusControl();
	}
}
