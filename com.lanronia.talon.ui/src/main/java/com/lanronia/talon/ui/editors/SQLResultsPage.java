/*
 * Shows the results of an SQL request as tabs of tables. At REQUEST_BEGIN it clears the cancelled
 * flag and keeps, as pending, a DataStorage built from the engine's data. At REQUEST_END it hands
 * that storage to the UI thread, where draw replaces the shown tabs with one per result set,
 * unless the request was cancelled or the folder is gone. Presentation listeners get DRAW_START
 * and DRAW_END around each drawing. Each table's context menu exports its own result set through a
 * scheduled job.
 */
package com.lanronia.talon.ui.editors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.lanronia.sqlengine.DataStorage;
import com.lanronia.sqlengine.EngineUnit;
import com.lanronia.sqlengine.EnumResultSetType;
import com.lanronia.sqlengine.FormatIterator;
import com.lanronia.talon.commons.beans.IETDataExportConfigInfo;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEvent;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEventEnum;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETResultSetPresentationEnum;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETResultSetPresentationEvent;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETResultSetPresentationListener;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETResultSetPresentationProvider;
import com.lanronia.talon.ui.jobs.ETDataExtractionJob;

/**
 * The results page of the SQL editor: at the end of a request, one tab per result set of the engine's DataStorage
 * (rows and columns; the OUT values of a routine; the messages; the errors with their batch and line), each with an
 * "Export..." menu to a delimited file. It tells the request job when it drew them.
 */
public class SQLResultsPage implements IETResultSetPresentationProvider
{
	private final MultiPageSQLEditor editor;

	private final CTabFolder folder;

	/**
	 * Copy-on-write, so fire can iterate while other listeners register or leave.
	 */
	private final List<IETResultSetPresentationListener> listeners = new CopyOnWriteArrayList<IETResultSetPresentationListener>();

	/** the results shown */
	private DataStorage data;

	/** the results of the running request */
	private DataStorage pending;

	/**
	 * Volatile because cancelPresentationRequest and the UI-thread draw may run on different
	 * threads; only REQUEST_BEGIN sets it back to false.
	 */
	private volatile boolean cancelled;

	public SQLResultsPage(MultiPageSQLEditor editor, Composite parent)
	{
		this.editor = editor;
		this.folder = new CTabFolder(parent, SWT.BOTTOM | SWT.BORDER);
	}

	public CTabFolder getControl()
	{
		return folder;
	}

	public void addResultSetPresentationListener(IETResultSetPresentationListener listener)
	{
		listeners.add(listener);
	}

	public void removeResultSetPresentationListener(IETResultSetPresentationListener listener)
	{
		listeners.remove(listener);
	}

	public void cancelPresentationRequest()
	{
		cancelled = true;
	}

	public void receiveRequestCallback(ETRequestCallbackEvent event)
	{
		if (event.type == ETRequestCallbackEventEnum.REQUEST_BEGIN)
		{
			// the engine made the request's results before it began
			EngineUnit engine = editor.getEngine();
			cancelled = false;
			// Null when there is no engine or no data; draw then only clears the tabs.
			pending = engine == null || engine.getData() == null ? null : new DataStorage(engine.getData());
		}
		else if (event.type == ETRequestCallbackEventEnum.REQUEST_END)
		{
			final DataStorage results = pending;
			// Cleared before drawing so a later request never sees this storage; from here on, the
			// runnable owns it.
			pending = null;
			// asyncExec is used because widgets may only be touched on the UI thread; the callback
			// does not wait for the drawing to finish.
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					draw(results);
				}
			});
		}
	}

	private void fire(ETResultSetPresentationEnum type)
	{
		ETResultSetPresentationEvent event = new ETResultSetPresentationEvent(type, this);
		for (IETResultSetPresentationListener listener : listeners)
			listener.receiveResultSetEvent(event);
	}

	private void draw(DataStorage results)
	{
		fire(ETResultSetPresentationEnum.DRAW_START);
		try
		{
			// A discarded result still has its storage cleaned up, and the finally block still
			// fires DRAW_END.
			if (cancelled || folder.isDisposed())
			{
				if (results != null)
					results.cleanup();
				return;
			}
			// The previous tabs and storage are released before the new storage is taken.
			clear();
			data = results;
			if (results == null)
				return;
			int normal = 0;
			CTabItem selection = null;
			for (int rs = 0; rs < results.getNumberOfResultSets(); rs++)
			{
				EnumResultSetType type = results.getResultSetType(rs);
				CTabItem item = new CTabItem(folder, SWT.NONE);
				// Only normal result sets are numbered: for NORMAL, ERRORS, NORMAL the titles use
				// the counts 1 and 2, while parameters, errors and all other types get fixed
				// titles.
				item.setText(type == EnumResultSetType.NORMAL ? NLS.bind(ETMessages.SQLResultsPage_0, Integer.valueOf(++normal))
						: type == EnumResultSetType.PARAMETERS ? ETMessages.SQLResultsPage_1
						: type == EnumResultSetType.ERRORS ? ETMessages.SQLResultsPage_3 : ETMessages.SQLResultsPage_2);
				item.setControl(table(results, rs));
				// The first tab is selected, unless there is an errors tab; then the last errors
				// tab is selected.
				if (selection == null || type == EnumResultSetType.ERRORS)
					selection = item;
			}
			folder.setSelection(selection);
			editor.showResults();
		}
		finally
		{
			fire(ETResultSetPresentationEnum.DRAW_END);
		}
	}

	private Table table(DataStorage results, final int rs)
	{
		Table table = new Table(folder, SWT.FULL_SELECTION | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		int columns = results.getNumberOfColumns(rs);
		for (int c = 0; c < columns; c++)
			new TableColumn(table, SWT.NONE).setText(results.getColumnLabel(rs, c));
		// Each row of the iterator is formatted column by column into the strings of one table
		// item.
		FormatIterator row = results.getFormatIterator(rs);
		while (row.hasNext())
		{
			row.next();
			String[] texts = new String[columns];
			for (int c = 0; c < columns; c++)
				texts[c] = row.asString(c);
			new TableItem(table, SWT.NONE).setText(texts);
		}
		// Packed after the rows are added so the widths fit both the headers and the data.
		for (TableColumn column : table.getColumns())
			column.pack();
		Menu menu = new Menu(table);
		MenuItem export = new MenuItem(menu, SWT.PUSH);
		export.setText(ETMessages.SQLResultsPage_4);
		// Keeps the result set index so each table exports its own set; a cancelled dialog returns
		// null, and then nothing is exported.
		export.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(folder.getShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[] { "*.csv", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			// Asks for confirmation before an existing file is replaced.
			dialog.setOverwrite(true);
			String file = dialog.open();
			if (file != null)
				export(rs, file);
		});
		table.setMenu(menu);
		return table;
	}

	/**
	 * Exports the result set shown as comma-separated values with a header line, strings in double quotes.
	 *
	 * @return the export job, scheduled
	 */
	public Job export(final int resultSetId, final String fileName)
	{
		// Takes the storage shown at the time of the call; the job reads it later through
		// getDataStorage.
		final DataStorage results = data;
		Job job = new ETDataExtractionJob(editor, editor.getObjectID(), new IETDataExportConfigInfo()
		{
			public String getFilename()
			{
				return fileName;
			}

			public Object getDataStorage()
			{
				return results;
			}

			public int getResultSetID()
			{
				return resultSetId;
			}

			public String getFieldDelimiter()
			{
				return ","; //$NON-NLS-1$
			}

			public boolean getIncludeColumnNames()
			{
				return true;
			}

			public String getTextQualifier()
			{
				return "\""; //$NON-NLS-1$
			}
		});
		job.schedule();
		return job;
	}

	/**
	 * Removes the results shown.
	 */
	public void clear()
	{
		// A disposed folder can't give its items, so an empty array is used instead.
		for (CTabItem item : folder.isDisposed() ? new CTabItem[0] : folder.getItems())
		{
			// The table is disposed explicitly because disposing a tab item does not dispose its
			// control.
			item.getControl().dispose();
			item.dispose();
		}
		// Cleaned once and then set to null, so a repeated clear does not clean it again.
		if (data != null)
			data.cleanup();
		data = null;
	}
}
