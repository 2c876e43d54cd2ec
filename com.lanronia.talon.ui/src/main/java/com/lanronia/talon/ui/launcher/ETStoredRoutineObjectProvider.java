/*
 * Asks the user to pick a stored routine from a single datasource and returns that routine's
 * identifier. It first chooses a filter from the launch mode and server type, then opens a
 * selection dialog over only that datasource, and reads the first chosen record once the dialog
 * closes with OK.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.objectlookup.ETAbstractDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.ETDB2StoredRoutineFilterProvider;
import com.lanronia.talon.core.objectlookup.ETSingleDatasourceDatabaseSearchScope;
import com.lanronia.talon.core.objectlookup.ETStoredRoutineFilterProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.dialogs.DatabaseObjectViewer;
import com.lanronia.talon.ui.dialogs.ETOpenDatabaseTypeSelectionDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class ETStoredRoutineObjectProvider implements IETDatabaseObjectProvider {

	private static final String DEBUG = "debug";

	public ObjectIdentifier getDatabaseObject( Shell parentShell, IETDatasource datasource, String launchMode) {
		
		ETAbstractDatabaseObjectFilterProvider filter = null;
		// Only debug mode against a DB2 server gets the DB2-specific filter; for example, a "run"
		// launch on DB2 falls to the general filter.
		if( DEBUG.equals( launchMode) && datasource.getServerType() == EnumServerType.DB2) {
			filter = new ETDB2StoredRoutineFilterProvider();
		} else {
			filter = new ETStoredRoutineFilterProvider();
		}
		ETOpenDatabaseTypeSelectionDialog dialog = new ETOpenDatabaseTypeSelectionDialog( parentShell, ETTalonUIPlugin.getDefault().getDialogSettings(), new ETSingleDatasourceDatabaseSearchScope(datasource) , filter );
		dialog.setTitle( ETMessages.ETStoredRoutineObjectProvider_title);
		
		// Stays null when the dialog is cancelled, so callers must handle null.
		ObjectIdentifier objectIdentifier = null;
		
		if( dialog.open() == Window.OK) {
			
			// Only the first selection is used.
			DatabaseObjectViewer.DatabaseObjectRecord dboRecord = (DatabaseObjectViewer.DatabaseObjectRecord)dialog.getFirstResult();
			objectIdentifier = dboRecord.getRecord().getObjectIdentifier();
			
		}
		
		return objectIdentifier;
	}

}
