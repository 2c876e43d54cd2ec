package com.lanronia.talon.tests.widgets;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The date-time text fields (the launcher's date value dialog uses the gface one): a new date format shows the date in
 * it, and the arrow keys change the field under the caret in that format.
 */
public class DateTimeTextTest
{
	/** Sets the format "yyyy-MM-dd HH:mm" on a field holding 03/15/2024 14:30, then Up with the caret on the year. */
	private static String[] formatThenUp(boolean gface) throws Exception
	{
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-15 14:30");
		String[] shown = new String[2];
		Display.getDefault().syncExec(() -> {
			Shell shell = new Shell();
			try
			{
				Text text;
				if (gface)
				{
					com.lanronia.talon.ui.widgets.gface.date.DateTimeText field = new com.lanronia.talon.ui.widgets.gface.date.DateTimeText(shell, SWT.SINGLE);
					field.setDate(date);
					field.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
					text = field;
				}
				else
				{
					com.lanronia.talon.ui.widgets.DateTimeText field = new com.lanronia.talon.ui.widgets.DateTimeText(shell, SWT.SINGLE);
					field.setDate(date);
					field.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
					text = field;
				}
				shown[0] = text.getText();
				text.setSelection(0);
				Event up = new Event();
				up.keyCode = SWT.ARROW_UP;
				text.notifyListeners(SWT.KeyDown, up);
				shown[1] = text.getText();
			}
			finally
			{
				shell.dispose();
			}
		});
		return shown;
	}

	@Test
	public void dateFormatIsAppliedToTheText() throws Exception
	{
		String[] shown = formatThenUp(false);
		assertEquals("2024-03-15 14:30", shown[0]);
		assertEquals("2025-03-15 14:30", shown[1]);
	}

	@Test
	public void gfaceDateFormatIsAppliedToTheText() throws Exception
	{
		String[] shown = formatThenUp(true);
		assertEquals("2024-03-15 14:30", shown[0]);
		assertEquals("2025-03-15 14:30", shown[1]);
	}
}
