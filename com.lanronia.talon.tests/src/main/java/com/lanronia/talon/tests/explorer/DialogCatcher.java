package com.lanronia.talon.tests.explorer;

import java.util.concurrent.CountDownLatch;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Waits on the UI thread for a dialog with a title, opens its details (an error dialog's), takes the texts of its labels,
 * lists and tables (a row a line, its cells separated by tabs) and closes it.
 */
public class DialogCatcher implements Runnable
{
	private final String title;
	private final long end = System.currentTimeMillis() + 20000;
	private final CountDownLatch done = new CountDownLatch(1);
	private String text;

	private DialogCatcher(String title)
	{
		this.title = title;
	}

	public static DialogCatcher start(String title)
	{
		DialogCatcher catcher = new DialogCatcher(title);
		Display.getDefault().asyncExec(catcher);
		return catcher;
	}

	public void run()
	{
		for (Shell shell : Display.getDefault().getShells())
		{
			if (title.equals(shell.getText()) && shell.isVisible())
			{
				StringBuilder sb = new StringBuilder();
				Button details = details(shell);
				if (details != null)
					details.notifyListeners(SWT.Selection, new Event());
				collect(shell, sb);
				text = sb.toString();
				shell.close();
				done.countDown();
				return;
			}
		}
		if (System.currentTimeMillis() < end)
			Display.getDefault().timerExec(100, this);
		else
			done.countDown();
	}

	private static Button details(Control control)
	{
		if (control instanceof Button && IDialogConstants.SHOW_DETAILS_LABEL.equals(((Button) control).getText()))
			return (Button) control;
		Button found = null;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found = found != null ? found : details(child);
		return found;
	}

	private static void collect(Control control, StringBuilder sb)
	{
		if (control instanceof Label)
			sb.append(((Label) control).getText()).append('\n');
		if (control instanceof List)
			sb.append(String.join("\n", ((List) control).getItems())).append('\n');
		if (control instanceof Table)
			for (TableItem item : ((Table) control).getItems())
				for (int i = 0; i < ((Table) control).getColumnCount(); i++)
					sb.append(item.getText(i)).append(i + 1 < ((Table) control).getColumnCount() ? '\t' : '\n');
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, sb);
	}

	/**
	 * @return the texts of the dialog's labels, or null when it did not show in time
	 */
	public String await() throws InterruptedException
	{
		done.await();
		return text;
	}
}
