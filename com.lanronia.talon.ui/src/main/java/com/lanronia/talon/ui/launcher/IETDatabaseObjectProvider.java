/*
 * Contract for letting the user choose a database object from a datasource for a given launch
 * mode, returning its identifier.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbobject.generic.ObjectIdentifier;

import org.eclipse.swt.widgets.Shell;

public interface IETDatabaseObjectProvider {
	public ObjectIdentifier getDatabaseObject( Shell parentShell, IETDatasource datasource, String mode);
}
