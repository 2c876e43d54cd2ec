package com.lanronia.talon.ui.launcher.objectpopulation;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.dbobject.translator.properties.EnumPackageProperties;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.launcher.ProcedureLaunchConfigurationBase;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

/**
 * Looks up database objects for a procedure launch configuration.
 * 
 */
public class ConfigHandlerImpl extends ProcedureLaunchConfigurationBase 
{
    private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ConfigHandlerImpl.class);
    
	private static final String SEARCHING = ETMessages.etConfigHandlerImpl0;
	
	/**
     * Initializes the handler with the specified launch configuration
     * @param configuration the launch configuration that this handler
     * will be associated with.
	 */
	public ConfigHandlerImpl(ILaunchConfiguration configuration)
	{
	    super();
	    // The configuration is stored before initializeFrom runs, so the field is already set
	    // during initialization.
	    this.launchConfiguration = configuration;
	    initializeFrom(configuration);
	}
    
	/**
     * Gets the catalogs to search in.
     * @return the catalog names, or a single empty name if none are known.
     */
	public Collection getCatalog() {
	    // catalogs stays null when no catalog was given and the provider is not a database
	    // provider, or when the cache returns null. Both cases end at the single empty name below.
	    String catalogs[] = null;

        // The logic here is as follows: If the spec doesn't specify a catalog in the beginning of the name, then we have to get the list of catalogs.
        // If the catalog was specified in the name, we assume that the object name starts with a catalog name. So we'll add that "catalog name" to the search criteria
        if (StringUtils.isEmpty(catalogName)){ // Catalog not specified in the beginning of the name
        // Check status of content provider
        IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(this.datasourceID);
            if (provider instanceof IETDBContentProvider) {
            IETDBContentProvider dbProvider = (IETDBContentProvider)provider;
            catalogs = dbProvider.getCachedCatalogNames(false);
        }
        }
        else
            catalogs = new String[] { catalogName.trim() }; // Catalog specified in the beginning of the name
        
        // The single "" entry later becomes a null catalog in generateObjectIdentifiersForType.
        // That gives one search with no catalog instead of none at all.
        if (catalogs == null)
            catalogs = new String[] {""};
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add to it
        // or remove from it.
        return Arrays.asList(catalogs);
	}

	/**
	 * Gets the schemas of the datasource.
	 * @param monitor progress monitor, may be null
	 * @return the schema identifiers
	 */
	public Collection getSchema(IProgressMonitor monitor)
	{
		if(monitor == null)
			monitor = new NullProgressMonitor();

		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(datasourceID);
		if (ds == null)
			return Collections.EMPTY_LIST;

		// If the user declines to connect, or the connection fails, the result is an empty list.
		Collection objList = Collections.EMPTY_LIST;
		if(CustomPopulationUtility.connectDatasource(ds, true))
		{
			// The task is begun with an UNKNOWN amount, so these work units only advance the
			// indicator and do not drive a percentage.
			monitor.worked(10);
			ServerIdentifier server = (ServerIdentifier)ds.getData();
			monitor.worked(10);
			ObjectIdentifier oid = GenericFactory.eINSTANCE.createObjectIdentifier(EnumObjectType.USER);

			// Schemas are listed as identifiers of USER objects.
			objList = CustomPopulationUtility.getAllObjects(server,oid, EnumPopulationType.IDENTIFIERS);
			monitor.worked(50);
		}
		return objList;
	}

	/**
	 * Gets the schemas of the datasource while showing a progress dialog.
	 */
	public Collection getSchemaWithProgress()
	{
		/**
		 * This class is here to encapsulate the user interface that appears to allow
		 * the user to know that something important is happening.
		 */
		class GetSchemaWithProgressRunnable implements IResultsRunnableWithProgress
		{
			private Collection results = Collections.EMPTY_LIST;
			/**
			 * @param monitor
			 * @throws InvocationTargetException
			 * @throws InterruptedException
			 */
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				monitor.beginTask(SEARCHING,IProgressMonitor.UNKNOWN);
				// results are stored before the cancel check. getResultsWithProgress catches the
				// InterruptedException and still returns them.
				results = getSchema(monitor);
				if(monitor.isCanceled())
					throw new InterruptedException();
				monitor.done();

			}

			/**
			 * @return The object list.
			 */
            @Override
            public Collection getResults()
			{
				return results;
			}
		}

		GetSchemaWithProgressRunnable runnable = new GetSchemaWithProgressRunnable();
		return getResultsWithProgress(runnable);
	}

	/**
	 * Gets the objects that match the configured names.
	 * @param monitor progress monitor, may be null
	 * @return the matching object identifiers
	 */
	public Collection getObjectsLike(IProgressMonitor monitor){
		// A non-blank package name switches to the package search before any datasource check.
		// That search does its own checks.
		if(monitor == null)
			monitor = new NullProgressMonitor();

		//Special handling for functions and procedures
		if (!StringUtils.isBlank(packageName))
			return getPackageObjectsLike(monitor);

		if(datasourceID == null)
			return Collections.EMPTY_LIST;

		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(datasourceID);

		// This may ask the user to connect. Declining gives an empty list.
		if(!CustomPopulationUtility.connectDatasource(ds, true))
			return Collections.EMPTY_LIST;
		monitor.worked(5);

		//sanity check
		if(StringUtils.isBlank(catalogName))
			catalogName = null;
		if(StringUtils.isBlank(schemaName))
			schemaName = null;
		if(StringUtils.isBlank(objectName))
			objectName = null;
        if(StringUtils.isBlank(specificName))
            specificName = null;
		ServerIdentifier server = (ServerIdentifier)ds.getData();

		// Create object identifiers
		Collection catalogListToSearch = getCatalog();
		// One identifier is made per catalog. Catalogs [A, B] give two identifiers with the same
		// schema, name and specific name.
		Collection objectIds = CustomPopulationUtility.generateObjectIdentifiersForType(catalogListToSearch, schemaName, objectName, specificName, objectType);
                
        Collection populatedObjects = Collections.EMPTY_LIST;
        // A not-found error counts as no match, and the empty list is kept.
        try {
            populatedObjects =
                CustomPopulationUtility.getObjectsLike(
                    server,
                    objectIds, 
                    EnumPopulationType.IDENTIFIERS);
        } catch (ObjectNotFoundRuntimeException onfrte) {
            log.debug(onfrte.fillInStackTrace(), onfrte); // OK
        }
        
        // Progress adds up to 5 + 20 units over the whole search.
        monitor.worked(20);
		return populatedObjects;
	}

	/**
	 * Encapsulated getObjectsLike into a runnable so that we can show a spinning progress icon, but
	 * still return the results of getObjectsLike()
     * @param runnable the runnable with the results calculated in the run()
     * @return The collection of objects.
	 */
	private Collection getResultsWithProgress(IResultsRunnableWithProgress runnable)
	{
		// The connection, and the prompt if one is needed, is handled here on the calling thread
		// before the dialog opens. Once connected, the check inside run does not prompt again.
		if(!CustomPopulationUtility.connectDatasource(ETConfigurationManager.getDatasourcebyID(datasourceID), true))
				return Collections.EMPTY_LIST;

		try
		{
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(ETWorkbenchUtil.getActiveWorkbenchShell());
			// fork=true runs the search off the UI thread. cancelable=false disables the cancel
			// button.
			dialog.run(true, false, runnable);
		} catch(InvocationTargetException e)
		{
			// Failures are only logged. The caller gets whatever the runnable stored, which is the
			// empty list unless run assigned results first.
			log.error(e, e.fillInStackTrace());
		} catch(InterruptedException e)
		{
			log.error(e, e.fillInStackTrace());
		}
		return runnable.getResults();
	}

	/**
	 * Gets the objects that match the configured names while showing a progress dialog.
	 */
	public Collection getObjectsLikeWithProgress()
	{
		/**
		 * This class is here to encapsulate the user interface that appears to allow
		 * the user to know that something important is happening.
		 */
		class GetObjectsLikeWithProgressRunnable implements IResultsRunnableWithProgress
		{
			private Collection results = Collections.EMPTY_LIST;
			/**
			 * @param monitor
			 * @throws InvocationTargetException
			 * @throws InterruptedException
			 */
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				monitor.beginTask(SEARCHING,IProgressMonitor.UNKNOWN);
				results = getObjectsLike(monitor);
				if(monitor.isCanceled())
					throw new InterruptedException();
				monitor.done();
			}

			/**
			 * @return The object list.
			 */
            @Override
            public Collection getResults()
			{
				return results;
			}
		}

		GetObjectsLikeWithProgressRunnable runnable = new GetObjectsLikeWithProgressRunnable();
		return getResultsWithProgress(runnable);
	}

	/**
     * Get Procedures and Functions collection from a package.
     * 
     * @param monitor search monitor
     * @return the collection of Proc/Fn
     */
    public Collection getPackageObjectsLike(IProgressMonitor monitor)
    {
        if(monitor == null)
            monitor = new NullProgressMonitor();

        if(datasourceID == null)
                return Collections.EMPTY_LIST;

        IETDatasource ds = ETConfigurationManager.getDatasourcebyID(datasourceID);
        if (ds == null)
            return Collections.EMPTY_LIST;
        ServerIdentifier server = (ServerIdentifier)ds.getData();

        // only packages with the current package name
        Collection packageList = getPackagesLike(monitor, true);
        Translator translator = FactoryTranslator.create(server.getServerType(), server.getServerVersion(), EnumObjectType.PACKAGE);
        // Requested properties are cleared first, so only functions and procedures are populated
        // for each package.
        translator.clearAllRequestedProperties();
        translator.setRequestedProperty(EnumPackageProperties.Functions);
        translator.setRequestedProperty(EnumPackageProperties.Procedures);
        
        // Stays empty if the packages are not found, so no functions or procedures are returned.
        Collection populatedPackageList = Collections.EMPTY_LIST;
        try {
            populatedPackageList = 
                PopulationUtility.populateExisting(
                    server, 
                    translator,
                    EnumObjectType.PACKAGE, 
                    EnumPopulationType.ATTRIBUTES, 
                    packageList);
        } catch (ObjectNotFoundRuntimeException onfrte) {
            log.debug(onfrte.fillInStackTrace(), onfrte); // OK
        }
        
        // retrieve functions and procedures
        Collection packageFunctionAndProcedure = new ArrayList();
        for (Iterator iter = populatedPackageList.iterator(); iter.hasNext();) {
            ObjectRoot tempRoot = (ObjectRoot)iter.next();
            // Entries that are not packages are skipped. For each package, its functions are added
            // before its procedures.
            if (tempRoot instanceof com.lanronia.dbobject.generic.Package) {
                com.lanronia.dbobject.generic.Package p = (com.lanronia.dbobject.generic.Package) tempRoot;
                EList funcs = p.getFunctions();
                EList procs = p.getProcedures();
                if (funcs != null)
                    packageFunctionAndProcedure.addAll(funcs);
                if (procs != null)
                    packageFunctionAndProcedure.addAll(procs);
            }
        }
        return packageFunctionAndProcedure;
    }
	
	/**
	 * Get Procedures and Functions collection from a package - with progress monitor
	 */
	public Collection getPackageObjectsLikeWithProgress() {
		class GetPackageObjectsLikeWithProgressRunnable implements IResultsRunnableWithProgress {
			private Collection results = Collections.EMPTY_LIST;
			/**
			 * @param monitor
			 * @throws InvocationTargetException
			 * @throws InterruptedException
			 */
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				monitor.beginTask(SEARCHING,IProgressMonitor.UNKNOWN);
				results = getPackageObjectsLike(monitor);
				if(monitor.isCanceled())
					throw new InterruptedException();
				monitor.done();
			}

			/**
			 * @return The object list.
			 */
            @Override
            public Collection getResults()
			{
				return results;
			}
		}

		GetPackageObjectsLikeWithProgressRunnable runnable = new GetPackageObjectsLikeWithProgressRunnable();
		return getResultsWithProgress(runnable);
	}

	/**
	 * Get a package collection with a given package name and schema name
     * @param monitor search monitor
     * @param withCurrentPackageName if true, only packages like the current package name are searched
     * @return the collection of Package
	 */
	public Collection getPackagesLike(IProgressMonitor monitor, boolean withCurrentPackageName) {
		if(monitor == null)
			monitor = new NullProgressMonitor();

		if(datasourceID == null)
			return Collections.EMPTY_LIST;

		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(datasourceID);

		if(!CustomPopulationUtility.connectDatasource(ds, true))
			return Collections.EMPTY_LIST;
		
        ServerIdentifier server = (ServerIdentifier)ds.getData();
        Collection objectType = new ArrayList();
        objectType.add(EnumObjectType.PACKAGE);
				
		// sanity check
		if(StringUtils.isBlank(schemaName))
			schemaName = null;
        if(StringUtils.isBlank(packageName))
            packageName = null;

		ObjectIdentifier oid;
		// With false, the package name is left unset and only the schema narrows the search.
		if (withCurrentPackageName) {
			oid = GenericFactory.eINSTANCE.createObjectIdentifier(packageName, schemaName);

		} else {
			oid = GenericFactory.eINSTANCE.createObjectIdentifier(null, schemaName);
		}			
		oid.setType(EnumObjectType.PACKAGE);		
		// A single identifier of type PACKAGE is searched with a LIKE filter.
		Collection objects = Arrays.asList(new Object[] {oid});
		
		Collection fullObjectsCol = null;
        try {
            fullObjectsCol = CustomPopulationUtility.getObjectsLike(server, objects, EnumPopulationType.IDENTIFIERS);
        } catch (ObjectNotFoundRuntimeException onfrte) {
            log.debug(onfrte.fillInStackTrace(), onfrte); // OK
        }
        
		// fullObjectsCol is still null when the search threw not-found, so callers always get a
		// collection.
		if (fullObjectsCol == null) {
			fullObjectsCol = Collections.EMPTY_LIST;
		}			
		return fullObjectsCol;
	}
	
	/**
	 * Get a package collection with a given schema name
	 */
	public Collection getPackagesLikeWithProgress()
	{
		class GetPackagesLikeWithProgressRunnable implements IResultsRunnableWithProgress
		{
			private Collection results = Collections.EMPTY_LIST;
			/**
			 * @param monitor
			 * @throws InvocationTargetException
			 * @throws InterruptedException
			 */
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				monitor.beginTask(SEARCHING,IProgressMonitor.UNKNOWN);
				// false lists every package in the schema, whatever the configured package name.
				results = getPackagesLike(monitor, false);
				if(monitor.isCanceled())
					throw new InterruptedException();
				monitor.done();

			}

			/**
			 * @return The object list.
			 */
            @Override
            public Collection getResults()
			{
				return results;
			}
		}

		GetPackagesLikeWithProgressRunnable runnable = new GetPackagesLikeWithProgressRunnable();
		return getResultsWithProgress(runnable);
	}

}// end ConfigHandlerImpl
