/*
 * Holds the routine that a launch configuration targets: where it lives, its name and type, and
 * the parameter values the user entered. initializeFrom copies these from the configuration's
 * attributes and then calls postInitialize. postInitialize turns blank strings into null, parses
 * the type name and builds the ObjectIdentifier from the cleaned fields. Setters change only their
 * own field; the identifier is rebuilt only when postInitialize runs again.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ProcedureLaunchConfigurationBase {
	
	protected ILaunchConfiguration launchConfiguration = null;
	protected String datasourceID = null;
	protected String catalogName = null;
	protected String schemaName = null;
	protected String packageName = null;
	protected String packageSchemaName = null;
	protected String objectName = null;
	protected String specificName = null;
	protected String objectTypeName = null;
	/**
	 * Raw map read from the parameter-values attribute. It falls back to Collections.EMPTY_MAP,
	 * which is immutable, when the attribute is missing or unreadable.
	 */
	protected Map userParamValues = null;
	
	protected EnumObjectType objectType = null;
	/**
	 * Derived by postInitialize; it is null until initializeFrom runs or setObjectIdentifier is
	 * called.
	 */
	protected ObjectIdentifier objectIdentifier = null;
	
	public void initializeFrom(ILaunchConfiguration configuration) {
		
		launchConfiguration = configuration;
		// On a read failure datasourceID keeps its previous value, while the other string fields
		// fall back to an empty string.
		try {
			datasourceID = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", "");
		} catch (CoreException e) {
			// do nothing for now
		}
		
		try {
			catalogName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.CATALOG", "");
		} catch (CoreException e) {
			catalogName = "";
		}
		try {
			schemaName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SCHEMA", "");
		} catch (CoreException e) {
			schemaName = "";
		}
		try {
			packageSchemaName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGESCHEMA", "");
		} catch (CoreException e) {
			packageSchemaName = "";
		}
		try {
			packageName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.PACKAGE", "");
		} catch (CoreException e) {
			packageName = "";
		}
		try {
			objectName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTNAME", "");
		} catch (CoreException e) {
			objectName = "";
		}
		try {
			specificName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.SPECIFICNAME", "");
		} catch (CoreException e) {
			specificName = "";
		}
		try {
			objectTypeName = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.OBJECTTYPE", "");
		} catch (CoreException e) {
			objectTypeName = "";
		}
		try {
			userParamValues = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.PARAMETERVALUES", Collections.EMPTY_MAP);
		} catch (CoreException e) {
			userParamValues = Collections.EMPTY_MAP;
		}
		
		// Must run after all fields are read, since it normalizes them and derives objectType and
		// objectIdentifier from them.
		postInitialize();
	}

	protected void postInitialize() {
		
		// Blank means empty or whitespace-only; for example, a CATALOG attribute of "  " becomes
		// null, so the identifier gets a null catalog rather than spaces.
		if( StringUtils.isBlank( catalogName)) {
			catalogName = null;
		}
		if( StringUtils.isBlank( schemaName)) {
			schemaName = null;
		}
		if( StringUtils.isBlank( packageName)) {
			packageName = null;
		}
		if( StringUtils.isBlank( packageSchemaName)) {
			packageSchemaName = null;
		}
		if( StringUtils.isBlank( objectName)) {
			objectName = null;
		}
		if( StringUtils.isBlank( specificName)) {
			specificName = null;
		}
		if( StringUtils.isBlank( objectTypeName)) {
			objectTypeName = null;
		}
		if( StringUtils.isBlank( datasourceID)) {
			datasourceID = null;
		}

		try {
			// isBlank is true for null, so a missing type name leaves objectType at its previous
			// value, initially null. An unrecognised name throws ETRuntimeException and resets it
			// to null.
			if( !StringUtils.isBlank( objectTypeName)) {
				objectType = EnumObjectType.get(objectTypeName);
			}
		} catch( ETRuntimeException e) {
			objectType = null;
		}
		// With a package, the identifier gets the package as a PACKAGE-typed container, and
		// schemaName is passed for both the routine and the package. Without a package, the
		// catalog is used and the type is set afterwards.
		if( !StringUtils.isBlank( packageName)) {
			objectIdentifier = GenericFactory.eINSTANCE.createObjectIdentifier(objectType, objectName, schemaName, EnumObjectType.PACKAGE, packageName, schemaName);
			objectIdentifier.setSpecific( specificName);
		} else {
			objectIdentifier = GenericFactory.eINSTANCE.createObjectIdentifier( objectName, schemaName, catalogName, specificName);
			objectIdentifier.setType(objectType);
		}
	}
	/**
	 * @return Returns the catalogName.
	 */
	public String getCatalogName() {
		return catalogName;
	}
	/**
	 * @param name The catalogName to set.
	 */
	public void setCatalogName(String name) {
		this.catalogName = name;
	}

	public String getDatasourceID() {
		return datasourceID;
	}

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	public ILaunchConfiguration getLaunchConfiguration() {
		return launchConfiguration;
	}

	public void setLaunchConfiguration(ILaunchConfiguration launchConfiguration) {
		this.launchConfiguration = launchConfiguration;
	}

	public ObjectIdentifier getObjectIdentifier() {
		return objectIdentifier;
	}

	/**
	 * Replaces the identifier built by postInitialize; later field setters do not update it.
	 */
	public void setObjectIdentifier(ObjectIdentifier identifier) {
		objectIdentifier = identifier;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String name) {
		this.objectName = name;
	}

	public EnumObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(EnumObjectType type) {
		this.objectType = type;
	}

	public String getObjectTypeName() {
		return objectTypeName;
	}

	public void setObjectTypeName(String typeName) {
		this.objectTypeName = typeName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String name) {
		this.packageName = name;
	}

	public String getPackageSchemaName() {
		return packageSchemaName;
	}

	public void setPackageSchemaName(String schemaName) {
		this.packageSchemaName = schemaName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String name) {
		this.schemaName = name;
	}

	public String getSpecificName() {
		return specificName;
	}

	public void setSpecificName(String name) {
		this.specificName = name;
	}

	public Map getUserParamValues() {
		return userParamValues;
	}

	public void setUserParamValues(Map paramValues) {
		this.userParamValues = paramValues;
	}
}
