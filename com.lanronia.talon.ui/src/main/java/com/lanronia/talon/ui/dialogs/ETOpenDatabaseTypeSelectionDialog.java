/*
 * Puts a filter field over a DatabaseObjectViewer. Each change of the text re-runs the viewer's
 * search, and after it, as after each row selection, validate sets the OK state and the status
 * line. The default constructor searches the datasources whose content provider is connected,
 * checking this afresh on each call of getDatasources. The result is the selected list, one record
 * at most since the viewer is single-selection. The viewer is disposed when the dialog closes.
 */
package com.lanronia.talon.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.objectindex.ObjectIdentifierRecord;
import com.lanronia.talon.core.objectlookup.ETAbstractDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.ETDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.IDatabaseSearchScope;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;

/**
 * Finds a database object by a pattern of its name (wildcards * and ?) in the datasources of a scope; the result is the
 * chosen DatabaseObjectViewer.DatabaseObjectRecord.
 */
public class ETOpenDatabaseTypeSelectionDialog extends SelectionStatusDialog
{
	private final IDatabaseSearchScope scope;
	private final ETAbstractDatabaseObjectFilterProvider filterProvider;
	private DatabaseObjectViewer viewer;

	/**
	 * Searches every connected datasource for tables, views and routines.
	 */
	public ETOpenDatabaseTypeSelectionDialog(Shell parent)
	{
		// The scope does its connection check on each call, so a datasource that connects while
		// the dialog is open is found by later searches.
		this(parent, ETTalonUIPlugin.getDefault().getDialogSettings(), new IDatabaseSearchScope()
		{
			public IETDatasource[] getDatasources()
			{
				List<IETDatasource> connected = new ArrayList<IETDatasource>();
				for (IETDatasource ds : ETConfigurationManager.getDatasources())
				{
					IETContentProvider cp = ETConfigurationManager.getContentProviderforDatasource(ds.getUniqueIdentifier());
					// Datasources without a content provider, or whose provider is not connected,
					// are left out.
					if (cp != null && cp.isConnected())
						connected.add(ds);
				}
				return connected.toArray(new IETDatasource[0]);
			}
		}, new ETDatabaseObjectFilterProvider());
	}

	public ETOpenDatabaseTypeSelectionDialog(Shell parent, IDialogSettings settings, IDatabaseSearchScope scope,
			ETAbstractDatabaseObjectFilterProvider filterProvider)
	{
		super(parent);
		this.scope = scope;
		this.filterProvider = filterProvider;
		setShellStyle(getShellStyle() | SWT.RESIZE);
		// The status line holding the chosen object's qualification sits above the buttons.
		setStatusLineAboveButtons(true);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		Label message = new Label(area, SWT.NONE);
		message.setText(Messages.DatabaseObjectSelectionComponent_filterLabel);
		final Text filter = new Text(area, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
		filter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label listLabel = new Label(area, SWT.NONE);
		listLabel.setText(Messages.DatabaseObjectSelectionComponent_resultViewerLabel);
		// SWT.SINGLE limits the choice to one row, so the result list has at most one element.
		viewer = new DatabaseObjectViewer(area, SWT.SINGLE, null, scope, null, filterProvider);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Starts at about 70 characters wide and 18 lines high in the dialog font; the dialog
		// stays resizable.
		data.widthHint = convertWidthInCharsToPixels(70);
		data.heightHint = convertHeightInCharsToPixels(18);
		viewer.getTable().setLayoutData(data);
		viewer.setShowObjectType(true, false);
		filter.addModifyListener(new ModifyListener()
		{
			// searching marks a search in progress; pending marks text changed since the last
			// search began.
			private boolean searching;
			private boolean pending;

			/**
			 * The search runs the event loop until it ends: text typed meanwhile is searched after it, not inside it. The
			 * choice is validated again against the new results.
			 */
			public void modifyText(ModifyEvent e)
			{
				// Set before the check, so a change made during a running search is picked up by
				// the outer loop. If "ab" is being searched and "c" is typed, the nested call only
				// sets pending, and the loop then searches "abc".
				pending = true;
				if (searching)
					return;
				searching = true;
				try
				{
					// The dialog can close while the search runs the event loop; a disposed field
					// ends the loop.
					while (pending && !filter.isDisposed())
					{
						pending = false;
						viewer.setSearchPattern(filter.getText());
					}
					// Validates once, against the results of the last search.
					if (!filter.isDisposed())
						validate();
				}
				finally
				{
					// Reset in finally so an exception in a search does not block all later
					// searches.
					searching = false;
				}
			}
		});
		viewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				validate();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				// A double-click or Enter on a chosen row acts as OK; with no row chosen it does
				// nothing.
				if (!viewer.getStructuredSelection().isEmpty())
					okPressed();
			}
		});
		applyDialogFont(area);
		return area;
	}

	public void create()
	{
		super.create();
		// Runs after super.create so the OK button exists; with nothing chosen yet, OK starts
		// disabled.
		validate();
	}

	/**
	 * Enables OK when an object is chosen, and shows its full qualification (server, catalog, schema, name) in the status
	 * line.
	 */
	private void validate()
	{
		// The viewer is null until the dialog area has been built.
		Object selected = viewer == null ? null : viewer.getStructuredSelection().getFirstElement();
		if (selected == null)
		{
			// An ERROR status with an empty text disables OK and shows no message.
			updateStatus(new StatusInfo(IStatus.ERROR, "")); //$NON-NLS-1$
			return;
		}
		// Assumes every element of the viewer is a DatabaseObjectRecord; another type would raise
		// ClassCastException.
		ObjectIdentifierRecord record = ((DatabaseObjectViewer.DatabaseObjectRecord) selected).getRecord();
		updateStatus(new StatusInfo(IStatus.INFO, ObjectIdentifierUtils.getFullQualification(record.getObjectIdentifier(),
				ETConfigurationManager.getServerManager().getServer(record.getServerName()))));
	}

	protected void computeResult()
	{
		setResult(viewer.getStructuredSelection().toList());
	}

	public boolean close()
	{
		// The viewer is null if the dialog closes before its area was built; it is disposed before
		// the base class closes the shell.
		if (viewer != null)
			viewer.dispose();
		return super.close();
	}
}
