package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.model.ETPresentationElement;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * A content provider that loads the datasource groups and the datasources of
 * licensed platforms from the server manager.
 * 
 * This content provider will permit the populateDatasourceDependencies value
 * to be set to false or true, where the two values have the following behavior:
 * <ul>
 * 		<li>true - populate dependencies on datasources</li>
 * 		<li>false (default) - do not populate dependencies on datasources</li>
 * </ul>
 */
public class ETPlatformScopeContentProvider extends BaseWorkbenchContentProvider {
	/**
	 * The logger used for this class.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETPlatformScopeContentProvider.class);
	
	/**
	 * The root node for the tree
	 */
	private IETPresentationElement rootNode;
	
	/**
	 * Control if disconnected datasources are shown in scope
	 * 
	 * Default is false (only show connected datasources)
	 */
	private boolean showDisconnectedDatasources = false;
	
	/**
	 * turns on/off the population of dependencies (children of a datasource node)
	 * Default is false.
	 */
	private boolean populateDatasourceDependencies = false;
	
	/**
	 * Disable default constructor
	 */
	private ETPlatformScopeContentProvider() {
	}
	
	/**
	 * A constructor with specifications for showing disconnected datasources
	 * and an indication as to whether dependency nodes should be populated.
	 * @param showDisconnectedDatasources true if disconnected datasources are made visible,
	 * 		  false if they are not.
	 * @param populateDatasourceDependencies true if datasource dependencies are populated,
	 * 		  false if they are not.
	 */
	public ETPlatformScopeContentProvider(boolean showDisconnectedDatasources, boolean populateDatasourceDependencies) {
		// Delegating to the private constructor keeps the field defaults in one place before the
		// arguments override them.
		this();
		this.showDisconnectedDatasources = showDisconnectedDatasources;
		this.populateDatasourceDependencies = populateDatasourceDependencies;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public IETPresentationElement[] getElements(Object inputElement) {
        // The tree is built lazily on first request and never rebuilt afterwards; a new provider
        // is needed to see server manager changes.
        if (this.rootNode == null) {
            initialize();
        }
        return this.rootNode.getChildren();
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.BaseWorkbenchContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		if (element instanceof IETPresentationElement ) {
			return ((IETPresentationElement) element).getChildren();
		}
		return super.getChildren(element);
	}

    /**
     * Sets up the tree of the ui from the root folder of the server manager
     */
    public void initialize() {
        try {
            // The root is assigned before the tree is built. If building fails, the exception is
            // only logged, and getElements returns this root with whatever children were added.
            this.rootNode = new ETPresentationElement(""); //$NON-NLS-1$
            // Marked internal so ETPlatformScopeControl stops its upward check-state walk below
            // this node.
            this.rootNode.setInternal(true);

            // The top folder is created with isRoot true and no parent, so it is kept even when it
            // ends up empty.
            IETPresentationElement root = createNode(
                    ETConfigurationManager.getServerManager().getRootFolder(),
                    null, true);
            this.rootNode.addChild(root);
		} catch (Exception e) {
			log.error(e,e);
		}
	}

	/**
	 * Recursively creates node and its children
	 * @param serverFolder server folder
	 * @param parentNode parent node or null
	 * @param isRoot true if its root node
	 * @return the new node
	 */
	private IETPresentationElement createNode(ServerFolder serverFolder, IETPresentationElement parentNode, boolean isRoot) {
	    // Non-root nodes are attached to the parent before their children are built. They are
	    // detached again at the end if nothing was added.
	    IETPresentationElement newNode = new ETPresentationElement( serverFolder.toString(), ETElementTypeEnum.DATASOURCEGROUP,null, 
	            new ETModelElement(ETElementTypeEnum.DATASOURCEGROUP, serverFolder) );
	    
	    newNode.setRoot( isRoot );
	    // When isRoot is false, parentNode must not be null.
	    if ( !isRoot ) 
	        parentNode.addChild(newNode);
	    
	    // create subfolder nodes
	    for (Iterator<?> iterator = serverFolder.getSubFolders().iterator(); iterator
				.hasNext();) {
	        // Subfolders are built depth first, so an empty subfolder has already removed itself
	        // before this folder checks its own children.
	        createNode((ServerFolder) iterator.next(), newNode, false);
	    }
	    
	    // create datasource nodes
	    for (Iterator<?> iterator = serverFolder.getSIDs().iterator(); iterator
				.hasNext();) {
			try {
				ServerIdentifier serverID = (ServerIdentifier) iterator.next();
				// Datasources of unlicensed platforms are skipped without a node.
				if ( !ETLicenseManager.isPlatformLicensed(serverID.getServerType()) )
				    continue;
					// Only reached for licensed platforms. It may return null when the datasource
					// is hidden.
					IETPresentationElement n = createDatasourceNode(serverID);
					if (n != null) newNode.addChild(n);
			} catch (ConcurrentModificationException exc) {
			    // If the SID list changes during iteration, the half-built node is detached and
			    // the whole folder, subfolders included, is rebuilt from scratch. This repeats
			    // until one pass completes.
			    if ( !isRoot )
			        parentNode.removeChild(newNode);
			    return createNode(serverFolder, parentNode, isRoot);
			}
		}
	    
	    // if no children then delete the node
	    if ( parentNode != null &&
	         !newNode.hasChildren() )
	        parentNode.removeChild(newNode);
	    
	    // The node is returned even when it was removed from its parent for having no children.
	    return newNode;
	}
	
	/**
	 * Create a datasource node, with its dependent children nodes if enabled.
	 * @param serverIdentifier
	 * @return the datasource node, or null if none is shown
	 */
	private IETPresentationElement createDatasourceNode(Object serverIdentifier) {
	    // Returns null when no content provider is registered for the datasource, or when it is
	    // disconnected and disconnected datasources are hidden.
	    IETPresentationElement datasourceNode = null;
	    IETDatasource datasource = new ETDatasource( serverIdentifier );
        IETContentProvider contentProvider = ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
        if (contentProvider != null) {
            if ( !contentProvider.isConnected() && !this.showDisconnectedDatasources ) {
                return null; 
            }
            datasourceNode = new ETPresentationElement(datasource.getDisplayText(), ETElementTypeEnum.DATASOURCE, null, 
                    new ETModelElement(ETElementTypeEnum.DATASOURCE, datasource) );
            // Dependencies are added only to nodes that are actually shown.
            createDatasourceNodeDependencies(datasourceNode, datasource, contentProvider);
        }
        
        return datasourceNode;
	}
	
	/**
	 * Create a dependent child nodes and add it to the specified datasource node.
	 * 
	 * This implementation creates one dependency node per schema or catalog--so the caller must 
	 * have connected content provider for the schema nodes to be correct. The nodes are created
	 * with no explicit ETModelElement.
	 * 
	 * @param datasourceNode the node to get dependencies created with
	 * @param datasource the datasource the node is specific to
	 * @param contentProvider this is the content provider that gets schema/catalog entities
	 */
	private void createDatasourceNodeDependencies(IETPresentationElement datasourceNode, IETDatasource datasource, 
			IETContentProvider contentProvider) {
		
		// The content provider must implement IETDBContentProvider once population is on, because
		// of the casts below.
		if( !this.populateDatasourceDependencies ) {
			return;
		}

		// Only the server type's numeric value decides between catalog and schema children.
		EnumServerType contentType = datasource.getServerType();
		// these server types are listed by catalog, all others by schema
		if (contentType.getValue() == 6
				|| contentType.getValue() == 4
				|| contentType.getValue() == 5) {
			String[] catalogList = ((IETDBContentProvider) contentProvider)
					.getCachedCatalogNames(false);
			// A null list leaves the datasource node without children. An empty array does the
			// same.
			if (catalogList != null) {
				for (int i = 0; i < catalogList.length; i++) {
					IETPresentationElement child = new ETPresentationElement(
							catalogList[i], ETElementTypeEnum.DATABASE, null,
							null);
					// Marked last so ETPlatformScopeControl.refreshNode does not push check state
					// below these nodes. They have no model element, so the control treats them as
					// filters, not datasources.
					child.setLast(true);
					datasourceNode.addChild(child);
				}
				return;
			}

		} else {
			String[] schemaList = ((IETDBContentProvider) contentProvider)
					.getCachedSchemaNames(false);
			if (schemaList != null) {
				for (int i = 0; i < schemaList.length; i++) {
					IETPresentationElement child = new ETPresentationElement(
							schemaList[i], ETElementTypeEnum.USER, null, null);
					child.setLast(true);
					datasourceNode.addChild(child);
				}

				return;
			}

		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	
	/**
	 * @return the showDisconnectedDatasources
	 */
	public boolean getShowDisconnectedDatasources() {
		return showDisconnectedDatasources;
	}
	
	/**
	 * @return true if this provider is populating dependency nodes; false otherwise
	 */
	public boolean getPopulateDatasourceDependencies() {
		return populateDatasourceDependencies;
	}
}
