/*
 * Turns a parameter request into the parameter rows a JFace viewer shows for a stored procedure,
 * function or extended procedure. getElements finds the datasource's content provider and connects
 * it if needed. It then either returns the rows cached from the last matching request or calls
 * generateParametersWithProgress, which runs generateParameters through the workbench progress
 * service on the display thread. Each returned Parameter is wrapped in an ETParameterValueBase,
 * and non-input ones are dropped when the request is IN-only. The four last* fields form the cache
 * and are written together, and only after a non-null lookup result.
 */
package com.lanronia.talon.ui.launcher.contentprovider;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.Function;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.generic.ParameterContainer;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.dbobject.translator.properties.EnumExtendedProcedureProperties;
import com.lanronia.dbobject.translator.properties.EnumFunctionProperties;
import com.lanronia.dbobject.translator.properties.EnumProcedureProperties;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.launcher.ETParameterValueBase;
import com.lanronia.talon.ui.launcher.objectpopulation.IResultsRunnableWithProgress;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * ETProcedureParameterContentProvider presents ETParameterRequest objects as 
 * Lists of ETParameterValueBase objects. The ETParameterRequest object is
 * used to identify the parameters of a Stored Procedure and/or Function. 
 */
public class ETProcedureParameterContentProvider
	implements IStructuredContentProvider 
{
	private static Log log = ETLogFactory.getLog(
		ETTalonUIPlugin.getDefault(),ETProcedureParameterContentProvider.class);
	//cache of the parameters of the last request
	private ObjectIdentifier lastObjectIdentifier;
    /**
     * Holds the same ETParameterValueBase objects that were last returned, so a cache hit gives
     * the viewer back the instances it may be editing; dispose empties this list in place.
     */
    private Collection<ETParameterValueBase> lastParameterValues;
	private String lastDatasourceID;
	/**
	 * Starts false, but a cache hit also needs a non-empty lastParameterValues, so this default
	 * alone never matches.
	 */
	private boolean lastInParamOnly;

	/**
	 * We convert the given ETParameterRequest
	 * into a collection of ETParameterValueBase objects.
     *
	 * @param inputElement the ETParameterRequest object 
     *
	 * @return array of ETParameterValueBase objects
	 */
	public Object[] getElements(Object inputElement)
	{
		// Null or any other input type gives an empty array rather than an exception.
		if (!(inputElement instanceof ETParameterRequest))
		{
			return Collections.EMPTY_LIST.toArray();
		}
		ETParameterRequest req = (ETParameterRequest) inputElement;
		String datasourceID = req.getDatasourceID();
		
		IETContentProvider provider = 
			ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		if (provider == null)
		{
			return Collections.EMPTY_LIST.toArray();
		}
		if (!provider.isConnected())
		{
			//a synchronous request to connect to the datasource we don't anything else happening 
			//until param view is populated
			ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
			//we want them to know they are connecting
			Properties properties = new Properties();
			// These settings ask the connect command to prompt the user and to block, so the
			// connection state can be checked again as soon as execute returns.
			properties.setProperty("promt.user.on.connect",
				"TRUE");
			properties.setProperty("block.on.connect",
				"TRUE");
			connectCommand.setDatasourceID(datasourceID);
			connectCommand.setProperties(properties);
			connectCommand.execute();
			// The provider is looked up again after connecting, and its state decides the outcome:
			// if it is still disconnected, the viewer gets no rows.
			provider = 
				ETConfigurationManager.getContentProviderforDatasource(datasourceID);
			if (!provider.isConnected())
			{
				return Collections.EMPTY_LIST.toArray();
			}
		}
         //see if there are parameters currently been manipulated befor re-getting
        if ((lastParameterValues != null) 
        	&& (lastParameterValues.size() > 0) 
        	&& (lastObjectIdentifier != null)
        	&& (lastObjectIdentifier.equals(req.getObjectIdentifier())) 
			&& (lastDatasourceID != null)
        	&& (lastDatasourceID.equals(req.getDatasourceID()))
        	&& (lastInParamOnly == req.getInParamOnly()))
		{
		    // A cache hit needs a non-empty previous result and an equal object identifier,
		    // datasource id and IN-only flag. For example, repeating a request for the same
		    // procedure with the flag true returns the earlier objects, so values being edited
		    // survive a refresh. An empty previous result never hits, so it is looked up again.
		    return lastParameterValues.toArray();
		}
         
		// Only an IETDBContentProvider exposes the native datasource, the ServerIdentifier that
		// generateParameters needs to populate the object.
		IETContentProvider contentProvider = 
			ETConfigurationManager.getContentProviderforDatasource(req.getDatasourceID());
		
        if (!(contentProvider instanceof IETDBContentProvider))
        {
			return Collections.EMPTY_LIST.toArray();
        }               
    	IETDBContentProvider dbContentProvider = 
    		(IETDBContentProvider)contentProvider;			
        // A null result means the object was not found or is invalid. An empty result means it
        // holds no parameters, or the background run never assigned a result.
        Collection<?> parameterResults = 
        	generateParametersWithProgress(
				dbContentProvider.getNativeDatasource(),
				req.getObjectIdentifier());
        
        if (parameterResults != null)
        {
        	Collection<ETParameterValueBase> parameterValues =
        		new ArrayList<>();
            for (
				Iterator<?> paramIter = parameterResults.iterator(); 
				paramIter.hasNext(); )
			{
				Parameter param = (Parameter)paramIter.next();
                //we won't display any non inbound variables
                EnumParameterType parameterType = 
                	param.getParameterType();
                // With IN-only set, only INPUT and INPUT_OUTPUT parameters are kept. An OUTPUT
                // parameter, or any other type, is skipped.
                if ((req.getInParamOnly() == true) && 
				    (!EnumParameterType.INPUT.equals(parameterType))
                    &&(!EnumParameterType.INPUT_OUTPUT.equals(parameterType)))
					continue;
				ETParameterValueBase paramValue =
					new ETParameterValueBase(param);
				parameterValues.add(paramValue);
			}
			// An empty filtered list is still stored here, but it will not produce a cache hit
			// next time because a hit needs size greater than zero.
			lastObjectIdentifier = req.getObjectIdentifier();
			lastDatasourceID = req.getDatasourceID();
			lastInParamOnly = req.getInParamOnly();
			lastParameterValues = parameterValues;
			return parameterValues.toArray();
		}	            
		// A null lookup result leaves the cache as it was.
		return Collections.EMPTY_LIST.toArray();
	}

	/**
	 * Dispose of all content. Currently the only thing
	 * we do is clear the list of ETParameterValueBase 
	 * objects
	 */
	public void dispose()
	{
		if (lastParameterValues != null)
		{
			// The fields keep their values, so a later identical request finds an empty list and
			// fetches again instead of hitting the cache.
			lastParameterValues.clear();
		}		
	}

	/**
	 * Called whenever the ETParameterRequest required to generate the 
	 * list of ETParameterValueBase objects changes
	 * Not necessary to track changes
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		//not necessary to track changes
	}

	/**
	 * This is where we finally do the actual work of retrieving the parameters 
	 * from the backend ContentProvider
	 * Returns a Collection of backend Parameter objects.
	 */	
	public Collection generateParameters(
		IProgressMonitor monitor,
		ServerIdentifier serverIdentifier,
		ObjectIdentifier objectIdentifier)
	{
		// Lets callers run the lookup without any progress reporting.
		if (monitor == null)
			monitor = new NullProgressMonitor();

		ObjectRoot root = null;		
		// The translator is chosen by server type, server version and object type; clearing its
		// requests below means only parameter-related properties are populated.
		Translator translator = FactoryTranslator.create(
			serverIdentifier.getServerType(), serverIdentifier.getServerVersion(), 
			objectIdentifier.getType());
		translator.clearAllRequestedProperties();
		if (EnumObjectType.PROCEDURE.equals(
			objectIdentifier.getType()))
		    translator.setRequestedProperty(EnumProcedureProperties.Parameters);
		else if (EnumObjectType.FUNCTION.equals(
			objectIdentifier.getType()))
		{
            translator.setRequestedProperty(EnumFunctionProperties.Parameters);
            // Functions also request their return parameter list, which is merged ahead of the
            // ordinary parameters further down.
            translator.setRequestedProperty(EnumFunctionProperties.ReturnParameterList);
		}
        else if (EnumObjectType.EXTENDEDPROCEDURE.equals(
                objectIdentifier.getType()))
        {
            translator.setRequestedProperty(EnumExtendedProcedureProperties.Parameters);
        }
		// Progress steps of 10, 50 and 5 add up to 65 of the 100 units that the runnable begins
		// with.
		monitor.worked(10);
		try
		{
			root = 
				PopulationUtility.populateObject(
					serverIdentifier, translator, 
					EnumPopulationType.ATTRIBUTES, 
					objectIdentifier);
			}
			catch (ObjectNotFoundRuntimeException onfrte)
			{
				// Logged and swallowed; root stays null, so the method returns null.
				log.error(onfrte,onfrte);
			}
            monitor.worked(50);
		// Returning null rather than an empty list makes getElements return no rows without
		// touching its cache.
		if ((root == null) 
				|| (root.getObjectStatus() == EnumObjectStatus.INVALID))
			return null;

		if (!(root instanceof ParameterContainer))
			return Collections.EMPTY_LIST;

		ParameterContainer parameterContainer = 
			(ParameterContainer) root; 
		// For a function, the return parameters come first: a function with a return value and two
		// arguments yields three elements, return value first.
		Collection parameters = new LinkedList();
		//additional work to be done for Function
		if (EnumObjectType.FUNCTION.equals(objectIdentifier.getType()))
		{
			Collection retList = ((Function)root).getReturnParameterList();
			if (retList != null)
			    parameters.addAll(retList);
		}
		if (parameterContainer.getParameters() != null)
		    parameters.addAll(parameterContainer.getParameters());
		monitor.worked(5);		
		return parameters;
	}	

    protected Collection<?> generateParametersWithProgress(
		final ServerIdentifier serverIdentifier,
		final ObjectIdentifier objectIdentifier)
    {
        class ParameterRunnable implements IResultsRunnableWithProgress
        {
            /**
             * Starts as an empty list, so getResults is never null even if run fails before
             * assigning.
             */
            private Collection<?> results = Collections.EMPTY_LIST;
            public Collection<?> getResults()
            {
                return results;
            }
            public void run(final IProgressMonitor monitor) 
                throws InvocationTargetException, InterruptedException
            {
		        monitor.beginTask(
					ETMessages.etProcedureParameterContentProvider0, 
					100);
					// Passes a clone of the identifier, so population works on its own object
					// rather than the caller's.
					results = generateParameters(
						monitor,
						serverIdentifier,
						(ObjectIdentifier)objectIdentifier.clone());
					// Results have already been assigned by this point, so a cancel is logged by
					// the caller but the collected parameters are still returned.
					if (monitor.isCanceled())
						throw new InterruptedException();
		            monitor.done();
            }
        }
        
		final ParameterRunnable runnable = new ParameterRunnable();
		IWorkbench wb = PlatformUI.getWorkbench();
		final IProgressService ps = wb.getProgressService();
		
		//run the lookup through the progress service on the UI thread
		Display.getDefault().syncExec(new Runnable() 
		{
             public void run() 
             {
				  try {
					// Runs the lookup forked and not cancelable; syncExec makes the calling thread
					// wait until the progress service has finished.
					ps.run(true,false,runnable);
				} catch (InvocationTargetException e) {
					// Failures caused by a ConnectionRuntimeException are not logged; any other
					// failure is. In both cases the results stay whatever the runnable last set.
					if ((e.getCause() == null) || (!(e.getCause()
							instanceof ConnectionRuntimeException)))
						log.error(e,e);									
				} catch (InterruptedException e) {
					log.error(e,e);					
				}
             }
             
         });
        
        // Read only after syncExec returns, so the runnable's work has finished.
        return runnable.getResults();
    }	
}
