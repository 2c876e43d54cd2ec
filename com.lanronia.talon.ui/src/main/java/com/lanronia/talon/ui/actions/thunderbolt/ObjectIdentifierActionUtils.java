package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utilities (mostly reformatting of object identifier info) to support common
 * generation of display strings for ETActions and Recent Objects Manager 
 */
public final class ObjectIdentifierActionUtils {
	
	/**
	 * Utility class, not to be instantiated
	 */
	private ObjectIdentifierActionUtils() { 
		// empty
	}
	
	/**
	 * Convenience to create a single string with names of all input object 
	 * identifiers, separated by commas. 
	 * @param objectIds:  Collection of  <code>ObjectIdentifiers</code> 
	 * @return  A single string with names all object ids.  
	 */
	public static String getNameLabel(Collection<ObjectIdentifier> objectIds) {
		
		StringBuffer pNameBuffer = new StringBuffer();
	    int size = objectIds.size();
	    boolean needsComma;
	    int k = 0;
	    for (ObjectIdentifier objectID : objectIds) {
	    	needsComma = (size > 1) && (k < (objectIds.size() - 1));
	    	pNameBuffer.append(objectID.getName());
	    	if (needsComma) {
	    		pNameBuffer.append(", ");//NLS-1$
	    	}
	    	k++;
	    }
	    return pNameBuffer.toString();
	}

	/**
	 * Convenience to create a single string with names of all input object 
	 * identifiers, separated by commas. Each name is formatted as 
	 * CATALOG.SCHEMA.NAME, leaving out the parts that are not set. 
	 * @param objectIds:  Collection of objectIdentifiers 
	 * @return  A single string with names all object ids.  
	 */
	public static String getFullyQualifiedNameLabel(Collection<ObjectIdentifier> objectIds) {
		
		StringBuffer fullyQualifiedNameBuffer = new StringBuffer();
	    int size = objectIds.size();
	    boolean needsComma;
	    int k = 0;
	    for (ObjectIdentifier objectID : objectIds) {
	    	needsComma = (size > 1) && (k < objectIds.size() - 1);
	    	// fully qualified object name
	    	fullyQualifiedNameBuffer.append(ObjectIdentifierUtils.formatLabel(objectID, null, getLabelPattern(objectID)));
	    	if (needsComma) {
	    		fullyQualifiedNameBuffer.append(", ");//NLS-1$
	    	}
	    	k++;
	    }
	    return fullyQualifiedNameBuffer.toString();
	}
	
	private static String getLabelPattern(ObjectIdentifier objectId)
	{
		StringBuffer pattern = new StringBuffer();
		if (objectId.getCatalog() != null)
			pattern.append("%c.");//NLS-1$
		if (objectId.getSchema() != null)
			pattern.append("%s.");//NLS-1$
		if (objectId.getName() != null)
			pattern.append("%o");//NLS-1$
		
		return pattern.toString();
	}
	
	/**
	 * Convenience to retrieve ObjectIdentifiers of objectroots as collection.  
	 * This helps to minimize code that cares about objects, not structure. 
	 * @param objectRoots:  a collection of ObjectRoot instances 
	 * @return a collection of objectIdentifiers 
	 */
	public static Collection<ObjectIdentifier> getObjectIdentifiers(Collection<ObjectRoot> objectRoots) {
		List<ObjectIdentifier> objectIDs = new ArrayList<ObjectIdentifier>();
		for (ObjectRoot objectRoot : objectRoots) {
			objectIDs.add (objectRoot.getObjectIdentifier());
		}
		return objectIDs;
	}

}
