/*
 * Shows a modal title-area dialog with an error message and a one-column tree of the given object
 * roots. Each root gets one materialized-views folder, which lists that root's used-by
 * dependencies of the matching type, or a placeholder message when it has none. A content provider
 * builds the tree's levels and a label provider supplies each node's icon and name.
 * Double-clicking a dependency runs a background job that extracts its source and opens it in a
 * SQL editor. The dialog's only button closes it with the cancel code.
 */
package com.lanronia.talon.ui.dialogs;

import com.lanronia.dbobject.generic.Dependency;
import com.lanronia.dbobject.generic.DependencyMap;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.actions.ETOpenSQLEditorAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractSourceAction;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.OrderedMap;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class ETDropTablespaceDependencyDialog extends TitleAreaDialog
{

	private TreeViewer viewer;
	private IETDBContentProvider contentProvider;

	/**
	 * Tree input, handed to the viewer in createDialogArea; the content provider reads it back
	 * through getElements.
	 */
	private List< ObjectRoot> populatedObjectRoots;
	/**
	 * Shared zero-length result for nodes with no children, so hasChildren reports them as leaves.
	 */
	private final static Object[] EMPTY_OBJECT = new Object[0];
	/**
	 * Key looked up in the shared image enum to give every root node the same icon.
	 */
	private final static String TABLESPACE_TYPE	= "TABLE_SPACE";
	/**
	 * Label of the single folder node placed under each root.
	 */
	private final static String MATERIALIZED_VIEWS = "Materialized Views";
	private String message;
	
	public ETDropTablespaceDependencyDialog(Shell parentShell, List< ObjectRoot> populatedObjectRoots, IETDBContentProvider contentProvider, String message)
	{
		super(parentShell);
		this.contentProvider = contentProvider;
		this.populatedObjectRoots = populatedObjectRoots;
		this.message = message;
	}

	protected Control createContents(Composite parent)
	{
		// The title area exists only after super.createContents, so the title and message are set
		// after this call.
		Control contents = super.createContents(parent);
		setTitle(Messages.ETDropTablespaceDependencyDialog_0);

		// remove context sensitive help button
		setHelpAvailable(false);

		//Set the message
		setMessage(this.message, IMessageProvider.ERROR);

		return contents;
	}

	/**
	 * Replaces the default button pair with one button, so the dialog offers no way to confirm an
	 * action.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{

		// create a single "OK" button that returns the cancel code
		Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, "OK", false);
		cancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Although the button reads "OK", the dialog reports CANCEL_ID to the caller.
				setReturnCode(IDialogConstants.CANCEL_ID);
				close();
			}
		});
	}

	//GET DISPLAY NAME 
	private static String getDisplayName(ObjectIdentifier oid)
	{
		// Joins the non-null parts as catalog.schema.name; for example, a null catalog with schema
		// HR and name MV1 gives "HR.MV1", and all-null parts give an empty string.
		StringBuilder name = new StringBuilder();

		if (oid.getCatalog() != null)
		{
			name.append(oid.getCatalog());
			name.append("."); // Catalog followed by .
		}
		if (oid.getSchema() != null)
		{
			name.append(oid.getSchema());
			name.append("."); // Schema followed by .
		}
		if (oid.getName() != null)
		{
			name.append(oid.getName());
		}

		return name.toString();
	}

	public Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		// GridData is set only when the parent uses a GridLayout, since other layouts expect their
		// own layout-data type.
		if (parent.getLayout() instanceof GridLayout)
		{
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		composite.setLayout(new FillLayout());

		viewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		createColumns(viewer.getTree());
		viewer.setLabelProvider(new DependencyViewLabelProvider());
		viewer.setContentProvider(new DependencyViewContentProvider());
		// Auto-expand applies to later refreshes, and expandAll below opens the nodes already
		// present after setInput.
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

		viewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
				// Roots, folders and placeholder strings fall through here, so only dependency
				// rows start an extraction.
				if (selection == null || selection.getFirstElement() == null || !(selection.getFirstElement() instanceof Dependency))
				{
					return;
				}

				final Dependency item = (Dependency)selection.getFirstElement();

				//get schemas
				final String objName = getDisplayName(item.getObjectRoot().getObjectIdentifier());

				// Extraction runs in a job so the UI thread stays responsive; objName names both
				// the job and its task.
				Job job = new Job(objName)

				{
					@Override
					protected IStatus run(IProgressMonitor monitor){

						monitor.beginTask(new StringBuilder("Extracting ").append(objName).toString(), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

						ObjectIdentifier oid = item.getObjectRoot().getObjectIdentifier();

						//extract source
						ETExtractSourceAction extractAction = new ETExtractSourceAction();
						extractAction.setServerIdentifier(contentProvider.getNativeDatasource());
						extractAction.setObjectIdentifier(oid);
						// Only the object's own source is extracted, without scripts for its
						// dependencies.
						extractAction.addOption("ScriptDependencies", Boolean.FALSE); //$NON-NLS-1$
						extractAction.run();

						//open SQL Editor with the extracted source
						ETOpenSQLEditorAction openAction = new ETOpenSQLEditorAction(objName,extractAction.getExtractedText(),contentProvider.getUniqueIdentifier());
						// Opens the editor from inside the job with the extracted text and this
						// provider's unique identifier.
						openAction.run(null);

						monitor.done();

						return Status.OK_STATUS;
					}
				};

				job.setPriority(Job.SHORT);
				// A user job shows its progress to the user rather than running silently.
				job.setUser(true);
				job.schedule();

			}
		});

		//Decorate to enable line visibility between columns. 
		viewer.getTree().setLinesVisible(true);

		//Populate the tree. 
		viewer.setInput(populatedObjectRoots);
		viewer.refresh();
		viewer.expandAll();
		return composite;
	}

	//This method does the actual creation of the UI elements
	private void createColumns(Tree tree)
	{
		TreeColumn treeColumn;

		//Type 
		treeColumn = new TreeColumn(tree, SWT.LEFT);
		treeColumn.setText(Messages.ETDropTablespaceDependencyDialog_1);
		treeColumn.setWidth(350);

		//This activates the header of the Tree/grid. 
		tree.setHeaderVisible(true);
	}

	//CONTENT PROVIDER FOR TREE
	public class DependencyViewContentProvider implements ITreeContentProvider{

		/**
		 * Set by getElements; getChildren returns nothing until it is set, so the viewer must ask
		 * for elements before children.
		 */
		private List< ObjectRoot > parent;

		public DependencyViewContentProvider(){	}

		//getChildren
		public Object[] getChildren(Object parentElement)
		{
			if (parentElement instanceof ObjectRoot && parent != null)
			{
				return (getReferencingObjectNames((ObjectRoot)parentElement));
			}
			else if (parentElement instanceof DependencyItemType && parent != null)
			{

				DependencyItemType item = (DependencyItemType)parentElement;
				// The folder's type is the key into its root's used-by map, and each value found
				// there is an ordered map of dependencies.
				DependencyMap dependsMap = ((DependencyItemType)parentElement).getParent().getUsedBy();

				OrderedMap orderedMap = (OrderedMap)dependsMap.get(item.getType());

				if (orderedMap == null)
				{
					// A type with no entry still gets one child: the message string, which the
					// label provider shows with a folder icon.
					return new Object[] {Messages.ETDropTablespaceDependencyDialog_2 };
				}
				else
				{
					return orderedMap.values().toArray();
				}
			}
			else
			{
				return EMPTY_OBJECT;
			}
		}

		//getParent
		public Object getParent(Object element)
		{
			return null;
		}

		//hasChildren
		public boolean hasChildren(Object element)
		{
			// Works by building the children, so a placeholder string is a leaf, while a folder
			// always expands unless its map has no values.
			return getChildren(element).length > 0 ? true:false;
		}

		//Collection of objectRoots or a single objectRoot
		public Object[] getElements(Object inputElement)
		{
			if (inputElement instanceof List< ? >)
			{
				// The input must be an ArrayList of roots, even though the test above only checks
				// for a List.
				parent = (ArrayList< ObjectRoot >)inputElement;
			}
			return parent.toArray();
		}

		public void dispose(){
			// do nothing
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
			// do nothing
		}
	}

	// LABEL PROVIDER

	@SuppressWarnings("unused")
	public class DependencyViewLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Each icon handed out is recorded here so dispose can unregister them with the icon
		 * manager; every call adds an entry, even for an image already in the list.
		 */
		private List<Image> images = new ArrayList<Image>();
		public DependencyViewLabelProvider() {}

		//GetColumnImage
		public Image getColumnImage(Object element, int columnIndex)
		{
			if (element instanceof DependencyItemType)
			{
				return ETResourceManager.getPlatformImage("IMG_OBJ_FOLDER");
			}
			else if (element instanceof String)
			{
				return ETResourceManager.getPlatformImage("IMG_OBJ_FOLDER");
			}
			else if (element instanceof ObjectRoot)
			{
				ETSharedImageEnum img = ETSharedImageEnum.getEnum(TABLESPACE_TYPE);
				Image image = ETIconManager.getSharedCachedImage(img);
				images.add(image);
				return image;
			}
			else if (element instanceof Dependency)
			{


				ObjectIdentifier oid = ((Dependency)element).getObjectRoot().getObjectIdentifier();

				// When the identifier has a parent, the row shows the parent's icon and name
				// instead of the object's own.
				if (oid.getParent() != null)
				{
					oid = oid.getParent();
				}

				// The identifier's type name chooses the image enum entry, so each object type
				// gets its own icon.
				ETSharedImageEnum img = ETSharedImageEnum.getEnum(oid.getType().toString());
				Image image = ETIconManager.getSharedCachedImage(img);
				images.add(image);
				return image;
			}
			else
			{
				return null;
			}
		}

		//getColumnText
		public String getColumnText(Object element, int columnIndex)
		{
			if (element instanceof DependencyItemType)
			{
				return ((DependencyItemType)element).getName();
			}
			else if (element instanceof String)
			{
				return (String)element;
			}
			else if (element instanceof ObjectRoot)
			{
				return ((ObjectRoot)element).getObjectIdentifier().getName();
			}
			else if (element instanceof Dependency)
			{
				ObjectIdentifier oid = ((Dependency)element).getObjectRoot().getObjectIdentifier();

				// Matches the icon logic above, so a row's name and icon always come from the same
				// identifier.
				if (oid.getParent() != null){
					oid = oid.getParent();
				}

				return getDisplayName(oid);
			}
			else
			{
				return "";
			}
		}
		/**
		 * Listeners are ignored, so labels never signal changes and the viewer only relabels on
		 * refresh.
		 */
		public void addListener(ILabelProviderListener listener){ /* no-op */}
		public void dispose()
		{
			// Releases every icon recorded by getColumnImage when the viewer disposes this
			// provider.
			ETIconManager.unregisterImages(images);
		}
		public boolean isLabelProperty(Object element, String property){ return false; }
		public void removeListener(ILabelProviderListener listener) { /* no-op */}
	}

	/**
	 * Tree node for a folder under a root: it holds the display name, the dependency type used as
	 * the map key, and the root whose used-by map supplies its children.
	 */
	public class DependencyItemType {

		private String name;
		private EnumObjectType type;

		private ObjectRoot parent = null;

		public DependencyItemType(String name,EnumObjectType type,ObjectRoot parent){
			this.name = name;
			this.type = type;
			this.parent = parent;
		}

		public String getName(){
			return name;
		}
		public EnumObjectType getType(){
			return type;
		}
		public ObjectRoot getParent(){
			return this.parent;
		}
	}

	//Get a list of the Referencing objectNames
	private DependencyItemType[] getReferencingObjectNames(ObjectRoot parent)
	{
		// Each root always yields exactly one folder, for materialized views, whatever
		// dependencies it has.
		return (new DependencyItemType[] { new DependencyItemType(MATERIALIZED_VIEWS,EnumObjectType.MATERIALIZEDVIEW,parent)});
	}

}
