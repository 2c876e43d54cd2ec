/*
 * Fetches the parameters of a procedure or function that belongs to a package. It does this by
 * populating the parent package with its function and procedure members, adding a sub-translator
 * that asks those members for their parameters, then scanning the members for the one whose
 * identifier equals the request's. The result is null when the package could not be loaded and
 * empty when no member matches. For a function, the return parameters come first. Progress is
 * reported as 10 units after loading and 5 more on a match.
 */
package com.lanronia.talon.ui.launcher.contentprovider;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.ObjectRuntimeException;
import com.lanronia.dbobject.generic.PackageFunction;
import com.lanronia.dbobject.generic.ParameterContainer;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.dbobject.translator.properties.EnumFunctionProperties;
import com.lanronia.dbobject.translator.properties.EnumPackageProperties;
import com.lanronia.dbobject.translator.properties.EnumProcedureProperties;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ETPackageProcedureParameterContentProvider extends
	ETProcedureParameterContentProvider
{
	private static Log log = ETLogFactory.getLog(
		ETTalonUIPlugin.getDefault(),ETPackageProcedureParameterContentProvider.class);
	
	/*
	 * This function does the actual work of retrieving the parameters 
	 * from the backend ContentProvider
	 */	
	public Collection generateParameters(
		IProgressMonitor monitor,
		ServerIdentifier serverIdentifier,
		ObjectIdentifier objectIdentifier)
	{
		// Substitutes a do-nothing monitor so the worked() calls below need no null checks.
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		// Members are read through their package, so the main translator is built for the parent's
		// type; the requested identifier must therefore have a parent.
		ObjectIdentifier parentIdentifier = objectIdentifier.getParent();
		Translator translator = FactoryTranslator.create(
			serverIdentifier.getServerType(), serverIdentifier.getServerVersion(), 
			parentIdentifier.getType());
		// Clearing first means only the two member lists requested next are fetched for the
		// package.
		translator.clearAllRequestedProperties();
		
		//get the all the members of this package
		//uniquely identifying them                
		translator.setRequestedProperty(EnumPackageProperties.Functions);
		translator.setRequestedProperty(EnumPackageProperties.Procedures);
		
		//select for the procedure that this request
		//is for
		Translator subTranslator = 
			FactoryTranslator.create(serverIdentifier.getServerType(),
			serverIdentifier.getServerVersion(), objectIdentifier.getType());
		subTranslator.clearAllRequestedProperties();
		// Functions also request ReturnParameterList, which is used later to put return values
		// ahead of the inputs. Any other type gets a sub-translator with nothing requested.
		if (objectIdentifier.getType() == EnumObjectType.PACKAGEPROCEDURE)
			subTranslator.setRequestedProperty(EnumProcedureProperties.Parameters);
		else if (objectIdentifier.getType() == EnumObjectType.PACKAGEFUNCTION)
		{
			subTranslator.setRequestedProperty(EnumFunctionProperties.Parameters);
			subTranslator.setRequestedProperty(EnumFunctionProperties.ReturnParameterList);
		}
		// The sub-translator is keyed by the requested member's type, so only members of that kind
		// are asked for their parameters.
		translator.addSubTranslator(objectIdentifier.getType(), subTranslator);
		
		//actual data request
		ObjectRoot parentObject = null; 
		try 
	    {
	    	parentObject = 
	            PopulationUtility.populateObject(
		    		serverIdentifier, 
		            translator, 
		            EnumPopulationType.ATTRIBUTES, 
				    parentIdentifier);
        }
        catch (ObjectNotFoundRuntimeException onfrte)
        {
			// Not-found and other object errors are only logged at debug level. parentObject stays
			// null, and the method then returns null instead of throwing.
			log.debug(onfrte.fillInStackTrace(),onfrte);
        }
        catch (ObjectRuntimeException ore)
        {
        	log.debug(ore.fillInStackTrace(),ore);
        }
		// These 10 units are reported whether or not the load succeeded.
		monitor.worked(10);
		Collection parameters = null;
		
		//find the procedure in the package object 
		if (parentObject != null)
		{
			com.lanronia.dbobject.generic.Package parentPackage = 
				(com.lanronia.dbobject.generic.Package) parentObject;
			// Functions and procedures are merged into one list so a single scan finds the target;
			// a null member list is skipped.
			Collection packageFunctionAndProcedure = new ArrayList();
			if (parentPackage.getFunctions() != null)
				packageFunctionAndProcedure.addAll(parentPackage.getFunctions());
			if (parentPackage.getProcedures() != null)
				packageFunctionAndProcedure.addAll(parentPackage.getProcedures());
			ParameterContainer packageSubprogram = null;
			Iterator iter = packageFunctionAndProcedure.iterator();
		
			while (iter.hasNext())
			{
				ParameterContainer nextSubprogram = 
					(ParameterContainer) iter.next();
				ObjectIdentifier callableIdentifier = 
					((ObjectRoot)nextSubprogram).getObjectIdentifier();
				// Members are matched by full identifier equality, and the first match ends the
				// scan.
				if (callableIdentifier.equals(objectIdentifier))
				{
					packageSubprogram = nextSubprogram;
					break;	
				}
			}
			//let's get the parameters from package sub object
			parameters = new LinkedList();
			if (packageSubprogram != null)
			{
				// Example: a function with return parameter R and parameters A and B yields [R, A,
				// B].
				if (EnumObjectType.PACKAGEFUNCTION.equals(objectIdentifier.getType()))
				{
					Collection retList = ((PackageFunction)packageSubprogram).getReturnParameterList();
					parameters.addAll(retList);
				}
			
				if (packageSubprogram.getParameters() != null)
					parameters.addAll(packageSubprogram.getParameters());
				
				// Reported only on a match, so a successful lookup reports 15 units in total and a
				// failed one reports 10.
				monitor.worked(5);			
			}
		}
		return parameters;
	}	
}
