/*
 * Carries the details of one stored procedure run to the SQL editor through
 * ISQLProcedureExecutionEvent: the object to run, its parameters, whether parameters should be
 * loaded, the data source, the launch mode and the launch configuration it came from. The
 * constructor sets every value once, and the getters return the values unchanged, with no copying
 * or checks.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Event object containing stored procedure execution parameters for use by SQL Editor.
 */
public class ETSQLProcedureExecutionEvent implements ISQLProcedureExecutionEvent {

	private ObjectIdentifier objectIdentifier;
	private Collection<Parameter> parameters;
	private boolean loadParameters;
	private String mode;
	private IAdaptable launchConfiguration;
	private String datasourceID;
	
	/**
	 * Constructor
	 * @param objectIdentifier
	 * @param parameters
	 * @param loadParameters
	 * @param datasourceID
	 * @param mode
	 * @param launchConfiguration
	 */
	public ETSQLProcedureExecutionEvent(ObjectIdentifier objectIdentifier, Collection<Parameter> parameters, boolean loadParameters, String datasourceID, String mode, IAdaptable launchConfiguration) {
		super();
		this.objectIdentifier = objectIdentifier;
		this.parameters = parameters;
		this.loadParameters = loadParameters;
		// The data source ID comes before the mode in the argument list, unlike the field order,
		// so callers must pass these two strings in argument order.
		this.datasourceID = datasourceID;
		this.mode = mode;
		this.launchConfiguration = launchConfiguration;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent#getObjectIdentifier()
	 */
	@Override
	public ObjectIdentifier getObjectIdentifier() {
		return objectIdentifier;
	}

	/**
	 * Returns the same collection passed to the constructor, so changes made by either side are
	 * visible to the other.
	 */
	public Collection<Parameter> getParameters() {
		return parameters;
	}

	public boolean getLoadParameters() {
		return loadParameters;
	}

	public IAdaptable getLaunchConfiguration() {
		return launchConfiguration;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent#getMode()
	 */
	@Override
	public String getMode() {
		return mode;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent#getDatasourceID()
	 */
	@Override
	public String getDatasourceID() {
		return datasourceID;
	}
}
