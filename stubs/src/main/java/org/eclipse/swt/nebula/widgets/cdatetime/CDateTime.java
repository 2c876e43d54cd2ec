// Stand-in for the old Nebula CDateTime widget: a small working date/time text field used by the launcher's parameter table.
package org.eclipse.swt.nebula.widgets.cdatetime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

/**
 * A text field showing a date in a SimpleDateFormat pattern. The selection follows the typed text (null while
 * the text is empty or does not parse); commit() rewrites the text in the pattern. Enter fires default selection,
 * commit fires selection, and the field's focus and modify events are re-sent from this widget.
 */
public class CDateTime extends Composite
{
	/** Style bit for a bordered field. */
	public static final int BORDER = 1;

	private final Text text;
	private SimpleDateFormat format = new SimpleDateFormat();
	private Date selection;
	private boolean settingText;

	public CDateTime(Composite parent, int style)
	{
		super(parent, SWT.NONE);
		format.setLenient(false);
		setLayout(new FillLayout());
		text = new Text(this, SWT.SINGLE | ((style & BORDER) != 0 ? SWT.BORDER : SWT.NONE));
		text.addListener(SWT.Modify, e -> {
			if (!settingText)
			{
				selection = parse(text.getText());
			}
			notifyListeners(SWT.Modify, new Event());
		});
		text.addListener(SWT.DefaultSelection, e -> {
			commit();
			notifyListeners(SWT.DefaultSelection, new Event());
		});
		text.addListener(SWT.FocusIn, e -> notifyListeners(SWT.FocusIn, new Event()));
		text.addListener(SWT.FocusOut, e -> notifyListeners(SWT.FocusOut, new Event()));
	}

	public void setPattern(String pattern)
	{
		checkWidget();
		format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		showSelection();
	}

	public void setSelection(Date date)
	{
		checkWidget();
		selection = date;
		showSelection();
	}

	public Date getSelection()
	{
		checkWidget();
		return selection;
	}

	/** Takes the typed text as the selection, shows it in the pattern and fires a selection event. */
	public void commit()
	{
		checkWidget();
		selection = parse(text.getText());
		if (selection != null)
		{
			showSelection();
		}
		notifyListeners(SWT.Selection, new Event());
	}

	public void addSelectionListener(SelectionListener listener)
	{
		addTypedListener(listener, SWT.Selection, SWT.DefaultSelection);
	}

	public void addModifyListener(ModifyListener listener)
	{
		addTypedListener(listener, SWT.Modify);
	}

	@Override
	public boolean setFocus()
	{
		checkWidget();
		return text.setFocus();
	}

	@Override
	public void setForeground(Color color)
	{
		super.setForeground(color);
		text.setForeground(color);
	}

	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		text.setBackground(color);
	}

	private void showSelection()
	{
		String shown = (selection == null) ? "" : format.format(selection);
		if (!shown.equals(text.getText()))
		{
			settingText = true;
			try
			{
				text.setText(shown);
			}
			finally
			{
				settingText = false;
			}
		}
	}

	private Date parse(String value)
	{
		String trimmed = value.trim();
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(trimmed, position);
		return (position.getIndex() == trimmed.length() && !trimmed.isEmpty()) ? date : null;
	}
}
