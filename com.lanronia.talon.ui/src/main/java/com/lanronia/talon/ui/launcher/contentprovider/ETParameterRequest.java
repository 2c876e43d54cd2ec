package com.lanronia.talon.ui.launcher.contentprovider;

import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * ETParameterRequest is a value object that provides all the
 * information necessary to identify a request for parameters
 * It contains the datasource id and the object identifer of
 * the procedure/function whose parameters you require. 
 */
public class ETParameterRequest
{
	private final String mDatasourceID;
	private final ObjectIdentifier mObjectIdentifier; 
	private final boolean mInParamOnly;
	
	/**
	 *     default to true so as to include only IN type parameters
	 */
	public ETParameterRequest(final String datasourceID, 
		final ObjectIdentifier objectIdentifier)
	{
		this(datasourceID, objectIdentifier, true /*only send IN type parameters by default*/);
	}
	
	/**
	 *     @param inParamOnly a flag indicating whether you are interested in ONLY IN type parameters
	 */
	public ETParameterRequest(final String datasourceID, 
		final ObjectIdentifier objectIdentifier, final boolean inParamOnly)
	{
		mDatasourceID = datasourceID;
		mObjectIdentifier = objectIdentifier; 
		mInParamOnly = inParamOnly;
	}
	
	/**
	 * Get the datasource id
     *
	 * @return String the datasource id
	 */
	public String getDatasourceID()
	{
		return mDatasourceID;	
	}
	
	/**
	 * Fetches the ObjectIdentifier that identifies the procedure/function
	 * whose parameters we want
     *
	 * @return ObjectIdentifier the objectidentifier
	 */
	public ObjectIdentifier getObjectIdentifier()
	{
		return mObjectIdentifier;	
	}
	
	/**
	 *     @return whether only IN type parameters of interest
	 */
	public boolean getInParamOnly()
	{
		return mInParamOnly;
	}
}
