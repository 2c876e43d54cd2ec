/*
 * Hosts a text page and a results page and runs the text on an SQL engine that the bound
 * datasource's content provider registers under this editor's object id. Each execution looks up
 * the datasource again and, when the provider changed, removes the old engine before adding one.
 * It then schedules a request job wired to the results page and to any listeners queued since the
 * last run, and keeps that job for error queries. Saving an untitled script goes through a wizard
 * that writes a project file, binds it, closes this editor and reopens the file. dispose releases
 * the engine and, for untitled input, its configuration.
 */
package com.lanronia.talon.ui.editors;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.MultiPageEditorPart;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlengine.EngineUnit;
import com.lanronia.sqlengine.SQLEngineException;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.db.ETProcedureRequest;
import com.lanronia.talon.core.db.ETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorExecution;
import com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.support.resources.SQLFileConfigurator;
import com.lanronia.talon.core.support.resources.UntitledSQLEditorConfigurator;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventListener;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.ETExplainPlanAction;
import com.lanronia.talon.ui.jobs.ETProcedureRequestJob;
import com.lanronia.talon.ui.jobs.ETSQLEngineRequestJobBase;
import com.lanronia.talon.ui.jobs.ETSQLRequestJob;
import com.lanronia.talon.ui.support.NonExistingFileEditorInput;
import com.lanronia.talon.ui.support.SQLEditorManager;
import com.lanronia.talon.ui.wizards.sqlfile.NewSQLFileWizard;

/**
 * The SQL editor (editor id com.lanronia.ui.editors.MultiPageSQLEditor, the default editor of *.sql files): the text
 * page, an {@link SQLEditor}, and the results page, an {@link SQLResultsPage}. It is bound to the datasource its
 * configurator gives its input (untitled editors by their input id, files by their persistent properties) and executes
 * on its own SQL engine of that datasource, keyed by its object id.
 */
public class MultiPageSQLEditor extends MultiPageEditorPart implements IMultiPageSQLEditor, ISQLEditorExecution,
		IETSQLRequestParent
{
	public static final String ID = "com.lanronia.ui.editors.MultiPageSQLEditor"; //$NON-NLS-1$

	/** the context of the editor's key bindings (Execute SQL) */
	public static final String CONTEXT_ID = "com.lanronia.talon.ui.sqlEditorScope"; //$NON-NLS-1$

	/**
	 * Shared by all instances; used for the PartInitException of createPages and the write
	 * failures of doSaveAs.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), MultiPageSQLEditor.class);

	/**
	 * A fresh identity object per editor: the key of its engine in the content provider and the
	 * value handed to each request job.
	 */
	private final Object objectID = new Object();

	private SQLEditor sqlEditor;

	private SQLResultsPage resultsPage;

	/**
	 * Set by dispose; doSave reads it to learn whether Save As closed this editor.
	 */
	private boolean disposed;

	private int mode = MODE_RUN;

	/**
	 * The provider whose engine is registered under objectID; null until the first execution.
	 */
	private IETDBContentProvider engineProvider;

	private EngineUnit engine;

	/**
	 * The most recently scheduled job; getLastSQLRequestError returns null until one exists.
	 */
	private ETSQLEngineRequestJobBase lastJob;

	/**
	 * Listeners wait here for the next scheduled job only and are cleared once it has them.
	 */
	private final List<IETRequestCallbackEventListener> nextListeners = new ArrayList<IETRequestCallbackEventListener>();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		super.init(site, input);
		setPartName(input.getName());
	}

	@Override
	protected void createPages()
	{
		// The text editor must be page 0 and the results page 1, since showResults selects index
		// 1.
		sqlEditor = new SQLEditor(this);
		try
		{
			addPage(sqlEditor, getEditorInput());
		}
		catch (PartInitException e)
		{
			log.error(e, e);
		}
		setPageText(0, ETMessages.MultiPageSQLEditor_0);
		resultsPage = new SQLResultsPage(this, getContainer());
		// addPage returns the new page's index, which names the results tab.
		setPageText(addPage(resultsPage.getControl()), ETMessages.MultiPageSQLEditor_1);
		// Activates the editor's key-binding context through the site's context service.
		getSite().getService(IContextService.class).activateContext(CONTEXT_ID);
	}

	public ISQLEditor getSQLEditor()
	{
		return sqlEditor;
	}

	public SQLResultsPage getResultsPage()
	{
		return resultsPage;
	}

	public boolean isDisposed()
	{
		return disposed;
	}

	public String getEditorID()
	{
		return getSite().getId();
	}

	public Object getObjectID()
	{
		return objectID;
	}

	/**
	 * @return the datasource the editor is bound to, or null
	 */
	public String getDatasourceID()
	{
		// Looked up again on each call from the configuration model by the input's id, so a
		// binding made by a configurator is seen at once; null when there is no element.
		SQLEditorConfigElement element = ETConfigurationManager.getSQLEditorConfigModel()
				.getConfigElement(SQLEditorManager.getEditorInputID(getEditorInput()));
		return element == null ? null : element.getDatasourceID();
	}

	/**
	 * @return the engine of the last execution, or null
	 */
	public EngineUnit getEngine()
	{
		return engine;
	}

	public IDocument getDocument()
	{
		// The document belongs to the text page's document provider, keyed by its own input.
		return sqlEditor.getDocumentProvider().getDocument(sqlEditor.getEditorInput());
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Class adapter)
	{
		if (adapter == ISQLEditorExecution.class)
			return this;
		if (adapter == IDocument.class)
			return getDocument();
		if (adapter == IETDBContentProvider.class)
			return ETConfigurationManager.getContentProviderforDatasource(getDatasourceID());
		return super.getAdapter(adapter);
	}

	public void checkAndReconfigureResultsOutput(boolean clear)
	{
		if (clear)
			resultsPage.clear();
	}

	void showResults()
	{
		setActivePage(1);
	}

	/**
	 * The user executes the editor's text, batch by batch.
	 */
	public void execute()
	{
		// Notifies the text page first, then sends the whole document as one request to be split
		// into batches.
		sqlEditor.fireExecuteSQL();
		executeSQL(getDocument().get(), true);
	}

	public void executeSQL(String sql, boolean asBatch)
	{
		// No datasource means the user has been told and no job is scheduled.
		IETDatasource datasource = prepareEngine();
		if (datasource != null)
			schedule(new ETSQLRequestJob(this, objectID, new ETSQLRequest(sql, asBatch), datasource, null));
	}

	public void executeProcedure(String content, ISQLProcedureExecutionEvent event)
	{
		// Non-null content replaces the document text before the procedure request runs.
		if (content != null)
			getDocument().set(content);
		IETDatasource datasource = prepareEngine();
		if (datasource != null)
			schedule(new ETProcedureRequestJob(this, objectID, new ETProcedureRequest(event.getObjectIdentifier(),
					event.getParameters()), datasource, null));
	}

	/**
	 * @return the bound datasource, its engine made; null (after telling the user) when the editor is not bound
	 */
	private IETDatasource prepareEngine()
	{
		// The datasource comes from the current binding, so a rebinding between runs switches
		// engines here.
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(getDatasourceID());
		if (datasource == null)
		{
			MessageDialog.openInformation(getSite().getShell(), ETMessages.MultiPageSQLEditor_2,
					ETMessages.MultiPageSQLEditor_3);
			return null;
		}
		IETDBContentProvider provider = (IETDBContentProvider) ETConfigurationManager
				.getContentProviderforDatasource(datasource.getUniqueIdentifier());
		// Only a different provider needs its old engine removed under objectID; the engine is
		// asked for again on every execution.
		if (engineProvider != null && engineProvider != provider)
			engineProvider.removeSQLEngine(objectID);
		engineProvider = provider;
		engine = provider.addSQLEngine(this);
		return datasource;
	}

	/**
	 * The results page is always a listener; queued listeners are added after it and then cleared,
	 * and the job is recorded before it is scheduled.
	 */
	private void schedule(ETSQLEngineRequestJobBase job)
	{
		job.addRequestCallbackListener(resultsPage);
		for (IETRequestCallbackEventListener listener : nextListeners)
			job.addRequestCallbackListener(listener);
		nextListeners.clear();
		lastJob = job;
		job.schedule();
	}

	public void addRequestCallbackListener(IETRequestCallbackEventListener listener)
	{
		nextListeners.add(listener);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public SQLEngineException getLastSQLRequestError()
	{
		return lastJob == null ? null : lastJob.getLastSQLRequestError();
	}

	/**
	 * Explain plan of the editor's text, behind the licence check of {@link ETExplainPlanAction}.
	 */
	public void explainPlan()
	{
		// Without a bound datasource the same message as for execution is shown and nothing is
		// explained.
		String datasourceID = getDatasourceID();
		if (datasourceID == null)
			MessageDialog.openInformation(getSite().getShell(), ETMessages.MultiPageSQLEditor_2,
					ETMessages.MultiPageSQLEditor_3);
		else
			new ETExplainPlanAction(new ETExplainPlanActionParameter(datasourceID, getDocument().get()),
					ETExplainPlanAction.SHOW, getPartName(), true, null).run();
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// Untitled input has no file to write, so saving is a Save As.
		if (getEditorInput() instanceof NonExistingFileEditorInput)
		{
			doSaveAs();
			// a saved script reopened as its file and closed this editor: else the save was cancelled or failed
			if (monitor != null && !disposed)
				monitor.setCanceled(true);
		}
		else
			sqlEditor.doSave(monitor);
	}

	/**
	 * Saves the script into a project file chosen with {@link NewSQLFileWizard}, binds the file to the datasource and
	 * reopens it as that file.
	 */
	@Override
	public void doSaveAs()
	{
		NewSQLFileWizard wizard = new NewSQLFileWizard();
		// The selection holds the text page; a cancelled wizard leaves the editor as it was.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(sqlEditor));
		if (new WizardDialog(getSite().getShell(), wizard).open() != Window.OK)
			return;
		IFile file = wizard.getFile();
		try
		{
			// Encodes with the chosen file's charset, replacing the contents when the file exists
			// and creating it otherwise.
			byte[] bytes = getDocument().get().getBytes(file.getCharset());
			if (file.exists())
				file.setContents(new ByteArrayInputStream(bytes), true, true, null);
			else
				file.create(new ByteArrayInputStream(bytes), true, null);
		}
		catch (Exception e)
		{
			log.error(e, e);
			// Only a CoreException supplies a status for the error dialog; any other failure shows
			// the message alone.
			ErrorDialog.openError(getSite().getShell(), ETMessages.MultiPageSQLEditor_2,
					NLS.bind(ETMessages.MultiPageSQLEditor_4, file.getFullPath()), e instanceof CoreException
							? ((CoreException) e).getStatus() : null);
			return;
		}
		// The datasource picked in the wizard wins, then the editor's binding; with neither, the
		// file is written but left unbound.
		String datasourceID = wizard.getDatasourceID() != null ? wizard.getDatasourceID() : getDatasourceID();
		if (datasourceID != null)
			new SQLFileConfigurator().configure(file, new SQLEditorConfigElement(datasourceID,
					ETConfigurationManager.getGoodCatalogForDatasource(datasourceID)));
		// The window is fetched before this editor closes, and the file reopens there by its
		// portable workspace path.
		IWorkbenchWindow window = getSite().getWorkbenchWindow();
		getSite().getPage().closeEditor(this, false);
		SQLEditorManager.openFile(window, file.getFullPath().toPortableString());
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return true;
	}

	@Override
	public void dispose()
	{
		// Set first, so a save waiting in doSave sees this editor as closed.
		disposed = true;
		if (engineProvider != null)
			engineProvider.removeSQLEngine(objectID);
		if (resultsPage != null)
			resultsPage.clear();
		// Only untitled editors drop their configuration; a file keeps its binding in its own
		// properties.
		if (getEditorInput() instanceof NonExistingFileEditorInput)
			new UntitledSQLEditorConfigurator().unconfigure(SQLEditorManager.getEditorInputID(getEditorInput()));
		super.dispose();
	}
}
