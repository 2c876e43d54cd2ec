/*
 * Supplies a JFace viewer with the parameters of a database procedure or function described by an
 * ETParameterRequest, and keeps the last result for later reading. Requests for package procedures
 * and package functions go to the package handler, and every other object type goes to the
 * standalone procedure handler. The returned elements are also stored as a list, which
 * getParameterValueCollection hands back. dispose releases both handlers.
 */
package com.lanronia.talon.ui.launcher.contentprovider;

import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ETINParameterContentProvider implements IStructuredContentProvider
{
	private ETPackageProcedureParameterContentProvider fPackageHandler = new ETPackageProcedureParameterContentProvider();
	private ETProcedureParameterContentProvider fProcedureHandler = new ETProcedureParameterContentProvider();
	private Collection fLastParameterValues;

	public ETINParameterContentProvider()
	{
		// Starts as an empty list, so getParameterValueCollection never returns null, even before
		// the first getElements call.
		fLastParameterValues = Collections.EMPTY_LIST;
	}

	public void dispose()
	{
		fPackageHandler.dispose();
		fProcedureHandler.dispose();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
	public Collection getParameterValueCollection()
	{
		return fLastParameterValues;
	}

	public Object[] getElements(Object inputElement)
	{
		// Any other input, including null, gives an empty array and leaves the stored values from
		// the previous call unchanged.
		if (!(inputElement instanceof ETParameterRequest))
			return Collections.EMPTY_LIST.toArray();
			
		ETParameterRequest req = (ETParameterRequest) inputElement;
		if ((req == null) || (req.getObjectIdentifier() == null) ||
			(req.getObjectIdentifier().getType() == null))
			return Collections.EMPTY_LIST.toArray();
			
		// Subprograms inside a package are resolved through their parent package, so these two
		// types need the package handler.
		if (req.getObjectIdentifier().getType().equals(EnumObjectType.PACKAGEPROCEDURE) ||
			req.getObjectIdentifier().getType().equals(EnumObjectType.PACKAGEFUNCTION))
		{
			// The stored list wraps the handler's array, so what the viewer shows and what
			// getParameterValueCollection returns hold the same elements.
			fLastParameterValues = Arrays.asList(fPackageHandler.getElements(req));			
		}
		else
		{
			fLastParameterValues = Arrays.asList(fProcedureHandler.getElements(req));
		}
		return fLastParameterValues.toArray();
	}
}
