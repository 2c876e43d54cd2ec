/*
 * Provides the text page of the multi-page SQL editor. It takes its datasource from the owning
 * MultiPageSQLEditor to pick the SQL parser version used for colouring, and it passes
 * content-provider adapter requests to that editor. Registered listeners hear when SQL is to be
 * executed and when the page is disposed. The untitled input's own flags also decide whether the
 * page is dirty or editable, and setDirty(false) saves the text.
 */
package com.lanronia.talon.ui.editors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorEvent;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorListener;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.lanronia.talon.ui.sql.SQLSourceViewerConfiguration;
import com.lanronia.talon.ui.support.NonExistingFileEditorInput;

/**
 * The text page of the SQL editor: SQL coloured in the dialect of the bound datasource. An untitled input that is not
 * editable or not saveable (a routine run) is read-only or never dirty.
 */
public class SQLEditor extends TextEditor implements ISQLEditor
{
	private final MultiPageSQLEditor multiPageEditor;

	private final SQLSourceViewerConfiguration configuration = new SQLSourceViewerConfiguration();

	/**
	 * Copy-on-write, so a listener may add or remove listeners while fireExecuteSQL or dispose
	 * iterates over them.
	 */
	private final List<ISQLEditorListener> listeners = new CopyOnWriteArrayList<ISQLEditorListener>();

	/**
	 * A single shared event object is reused for every notification; it only carries this editor.
	 */
	private final ISQLEditorEvent event = new ISQLEditorEvent()
	{
		public ISQLEditor getEditor()
		{
			return SQLEditor.this;
		}
	};

	public SQLEditor(MultiPageSQLEditor multiPageEditor)
	{
		this.multiPageEditor = multiPageEditor;
		// Set in the constructor so the configuration is in place before the text editor builds
		// its viewer.
		setSourceViewerConfiguration(configuration);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// The parser version must be set before super.init, because the source viewer that is
		// created afterwards reads this configuration for its dialect.
		configuration.setParserVersion(ETParserVersionSupport.getParserVersionByDatasource(
				ETConfigurationManager.getDatasourcebyID(multiPageEditor.getDatasourceID())));
		super.init(site, input);
	}

	public IMultiPageSQLEditor getMultiPageSQLEditor()
	{
		return multiPageEditor;
	}

	public void addListener(ISQLEditorListener listener)
	{
		// Skips a listener that is already present, so it is notified only once per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ISQLEditorListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the user executes the text.
	 */
	void fireExecuteSQL()
	{
		for (ISQLEditorListener listener : listeners)
			listener.executeSQL(event);
	}

	/**
	 * @param dirty false saves the text to the input (the temporary file of an untitled editor)
	 */
	public void setDirty(boolean dirty)
	{
		// Only false has any effect. This uses super.isDirty, so changed text in a non-saveable
		// untitled input is still written, even though this class's isDirty reports false there.
		if (!dirty && super.isDirty())
			performSave(true, new NullProgressMonitor());
	}

	@Override
	public boolean isDirty()
	{
		// Example: an untitled input that is not saveable gives false even after typing; any other
		// input reports the text editor's own dirty state.
		return (!(getEditorInput() instanceof NonExistingFileEditorInput)
				|| ((NonExistingFileEditorInput) getEditorInput()).isSaveable()) && super.isDirty();
	}

	@Override
	public boolean isEditable()
	{
		// Same gate as isDirty, but it uses the untitled input's editable flag.
		return (!(getEditorInput() instanceof NonExistingFileEditorInput)
				|| ((NonExistingFileEditorInput) getEditorInput()).isEditable()) && super.isEditable();
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter)
	{
		// The content provider belongs to the multi-page editor, so the request goes there; all
		// other adapters come from the text editor.
		if (adapter == IETDBContentProvider.class)
			return multiPageEditor.getAdapter(adapter);
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose()
	{
		// Listeners are told before super.dispose, while the editor they receive has not yet been
		// torn down.
		for (ISQLEditorListener listener : listeners)
			listener.editorDisposed(event);
		super.dispose();
	}
}
