package com.lanronia.talon.ui.launcher.objectpopulation;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationManager;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.ETDBContentProviderEvent;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelChangeEvent;
import com.lanronia.talon.core.support.IETModelChangeListener;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Provides a utility class for population.
 * This is a version of PopulationUtility class except
 * that this one is more relaxed on some checks than PopulationUtility.
 *
 */
public final class CustomPopulationUtility {
    
    private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), CustomPopulationUtility.class);

    /** Should never be constructed **/
	private CustomPopulationUtility()
	{
	}

    /**
     * Populates an entire collection of existing lightweight objects from the database to the level specified.
     * <br><br>
     * Currently, this method requires that all <code>ObjectRoot</code>s be of the same <code>EClass</code>.
     * @param server The <code>ServerIdentifier</code> to be used for the translation.
     * @param populationType the type of population requested.
     * @param existing The objects being requested.  They must all be the same object type.
     * @return The populated collection of objects - this may be a new collection.  If the objects are not all ObjectRoots, an empty collection is returned.
     */
	public static Collection populateExisting(ServerIdentifier server,EnumPopulationType populationType, Collection existing)
	{
		// Null, empty, or a first element that is not an ObjectRoot all give an empty list. Only
		// the first element is checked, and the rest are assumed to be the same type.
		if(existing == null)
			return Collections.EMPTY_LIST;
		if(existing.isEmpty())
			return Collections.EMPTY_LIST;

		Object rep = existing.iterator().next();
		if(!(rep instanceof ObjectRoot))
			return Collections.EMPTY_LIST;
		ObjectRoot or = (ObjectRoot) rep;

		// A null population type defaults to ATTRIBUTES.
		if(populationType == null)
			populationType = EnumPopulationType.ATTRIBUTES;

		// The translator and type for the whole collection come from the first element.
		Translator trans = FactoryTranslator.create(server, or.getObjectIdentifier().getType());
        return PopulationUtility.populateExisting(server,trans,or.getObjectIdentifier().getType(),populationType,existing);
	}

    /**
     * Gets a <code>Collection</code> of objects like the <code>ObjectIdentifier</code>s provided.
     * Each <code>ObjectIdentifier</code> is searched with a translator for its own type.
     * @param server The server that we are dealing with.
     * @param objectIdentifiers The requested object identifiers.
     * @param type The requested type of population.
     * For example, {@link EnumPopulationType#IDENTIFIERS}
     * @return The results
     */
    public static Collection getObjectsLike(
        ServerIdentifier server, 
        Collection objectIdentifiers,
        EnumPopulationType type) 
    {
        // Results from every identifier are appended in order. The same object found by two
        // identifiers appears twice.
        Collection allResults = new ArrayList();
        for(Iterator iter = objectIdentifiers.iterator(); iter.hasNext();){
            // The try is inside the loop, so one identifier that is not found does not stop the
            // others. Only ObjectNotFoundRuntimeException is caught, and any other failure,
            // including a cast error, ends the whole call.
            try {
                ObjectIdentifier object = (ObjectIdentifier)iter.next();
                DBPopulation pop = PopulationManager.getDBPopulation(server, object);
                
                // Each identifier gets a translator for its own type, so mixed types can be
                // searched in one call.
                Translator translator = FactoryTranslator.create(server.getServerType(),server.getServerVersion(), object.getType());
                pop.setTranslator(translator);
                
                Collection filters = new ArrayList();
                filters.add(FilterFactory.create(object, Filter.EnumFilterType.LIKE));
    
                ExecutableCollection result = pop.populate(filters,type);
                allResults.addAll(result.executeCollection());
            } catch (ObjectNotFoundRuntimeException onfrte) {
                log.debug(onfrte.fillInStackTrace(), onfrte); // OK
            }
        }
        
        return allResults;
    }

	/**
	 * Gets all objects of the type specific in objID
	 * @param server The server to work on
	 * @param objID The type of object.
	 * @param populationType The population type, defaults to identifiers.
	 * @return The <code>Collection</code> of objects found.
	 */
	public static Collection getAllObjects(ServerIdentifier server, ObjectIdentifier objID, EnumPopulationType populationType)
	{
		// A null population type defaults to IDENTIFIERS.
		if (populationType ==null)
			populationType = EnumPopulationType.IDENTIFIERS;
		DBPopulation pop = PopulationManager.getDBPopulation(server, objID);
		Collection filters = new Vector();
		filters.add(FilterFactory.create(objID));
		ExecutableCollection result = pop.populate(filters,populationType);

		/*
		* TPTODO: This contract will prevent the use of all server-side cursors.
		* In other words, the objects returned will have already been retrieved 
		* from the remote server.
		* 
		* Change this contract to allow for incremental retrieval using 
		* server-side cursors.
		*/
		Translator translator = FactoryTranslator.create(server.getServerType(),server.getServerVersion(), objID.getType());
		pop.setTranslator(translator);
		return result.executeCollection();
	}
    
    /**
     * Generates Collection of ObjectIdentifiers given a schema name, object type and explicit object name.
     * The ObjectIdentifiers will be of the same object type.
     * <br>
     * Objects will be found in all or one catalog depending on <code>catalogPatternToSearch</code> collection.
     * @param catalogPatternToSearch the catalogName Pattern to be used in the search.
     * @param schema the explicit schema name.  If null, nothing will be used
     * @param ot the object type set on every generated identifier.
     * @return the collection of ObjectIdentifiers.
     */
    public static Collection generateObjectIdentifiersForType(
        Collection catalogPatternToSearch, 
        String schema,
        String objectName,
        String specificName,
        EnumObjectType ot) {
        
        Collection objectIdentifiers = new ArrayList();
        
        // Blank schema, object name and specific name become null on every generated identifier.
        if (StringUtils.isBlank(schema)) {
            schema = null;
        }
        if (StringUtils.isBlank(objectName)) {
        	objectName = null;
        }
        if (StringUtils.isBlank(specificName)) {
        	specificName = null;
        }        
        
        // A null or empty catalog collection becomes one "" entry. That entry becomes null below,
        // so exactly one identifier with no catalog is produced.
        if (catalogPatternToSearch == null || catalogPatternToSearch.isEmpty()) {
        	// treat it as null
        	catalogPatternToSearch = Arrays.asList(new String[]{""});
        }
        
        for (Iterator catalogIter = catalogPatternToSearch.iterator(); catalogIter.hasNext();) {
        	String catalogName = (String)catalogIter.next();
        	// handle null
        	if (StringUtils.isBlank(catalogName)) {
        		catalogName = null;
        	}
        	
            ObjectIdentifier oid = GenericFactory.eINSTANCE.createObjectIdentifier(
                objectName, 
                schema, 
                catalogName, 
                specificName);
            oid.setType(ot);
            objectIdentifiers.add(oid);
        }
        
        return objectIdentifiers;
    }
    
    /**
     * Generates Collection of ObjectIdentifiers given a collection of object types.
     * <br>
     * Objects will be found in all or one catalog depending on <code>catalogPatternToSearch</code> collection.
     * @param catalogPatternToSearch the catalogName Pattern to be used in the search.
     * @param schema the explicit schema name.  If null, nothing will be used
     * @param objectName the object name.
     * @param specificName the object specific name
     * @param referredTypes the collection of EnumObjectTypes
     * @return the collection of ObjectIdentifiers.
     */
    public static Collection generateObjectIdentifiers(
        Collection catalogPatternToSearch, 
        String schema,
        String objectName,
        String specificName,
        Collection referredTypes) {
        
        // With no types given, identifiers are generated with a null type.
        if (referredTypes == null || referredTypes.isEmpty()) {
            return CustomPopulationUtility.generateObjectIdentifiersForType(
                catalogPatternToSearch, 
                schema, 
                objectName,
                specificName,
                null);
        }
        
        Collection objectIdentifiers = new ArrayList();
        
        // Types form the outer loop and catalogs the inner one. For example, 2 types and 3
        // catalogs give 6 identifiers, grouped by type.
        for (Iterator typeIter = referredTypes.iterator(); typeIter.hasNext();) {
            EnumObjectType ot = (EnumObjectType)typeIter.next();
            
            Collection subset = CustomPopulationUtility.generateObjectIdentifiersForType(
                catalogPatternToSearch, 
                schema, 
                objectName,
                specificName,
                ot);
            
            objectIdentifiers.addAll(subset);
        }
        return objectIdentifiers;
    }
    
	/**
	 * @param server
	 * @param translator
	 * @param type
	 * @param populationType
	 * @param existing
	 * @return The collection of objects.
	 */
	public static Collection populateLikeExisting(ServerIdentifier server,Translator translator, 
		EnumObjectType type,EnumPopulationType populationType, Collection existing)
	{
		// The identifier only carries the type that selects the population handler.
		ObjectIdentifier oid = GenericFactory.eINSTANCE.createObjectIdentifier();
		oid.setType(type);
        
		DBPopulation pop = PopulationManager.getDBPopulation(server, oid);
		pop.setTranslator(translator);
		Collection filters = new ArrayList();
        
        for (Iterator iter = existing.iterator(); iter.hasNext();) {
            // Every element of existing must be an ObjectIdentifier, or the cast fails.
            ObjectIdentifier tempObj = (ObjectIdentifier)iter.next();
            filters.add(FilterFactory.create(tempObj, Filter.EnumFilterType.LIKE));
        }
        
        // The passed collection is populated and returned itself, not copied into a new
        // collection.
        pop.populateExisting(existing,populationType);

		return existing;
	}

    /**
     * Will connect to the Datasource to populate objects on Talon explorer
     * If promptUser is true, a dialog is shown to the user, if confirmed
     * we proceed with connecting, otherwise we don't.
     * If connecting fails, an error message is shown on a message dialog.
     * 
     * @param datasource Datasource whose object will be connected to.
     * @param promptUser Whether to confirm with user or just connect
     * 
     * @return true will connect, otherwise false
     */
    public static boolean connectDatasource(IETDatasource datasource, boolean promptUser) {
        // A null datasource, or a provider that is not a database provider, gives false without
        // any prompt.
        if (datasource == null)
            return false;
        
        IETContentProvider cp = ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
        if (!(cp instanceof IETDBContentProvider))
            return false;
        
        IETDBContentProvider cp2 = (IETDBContentProvider)cp;
        // The user is asked only when promptUser is true and the provider is not connected yet.
        if (promptUser && !cp2.isConnected()) {
            final String CONFIRM_TITLE = ETMessages.etCustomPopulationUtility1;
            final String CONFIRM_MESSAGE = NLS.bind(ETMessages.etCustomPopulationUtility2, new Object[] {datasource.getDisplayText()});
        
            class ConnectRunnable implements Runnable {
                /**
                 * Starts as true, so the user only counts as declining if the dialog is answered
                 * no.
                 */
                private boolean userConfirm = true;
                
                @Override
                public void run() {
                    if (!MessageDialog.openConfirm(null, CONFIRM_TITLE, CONFIRM_MESSAGE))
                        userConfirm = false;
                }
                
                public boolean isUserConfirm() {
                    return userConfirm;
                }
                
            }
            ConnectRunnable r = new ConnectRunnable();
        
            // Display.getCurrent is null off the UI thread, for example inside a forked progress
            // runnable. The default display is used then, and syncExec opens the dialog on its UI
            // thread.
            Display display = Display.getCurrent();
            if (display == null) {
                display = Display.getDefault();
            }
            display.syncExec(r);
            
            if (!r.isUserConfirm())
                return false;
        }
        
        // Reached after the user confirms, or when promptUser is false. An already connected
        // provider skips straight to true.
        if (!cp2.isConnected()) {
            // When connection is down and the user decided to not reconnect it
            // the message dialog opened by cp2.connect() will confuse the user.
            // This listener will tell us if this is the case.
            class ModelChangeListener implements IETModelChangeListener {
                private ETDBContentProviderEvent event;
                
                public void onModelChanged(IETModelChangeEvent event) {
                    if (event instanceof ETDBContentProviderEvent)
                        this.event = (ETDBContentProviderEvent)event;
                }
                
            }
            ModelChangeListener l = new ModelChangeListener();
            // The listener is added before connect so that a DISCONNECTED event raised during
            // connect is seen. Only the last database event received is kept.
            cp2.addModelChangeListener(l);
            
            Throwable retVal = cp2.connect();
            
            boolean connectionDown = false;
            // the connection is down
            if (l.event != null && l.event.getEventType() == ETDBContentProviderEvent.DISCONNECTED)
                connectionDown = true;
            cp2.removeModelChangeListener(l);

            // A Throwable returned from connect means the attempt failed. An error dialog is shown
            // with the provider alias in the title.
            if (retVal != null) {
                MessageDialog.openError(null, ETMessages.etCustomPopulationUtility5 + cp2.getAlias(), ETMessages.etCustomPopulationUtility6);
                return false;
            } else if (connectionDown) {
                // Connection was down (because in most cases connection
                // was closed before entering this loop) and
                // the user did not want to reconnect
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Will connect to the Content Provider to populate objects on Talon explorer
     * If promptUser is true, a dialog is shown to the user, if confirmed
     * we proceed with connecting, otherwise we don't.
     * 
     * @param provider IETContentProvider to be connected.
     * @param promptUser Whether to confirm with user or just connect.
     * 
     * @return True if connected, false otherwise
     */
    public static boolean connectToProvider(final IETContentProvider provider, boolean promptUser) 
    throws Exception{
        if (provider == null)
            return false;
        
        // An already connected provider returns true without a prompt or a tree update.
        if (!provider.isConnected()) {
            final String CONFIRM_TITLE = ETMessages.etCustomPopulationUtility3;
            final String CONFIRM_MESSAGE = NLS.bind(ETMessages.etCustomPopulationUtility4, new String[] {provider.getDatasource().getDisplayText()});
            boolean userConfirm = true;
            
            // With promptUser false, the connection is made without asking.
            if (promptUser) {
                userConfirm = MessageDialog.openConfirm(null, CONFIRM_TITLE, CONFIRM_MESSAGE);                
            }
            if (!userConfirm)
                return false;
            
            Runnable r = new Runnable() {                
                public void run() {
                    provider.connect();
                }                
            };
           
            // connect runs on the calling thread while a busy cursor is shown.
            BusyIndicator.showWhile(Display.getDefault(), r);
            
            // Update the tree
            IETDatasourceExplorerContrib dsExplorerContrib = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExplorer();
            
            // The explorer node is refreshed after any attempt, whether connect succeeded or not.
            if (dsExplorerContrib != null) {            	
                 dsExplorerContrib.updateNode(provider.getDatasource().getUniqueIdentifier());                 
            }
            
        }
        
        // The result reflects the provider state after the attempt, not the user's answer.
        return provider.isConnected();
    }
    
}
