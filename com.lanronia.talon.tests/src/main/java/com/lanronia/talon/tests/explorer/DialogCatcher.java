package com.lanronia.talon.tests.explorer;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Waits on the UI thread for a dialog with a title, takes the texts of its labels and closes it.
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

	private static void collect(Control control, StringBuilder sb)
	{
		if (control instanceof Label)
			sb.append(((Label) control).getText()).append('\n');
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
