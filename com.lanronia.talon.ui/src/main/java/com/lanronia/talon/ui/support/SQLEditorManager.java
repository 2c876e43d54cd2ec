package com.lanronia.talon.ui.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorEvent;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorExecution;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorListener;
import com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.support.resources.UntitledSQLEditorConfigurator;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventListener;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;

/**
 *  Class to manage SQL editor instances and knowledge about them. Also contains methods to
 * create or find SQL editors. 
 */
public final class SQLEditorManager
	{
	/* ************* Constants **************************/	
	
	public static final String UNTITLED_SQL_EDITOR_PREFIX = "Untitled SQL";
		
	/* ********* Class instance variables *************************/

	/** Used to log messages in this class. */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), SQLEditorManager.class);
	
	/** Map of active SQL editors. */	
	private static Map<AbstractEditorKey,IMultiPageSQLEditor> editors = Collections.synchronizedMap(new HashMap<AbstractEditorKey,IMultiPageSQLEditor>());	

	/** Map of active editor inputs. Editor inputs are keyed by the same key. */
	private static Map<AbstractEditorKey, IEditorInput> inputs = Collections.synchronizedMap(new HashMap<AbstractEditorKey, IEditorInput>());

	/* ************ Inner classes *************************/

	/** Abstract class to hold mutual editor parameters. */
	private abstract static class AbstractEditorKey
		{
		/** Datasource ID of editor. */
		protected String datasourceId;
		/** Mode of editor. */
		protected String mode;
		
		/** Constructor. Initialize parameters for editor key.  
		 * @param datasourceId - data source identifier to create editor key.
		 * @param mode - parameter to create editor key, mode of editor creation.
		 */
		protected AbstractEditorKey (final String datasourceId
				, final String mode)
			{
			// Both datasourceId and mode must be non-empty; Assert.isLegal throws
			// IllegalArgumentException otherwise, so callers cannot key an editor without a
			// datasource.
			super();
			
			Assert.isLegal(!StringUtils.isEmpty(datasourceId));
			Assert.isLegal(!StringUtils.isEmpty(mode));
						
			this.datasourceId = datasourceId;
			this.mode = mode;
			}
		}	

	/** To store mutual datasouce ID and mode of edited object. */
	private static class EditorKey extends AbstractEditorKey
		{
		/** Identifier for editor key. */
		private ObjectIdentifier objectIdentifier;
		
		/** Cached hash code, computed on first use. */
		private volatile int hashCode = 0;

		/** Constructor. Initialize parameters for editor key.  
		 * @param objectIdentifier - object identifier to make editor key.
		 * @param datasourceId - data source identifier to create editor key.
		 * @param mode - parameter to create editor key, mode of editor creation.
		 */
		EditorKey (final ObjectIdentifier objectIdentifier
				, final String datasourceId
				, final String mode)
			{
			super(datasourceId, mode);
			
			// The identifier is required because hashCode and equals dereference it.
			Assert.isNotNull(objectIdentifier);
			
			this.objectIdentifier = objectIdentifier;
			}
				

		public synchronized int hashCode ()
			{
			// Zero means not yet computed. The hash is cached and never recomputed, so identifier,
			// datasource and mode must not change once the key is in a map. Value is ((17*37 +
			// id)*37 + datasource)*37 + mode, each term a field hash.
			if (this.hashCode == 0)
				{
				synchronized (this)
					{
					this.hashCode = 17;
					this.hashCode = 37 * this.hashCode + this.objectIdentifier.hashCode();
					this.hashCode = 37 * this.hashCode + this.datasourceId.hashCode();
					this.hashCode = 37 * this.hashCode + this.mode.hashCode();
					}
				}

			return this.hashCode;
			}

		public boolean equals (final Object obj)
			{
			if (obj == this) { return true; }
			// An EditorKey never equals a MultipleEditorKey, even one holding the same single
			// identifier; findEditor tries both kinds.
			if (!(obj instanceof EditorKey)) { return false; }

			EditorKey aKey = (EditorKey) obj;

			if (!(this.objectIdentifier.equals(aKey.objectIdentifier))
					|| !this.datasourceId.equals(aKey.datasourceId) || !this.mode.equals(aKey.mode))
				{
				return false;
				}
				
			return true;
			}
		}
	
	/** To store mutual datasouce ID and mode of edited list of objects. */
	private static class MultipleEditorKey extends AbstractEditorKey
		{
		/** Identifiers for editor keys. */
		private Collection<ObjectIdentifier> objectIdentifiers;
		
		/** Cached hash code, computed on first use. */
		private volatile int hashCode = 0;

		/** Constructor. Initialize parameters for editor key.  
		 * @param objectIdentifiers - collection of object identifiers to make editor key.
		 * @param datasourceId - data source identifier to create editor key.
		 * @param mode - parameter to create editor key, mode of editor creation.
		 */
		MultipleEditorKey (final Collection<ObjectIdentifier> objectIdentifiers
				, final String datasourceId
				, final String mode)
			{
			super(datasourceId, mode);
			
			Assert.isNotNull(objectIdentifiers);
			
			// The collection is kept by reference and its hash is cached, so the caller must not
			// modify it afterwards.
			this.objectIdentifiers = objectIdentifiers;
			}
				

		public synchronized int hashCode ()
			{
			if (this.hashCode == 0)
				{
				synchronized (this)
					{
					this.hashCode = 17;
					this.hashCode = 37 * this.hashCode + this.objectIdentifiers.hashCode();
					this.hashCode = 37 * this.hashCode + this.datasourceId.hashCode();
					this.hashCode = 37 * this.hashCode + this.mode.hashCode();
					}
				}

			return this.hashCode;
			}

		public boolean equals (final Object obj)
			{
			if (obj == this) { return true; }
			if (!(obj instanceof MultipleEditorKey)) { return false; }

			MultipleEditorKey multipleKey = (MultipleEditorKey) obj;

			// Collection equality follows the collection type: a List equals only another List
			// with the same elements in order, a Set only another Set.
			if (!(this.objectIdentifiers.equals(multipleKey.objectIdentifiers))
					|| !this.datasourceId.equals(multipleKey.datasourceId) || !this.mode.equals(multipleKey.mode))
				{
				return false;
				}
				
			return true;
			}
		}
	
	/** 
	 * Listener to remove Editor entry (key) when the editor is disposed
	 */
	private static ISQLEditorListener sqlEditorListener = new ISQLEditorListener()
		{
		public void editorDisposed(ISQLEditorEvent event)
			{
			// A disposed editor is dropped from tracking so it is not reused.
			removeEditorEntry(event.getEditor().getMultiPageSQLEditor());
			}

		public void executeSQL(ISQLEditorEvent event) {}
		};

		
	/** 
	 * Property Listener to remove Editor entry (key) 
	 */
	private static IPropertyListener propertyDirtyListener = new IPropertyListener()
		{
		public void propertyChanged(Object source, int propId)
			{
			// Any change of the dirty state untracks the editor, so an editor the user has touched
			// is not reused for its key. Code that changes content itself detaches this listener
			// first.
			if (propId == IEditorPart.PROP_DIRTY)
				{
				removeEditorEntry(((ISQLEditor)source).getMultiPageSQLEditor());
				}
			}
		};

		
	/** 
	 * Property Listener to remove Editor entry (key) 
	 */
	private static IPropertyListener propertyInputListener = new IPropertyListener()
		{
		public void propertyChanged(Object source, int propId)
			{
			// Once the input is replaced, later lookups for this key open a new editor.
			if (propId == IWorkbenchPartConstants.PROP_INPUT)
				{
				removeEditorEntry(((ISQLEditor)source).getMultiPageSQLEditor());
				}
			}
		};		
	/* *********************************************************************************
	 *  Private utilities 
	 */

	/** 
	 * Creates a new custom File Editor Input 
	 * @return
	 */
	public static IEditorInput createStorageEditorInput()
		{
		return new NonExistingFileEditorInput(queryFileStore(), UNTITLED_SQL_EDITOR_PREFIX);
		}

	private static IFileStore queryFileStore()
		{
		IPath stateLocation = ETTalonUIPlugin.getDefault().getStateLocation();
		// The backing file goes in the plugin state location under a name built from a new
		// object's hash code; nothing is written here.
		IPath path = stateLocation.append("/_" + new Object().hashCode() + ".sql");
		return EFS.getLocalFileSystem().getStore(path);
		}

	/**
	 * Returns the ID of the editor registered as default for the input name,
	 * or <code>"org.eclipse.ui.DefaultTextEditor"</code> if there is none.
	 * @param inputName - String
	 * @return EditorID <code>String</code>
	 */
	private static String getDefaultEditorId(final String inputName)
		{
		//First look if there a registered default editor for this input
		IWorkbench workbench = ETWorkbenchUtil.getActiveWorkbenchWindow().getWorkbench();
		IEditorRegistry editorRegistry = workbench.getEditorRegistry();
		IEditorDescriptor descriptor = editorRegistry.getDefaultEditor(inputName);
		if (descriptor != null)
			{
			return (descriptor.getId());
			}
		// Fallback when no editor is registered for the name.
		return "org.eclipse.ui.DefaultTextEditor";
		}	

	/* ***************************** Public Methods *********************************/
		
	/**
	 * Cannot be instantiated.
	 */
	private SQLEditorManager()
		{
		super();
		}	
	
	/**
	 * Opens an editor for the specified editor input using the editor
	 * registered as default for the input's name.
	 * 
	 * @param page The page that should open the editor.
	 * @param input A non-null editor input.
	 * @return The editor that was opened or <code>null</code>.
	 */
	public static IEditorPart openEditor(IWorkbenchPage page, IEditorInput input) throws PartInitException
		{
		// Uses the editor registered for the input name, not the SQL editor ID.
		return page.openEditor(input, getDefaultEditorId(input.getName()));
		}	
	/**
	 * Create a new SQL Editor and load supplied SQL and tooltip text
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param tooltip
	 * @param boolean executeContent
	 * @param boolean executeAsBatch - Execute SQL
	 * @return
	 */
	public synchronized static IEditorPart createNewSQLEditor(IWorkbenchWindow pWindow, String pName
				, String pContent, String tooltip, String dataSourceID, boolean executeContent, boolean executeAsBatch)
		{
		// Open the Editor
		IEditorPart editor = createNewSQLEditor(pWindow, pName, pContent, tooltip, dataSourceID);
		// Execution needs the multi-page SQL editor; any other editor is returned without running
		// the content. Results output is reconfigured before execution.
		if (editor instanceof IMultiPageSQLEditor)
			{
			ISQLEditorExecution sqlEditorExecution = editor.getAdapter(ISQLEditorExecution.class);
			if (executeContent)
				{
				((IMultiPageSQLEditor)editor).checkAndReconfigureResultsOutput(false);
				sqlEditorExecution.executeSQL(pContent, executeAsBatch);
				}
			}
		return editor;
		}		
	
	/**
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param tooltip
	 * @return
	 */
	public synchronized static IEditorPart createNewSQLEditor(IWorkbenchWindow pWindow, String pName
				, String pContent, String tooltip, String dataSourceID)
		{
		IEditorInput input = createEditorInput(pName, pContent, tooltip, true, true);
		return createNewSQLEditor(pWindow, input, dataSourceID);
		}	

	/**
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param tooltip
	 * @param editable
	 * @param saveable
	 * @return
	 */
	public synchronized static IEditorPart createNewSQLEditor(IWorkbenchWindow pWindow, String pName
				, String pContent, String tooltip, boolean editable, boolean saveable, String dataSourceID)
		{
		IEditorInput input = createEditorInput(pName, pContent, tooltip, editable, saveable);
		return createNewSQLEditor(pWindow, input, dataSourceID);
		}	
	
	/**
	 * @param pWindow
	 * @param input
	 * @return
	 */
	public synchronized static IEditorPart createNewSQLEditor(IWorkbenchWindow pWindow, IEditorInput input, String dataSourceID)
		{
		return createNewSQLEditor(pWindow, input, dataSourceID, true);
		}	
	
	private synchronized static IEditorPart createNewSQLEditor(IWorkbenchWindow pWindow, IEditorInput input
			, String dataSourceID, boolean activate)
		{
		IEditorPart editor = null;

		// Open the Editor
		IWorkbenchWindow window = (pWindow != null) ? pWindow : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		UntitledSQLEditorConfigurator configurator = new UntitledSQLEditorConfigurator();

		// A null input opens nothing and returns null.
		if (input != null)
			{
			SQLEditorConfigElement configElement = null;
			String editorID = getEditorInputID(input);
			
			try
				{
				// Without a datasource the configuration element stays null.
				if (!StringUtils.isEmpty(dataSourceID))
					{
					configElement = new SQLEditorConfigElement(dataSourceID, ETConfigurationManager.getGoodCatalogForDatasource(dataSourceID));
					}
				// The configuration is registered under the input's ID before opening and undone
				// on PartInitException, so a failed open leaves none behind. The last used
				// datasource is recorded before the open, even if it fails.
				configurator.configure(editorID, configElement);
				ETConfigurationManager.getSQLEditorConfigModel().setLastUsedDatasourceID(dataSourceID);
				editor = window.getActivePage().openEditor(input, "com.lanronia.ui.editors.MultiPageSQLEditor", activate);
				}
			catch (PartInitException e)
				{
				//Opening failed, so undo the configuration for this input
				configurator.unconfigure(editorID);
				log.error(e, e);
				}
			}
		return editor;
		}

	/** 
	 * @param editorInput
	 * @return determined EditorID <code>String</code>
	 */
	public static String getEditorInputID(IEditorInput editorInput)
		{
		// Workspace files are identified by their portable full path, other inputs by name; a null
		// input gives null. The cast assumes every IFileEditorInput here is a FileEditorInput.
		if (editorInput instanceof IFileEditorInput)
			{
			IStorage storage = ((FileEditorInput) editorInput).getStorage();
			return storage.getFullPath().toPortableString();
			}
		else
			{
			return editorInput != null ? editorInput.getName() : null;
			}
		}

	/**
	 * Creates an editor input backed by a new file store in the plugin state location.
	 * @param pName
	 * @param pContent 
	 * @param tooltip
	 * @param canModify
	 * @param isSaveable
	 * @return customized File Editor Input with all given parameters
	 */
	private synchronized static IEditorInput createEditorInput(final String pName, final String pContent
			, final String tooltip, final boolean canModify, final boolean isSaveable)
		{
		IPath stateLocation = ETTalonCorePlugin.getDefault().getStateLocation();
		IPath path = stateLocation.append("/_" + new Object().hashCode() + ".sql");
		IFileStore fileStore = EFS.getLocalFileSystem().getStore(path);

		// pName is passed as a prefix, so a repeated name gets a number: opening "HR.PAY [run]"
		// twice gives "HR.PAY [run].sql" then "HR.PAY [run] 2.sql".
		NonExistingFileEditorInput input = new NonExistingFileEditorInput(fileStore, pName, canModify, isSaveable);
		input.setToolTipText(tooltip);

		try
			{
			// Null content leaves the store unwritten. A write failure is only logged and the
			// input is still returned.
			if (pContent != null)
				{
				input.storeString(pContent); // Set original content
				}
			}
		catch (CoreException e)
			{
			log.error(e, e);
			}

		return input;
		}
	
	/**
	 * <code>createOrReuseSQLEditor</code>
	 * Create a new SQL Editor for the selected Catalog Object
	 * <p>The Editor is named after the Catalog Object, including the schema name of the object.
	 * <p>An existing editor for the same object, datasource and mode is reused,
	 * otherwise a new Editor will be created. 
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param objectIdentifier
	 * @param mode of the editor. Must be <code>"run"</code> or <code>"debug"</code>
	 * @return default SQL Editor object
	 */
	public static IMultiPageSQLEditor createOrReuseSQLEditor(IWorkbenchWindow pWindow, String pName, String pContent
			, final ObjectIdentifier objectIdentifier, String datasourceId, String mode, boolean includeDSName)
		{
		// Mode must be run or debug, and the key constructor also requires a non-empty datasource
		// ID.
		Assert.isNotNull(objectIdentifier);
		Assert.isTrue(!StringUtils.isEmpty(mode));
		Assert.isTrue("run".equals(mode) || "debug".equals(mode));
		
		AbstractEditorKey key = new EditorKey(objectIdentifier, datasourceId, mode);
		IMultiPageSQLEditor editor = editors.get(key);

		// A disposed editor is treated as absent and replaced by a new one under the same key.
		if (editor == null || editor.isDisposed() == true)
			{
			// An explicit name wins; otherwise the object name is used, with the datasource alias
			// in front when asked. E.g. alias DEV, schema HR, name PAY, mode run gives " [DEV]
			// HR.PAY [run]".
			final String editorName = pName != null ? pName
					: includeDSName ? getEditorName(objectIdentifier, mode, datasourceId) : getEditorName(objectIdentifier, mode);
			// Object editors are opened read-only and not saveable, with the name as tooltip.
			IEditorInput input = createEditorInput(editorName, pContent, editorName, false, false);
			inputs.put(key, input);
			editor = (IMultiPageSQLEditor) createNewSQLEditor (pWindow, input, datasourceId);
			}

		if (editor != null)
			{
			ISQLEditor sqlEditor = editor.getSQLEditor();
			// Listeners are attached on both new and reused editors; the input listener untracks
			// the editor if its input is replaced.
			sqlEditor.addListener(sqlEditorListener);

			((IEditorPart) sqlEditor).addPropertyListener(propertyInputListener);
			
			editors.put(key, editor);
			}

		return editor;	
		}

	/**
	 * <code>createOrReuseSQLEditor</code>
	 * Create a new SQL Editor for the selected Catalog Object
	 * <p>The Editor is named after the Catalog Object, including the schema name of the object.
	 * <p>An existing editor for the same object, datasource and mode is reused,
	 * otherwise a new Editor will be created. 
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param event
	 * @return editor
	 */
	public static IMultiPageSQLEditor createOrReuseSQLEditor(IWorkbenchWindow pWindow, String pName, String pContent
			, final ISQLProcedureExecutionEvent event)
		{
		return createOrReuseSQLEditor(pWindow, pName, pContent, event, (IETRequestCallbackEventListener)null);
		}

	public static IMultiPageSQLEditor createOrReuseSQLEditor(IWorkbenchWindow pWindow, String pName, String pContent
			, final ISQLProcedureExecutionEvent event, IETRequestCallbackEventListener listener)
		{
		return createOrReuseSQLEditor(pWindow, pName, pContent, event, listener, false);
		}
	
	/**
	 * <code>createOrReuseSQLEditor</code>
	 * Create a new SQL Editor for the selected Catalog Object
	 * <p>The Editor is named after the Catalog Object, including the schema name of the object.
	 * <p>An existing editor for the same object, datasource and mode is reused,
	 * otherwise a new Editor will be created. 
	 * @param pWindow
	 * @param pName
	 * @param pContent
	 * @param event
	 * @param listener request callback listener, can be <code>null</code>
	 * @param includeDSName - include datasource name in editors name
	 * @return default SQL Editor object
	 */
	public static IMultiPageSQLEditor createOrReuseSQLEditor(IWorkbenchWindow pWindow, String pName, String pContent
			, final ISQLProcedureExecutionEvent event, IETRequestCallbackEventListener listener, boolean includeDSName)
		{
		Assert.isNotNull(event);

		IMultiPageSQLEditor editor = createOrReuseSQLEditor(pWindow, pName, pContent
				, event.getObjectIdentifier(), event.getDatasourceID(), event.getMode(), includeDSName);
		
		if (editor != null)
			{
			editor.checkAndReconfigureResultsOutput(true);
			
			ISQLEditorExecution sqlEditorExecution = editor.getAdapter(ISQLEditorExecution.class);

			if(listener != null)
				{
				sqlEditorExecution.addRequestCallbackListener(listener);
				}
			
			// Run mode clears the dirty flag, brings the editor to the front by reopening its own
			// input, then executes. Debug mode only sets the mode and executes nothing.
			if ("run".equals(event.getMode()))
				{	
				sqlEditorExecution.setMode(ISQLEditorExecution.MODE_RUN);

				// Mark the editor as not dirty
				editor.getSQLEditor().setDirty(false);

				// The page comes from the active workbench window, not from pWindow.
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try
					{
					IEditorInput input = ((IEditorPart) editor.getSQLEditor()).getEditorInput();
					page.openEditor(input, editor.getEditorID(), true);
					}
				catch (PartInitException e)
					{
					log.error(e, e);
					}
				
				sqlEditorExecution.executeProcedure(pContent, event);
				}
			
			else if ("debug".equals(event.getMode()))
				{
				sqlEditorExecution.setMode(ISQLEditorExecution.MODE_DEBUG);
				}
			}
			
		return editor;	
		}
	/**
	 * <code>createOrReuseSQLEditor</code>
	 * Create a new SQL Editor for the selected Catalog Objects.
	 * <p>The Editor is named with the given name.
	 * <p>An existing editor for the same objects, datasource and mode is reused and its content
	 * replaced, otherwise a new Editor will be created. 
	 * @param pWindow
	 * @param pMode mode of the editor
	 * @param objectIdentifiers
	 * @param datasourceId
	 * @param pName
	 * @param pContent
	 * @param tooltip
	 * @return default SQL Editor object
	 */
	public synchronized static IMultiPageSQLEditor createOrReuseSQLEditor(IWorkbenchWindow pWindow, String pMode
			, Collection<ObjectIdentifier> objectIdentifiers, String datasourceId, String pName
						, String pContent, String tooltip)
		{
		// pMode must be non-null because of startsWith below.
		AbstractEditorKey key = new MultipleEditorKey(objectIdentifiers, datasourceId, pMode);
		IMultiPageSQLEditor editor = editors.get(key);
		
		boolean reused = true;
		boolean activate = true;
		// Modes starting with the search action ID open or refresh the editor without activating
		// it.
		if (pMode.startsWith(ThunderboltActionEnum.SEARCH.getActionID()))
			{
			activate = false;
			}
		if (editor == null)
			{
			IEditorInput input = createEditorInput(pName, pContent, tooltip, true, true);
			inputs.put(key, input);
			editor = (IMultiPageSQLEditor) createNewSQLEditor(pWindow, input, datasourceId, activate);
			if (editor == null)
				{
				return null; // opening failed, logged by createNewSQLEditor
				}
			
			IDocument document = editor.getAdapter(IDocument.class);
			// createEditorInput may already have stored the content in the backing file, so the
			// document is set only when it loaded empty.
			if (document.getLength() == 0)
				{
				document.set(pContent); //Add the original content
				}
			try
				{				
				// Saving writes the content to the backing store, overwriting it.
				DocumentProviderRegistry.getDefault()
						.getDocumentProvider(input).saveDocument(new NullProgressMonitor(), input
								, document, true);				
				
				//Set input again to force update
				((IReusableEditor)editor.getSQLEditor()).setInput(input);
				}
			catch (CoreException e) {log.error(e, e);}
			
			// The dirty listener is attached only after the initial save and setInput, so those
			// steps do not untrack the new editor.
			ISQLEditor sqlEditor = editor.getSQLEditor();
			sqlEditor.addListener(sqlEditorListener);
			((IEditorPart) sqlEditor).addPropertyListener(propertyDirtyListener);
			
			editors.put(key, editor);

			reused = false;	
			}

		try
			{
			// A reused editor has its content replaced and saved; the dirty listener is detached
			// meanwhile so the replacement does not untrack it, then attached again.
			if (editor != null && reused)
				{
				ISQLEditor sqlEditor = editor.getSQLEditor();
				IEditorPart editorPart = (IEditorPart) sqlEditor;
				sqlEditor.addListener(sqlEditorListener);
				
				editorPart.removePropertyListener(propertyDirtyListener);
								
				// The cast assumes reused editors hold a NonExistingFileEditorInput; any failure
				// in this block is logged and the editor is still returned.
				NonExistingFileEditorInput input = (NonExistingFileEditorInput)editorPart.getEditorInput();
				
				IDocument document = editor.getAdapter(IDocument.class);
				document.set(pContent); //Add the original content
								
				DocumentProviderRegistry.getDefault()
						.getDocumentProvider(input).saveDocument(new NullProgressMonitor(), input
								, document, true);				
				
				//Set input again to force update
				((IReusableEditor)editor.getSQLEditor()).setInput(input);
				
				editorPart.addPropertyListener(propertyDirtyListener);

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				page.openEditor(editorPart.getEditorInput(), editor.getEditorID(), activate);				
				}
			}
		catch (CoreException e) {log.error(e, e);}
		catch (Exception e) {log.error(e, e);}
		
		return editor;	
		}

	/**
	 * <code>getEditorName</code>
	 * Get name of the <code>IMultiPageSQLEditor</code> depending on the selected Catalog Object and execution mode.
	 * @param objectIdentifier
	 * @param mode of the editor, appended to the name if not empty
	 * @return name
	 */
	private static String getEditorName(final ObjectIdentifier objectIdentifier, String mode)
		{
		return getEditorName(objectIdentifier, mode, null);
		}
	
	/**
	 * <code>getEditorName</code>
	 * Get name of the <code>IMultiPageSQLEditor</code> depending on the selected Catalog Object and execution mode.
	 * @param objectIdentifier
	 * @param mode of the editor, appended to the name if not empty
	 * @param datasourceId include the alias of this datasource as a prefix
	 * @return name
	 */
	private static String getEditorName(final ObjectIdentifier objectIdentifier, String mode, String datasourceId)
		{
		final StringBuilder name = new StringBuilder();
		if (StringUtils.isNotBlank(datasourceId))
			{
			IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceId);
			if (datasource != null)
				{
				name.append(" [").append(datasource.getAlias()).append("] ");
				}
			}
		if (objectIdentifier.getSchema() != null)
			{
			name.append(objectIdentifier.getSchema()).append(".");
			}
		name.append(objectIdentifier.getName());
		if (!StringUtils.isEmpty(mode))
			{
			name.append(" [").append(mode).append("]");
			}

		return name.toString();		
		}
		
	/**
	 * <code>removeEditorEntry()</code> method that removes/deletes
	 * saved data related with <code>MultiPageSQLEditor</code>
	 * @param editor
	 */
	private static void removeEditorEntry(IMultiPageSQLEditor editor)
		{		
		// containsValue is a quick check; the entry set is then walked inside
		// synchronized(editors), as iterating a synchronized map requires. Values are compared by
		// identity and only the first match is removed, together with its listeners and the input
		// stored under the same key.
		if (editors.containsValue(editor))
			{
			synchronized (editors)
				{
				Set<Entry<AbstractEditorKey, IMultiPageSQLEditor>> entries = editors.entrySet();
				Iterator<Entry<AbstractEditorKey, IMultiPageSQLEditor>> i = entries.iterator();				
				boolean removed = false;
				while (i.hasNext() && !removed)
					{
					Entry<AbstractEditorKey, IMultiPageSQLEditor> entry = i.next();
					if (entry.getValue() == editor)
						{
						ISQLEditor sqlEditor = editor.getSQLEditor();
						IEditorPart part = (IEditorPart) sqlEditor;
						part.removePropertyListener(propertyDirtyListener);
						part.removePropertyListener(propertyInputListener);
						
						sqlEditor.removeListener(sqlEditorListener);
						i.remove();
						inputs.remove(entry.getKey());
						removed = true;
						}
					}				
				}	
			}		
		}
	
	/**
	 * <code>addEditorEntry()</code> method adds internal representation for the <code>MultiPageSQLEditor</code>
	 * if the editor is not tracked yet.
	 * @param editor 			- active editor
	 * @param objectIdentifier 	- object identifier of the edited object
	 * @param datasourceId 		- datasource identifier
	 * @param mode				- mode of the editor
	 */
	public static void addEditorEntry(IMultiPageSQLEditor editor, ObjectIdentifier objectIdentifier, String datasourceId, String mode)
		{
		AbstractEditorKey key = new EditorKey(objectIdentifier, datasourceId, mode);
		
		// An editor already tracked under any key is left as is. Otherwise it is stored, replacing
		// any editor already under an equal key.
		if(!editors.containsValue(editor)) 
			{
			editors.put(key, editor);
			inputs.put(key, ((IEditorPart)editor.getSQLEditor()).getEditorInput());
			}
		}
	
	/**
	 * <code>openFile()</code> method which opens a workspace SQL file in the SQL editor.
	 * @param pWindow
	 * @param fileName 	- workspace path of the .sql file to be opened.
	 * @return
	 */
	public synchronized static IMultiPageSQLEditor openFile(IWorkbenchWindow pWindow, String fileName)
		{
		IWorkbenchWindow window = (pWindow != null) ? pWindow : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = null;
		
		if (window != null)
			{
			page = window.getActivePage();
			}
		
		try
			{
			if (page == null || fileName == null)     
				{
				return null;
				}          

			// fileName is a workspace-relative path.
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fileName));
			IEditorPart editorPart = page.openEditor(new FileEditorInput(file), "com.lanronia.ui.editors.MultiPageSQLEditor");     
			
			// If the workbench opened the file in a different editor, null is returned even though
			// that editor stays open.
			if (!editorPart.getSite().getId().equals("com.lanronia.ui.editors.MultiPageSQLEditor"))      
				{
				return null;   
				}        
			
			return (IMultiPageSQLEditor) editorPart;     
			}     
		catch (PartInitException e)     
			{          
			log.error(e.getMessage(), e);       
			return null;     
			}	
		}
	
	/**
	 * <code>getEditorDatasourceId()</code> method tries to find editor, and returns associated
	 * datasource id with it.
	 * @param editor
	 * @return the datasource <code>id</code> related with the <code>MultiPageSQLEditor</code>
	 */
	public static String getEditorDatasourceId(IMultiPageSQLEditor editor)
		{
		String datasourceId = null;
		
		if (editors.containsValue(editor)) 
			{
			synchronized (editors)
				{
				for (Entry<AbstractEditorKey, IMultiPageSQLEditor> entry : editors.entrySet())
					{
					if (datasourceId != null) break;
					// Matches by equal object IDs rather than identity and stops at the first hit;
					// map order is unspecified, so with several matches the one chosen is not
					// fixed.
					if (entry.getValue().getObjectID().equals(editor.getObjectID()))
						{
						datasourceId = entry.getKey().datasourceId;
						}
					}					
				}
			}
		
		return datasourceId;
		}
	
	/**
	 * <code>getEditorObjectId()</code> method tries to find editor, and returns associated
	 * objectIdentifier with it.
	 * @param editor
	 * @return the ObjectIdentifier related with the <code>MultiPageSQLEditor</code>
	 */
	public static ObjectIdentifier getEditorObjectId(IMultiPageSQLEditor editor)
		{
		ObjectIdentifier objId = null;
		
		IEditorInput input = ((IEditorPart)editor.getSQLEditor()).getEditorInput(); 
		
		if (inputs.containsValue(input))
			{
			synchronized (inputs)
				{
				for (Entry<AbstractEditorKey, IEditorInput> entry : inputs.entrySet())
					{
					if (objId != null) break;
					// Inputs are compared with equals; for NonExistingFileEditorInput that means
					// by file store.
					if (entry.getValue().equals(input))
						{
						if (entry.getKey() instanceof EditorKey)
							{
							objId = ((EditorKey)entry.getKey()).objectIdentifier;
							}

						if (entry.getKey() instanceof MultipleEditorKey)
							{
							// For multiple keys the first identifier in the collection's iteration
							// order is returned; an empty collection would throw
							// NoSuchElementException.
							objId = ((MultipleEditorKey) entry.getKey()).objectIdentifiers.iterator().next();
							}
						}
					}					
				}
			}
	
		return objId;
		}
	
	/**
	 * <code>getEditorExtractMode()</code> method tries to find editor, and returns associated
	 * extract mode with it.
	 * @param editor
	 * @return the mode related with the <code>MultiPageSQLEditor</code>
	 */
	public static String getEditorExtractMode(IMultiPageSQLEditor editor)
		{
		String mode = null;
		
		ISQLEditor sqlEditor = editor.getSQLEditor();
		
		// Editors whose SQL editor is not an IEditorPart yield null.
		if (sqlEditor instanceof IEditorPart)
			{
			IEditorInput input = ((IEditorPart)sqlEditor).getEditorInput(); 			
			if (inputs.containsValue(input))
				{
				synchronized (inputs)
					{
					for (Entry<AbstractEditorKey, IEditorInput> entry : inputs.entrySet())
						{
						if (mode != null) break;
						if (entry.getValue().equals(input))
							{
							mode = entry.getKey().mode;
							}
						}					
					}
				}
			}
		
		return mode;
		}
	
	/**
	 * Finds managed editor for given object id, datasource id and mode
	 * using own editors map, looking at single and multiple editor keys.
	 * 
	 * @param objId				Object identifier
	 * @param datasourceId		Datasource identifier
	 * @param mode				Editor mode
	 * @return					Editor or <code>null</code>
	 */
	public static IMultiPageSQLEditor findEditor(ObjectIdentifier objId, final String datasourceId, final String mode)
		{
		AbstractEditorKey key = new EditorKey(objId, datasourceId, mode);
		
		// Both lookups run under the map lock. The second wraps the identifier in a one-element
		// list, which matches only multiple keys built from a List holding just that identifier.
		synchronized (editors)
			{
			IMultiPageSQLEditor editor = editors.get(key);
			if (editor == null)
				{
				key = new MultipleEditorKey(Arrays.asList(objId), datasourceId, mode);
				editor = editors.get(key);
				}
			
			return editor;
			}
		}
	}
