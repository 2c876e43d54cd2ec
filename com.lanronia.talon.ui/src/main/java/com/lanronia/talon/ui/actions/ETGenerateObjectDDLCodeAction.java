/*
 * Turns a selection of database objects into generated code by delegating to an action looked up
 * for the datasource and object type. Callers must call initialize before run. Initialize looks up
 * the action map for the first object's type, builds an extract action over the whole selection
 * and marks the wrapper ready. If initialize rejects the selection or was never called, run does
 * nothing. Subclasses choose the named action by overriding getThunderboltActionName.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractAction;

import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ETGenerateObjectDDLCodeAction extends Action {

	private ETExtractAction extractAction;
	private boolean initialized = false;

	public ETGenerateObjectDDLCodeAction() {
		super();
	}

	/**
	 * Key used to fetch the action from the action map; subclasses override it.
	 */
	protected String getThunderboltActionName() {
		return "Extract";
	}
	
	public void initialize(final Collection<ObjectRoot> objectRoots, IETDBContentProvider contentProvider, String extractMode) {
		// Only the first object decides the type, so a mixed selection is handled as that type; an
		// empty collection makes next() throw NoSuchElementException.
		ObjectIdentifier objectIdentifier = objectRoots.iterator().next().getObjectIdentifier();
		EnumObjectType type = objectIdentifier.getType_();
		// package procedures and functions are not supported by this action
		if( type == EnumObjectType.PACKAGEPROCEDURE ||
			type == EnumObjectType.PACKAGEFUNCTION) {
			// The error dialog is posted to the display thread and initialize returns at once,
			// leaving initialized false so run stays inert.
			Display.getDefault().asyncExec(new Runnable() 
			{
				public void run() {
					MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), ETMessages.ETGenerateObjectDDLCodeAction_1,
					    ETMessages.ETGenerateObjectDDLCodeAction_2);		    			
				}
			});
			return;
		}	
		EnumServerType serverType = contentProvider.getNativeDatasource().getServerType();
		// On Oracle a schema is looked up as a user, and the identifier is changed in place, so
		// the first object root keeps type USER afterwards.
		if (serverType.equals(EnumServerType.ORACLE) && type == EnumObjectType.SCHEMA) {
			type = EnumObjectType.USER;
			objectIdentifier.setType_(type);
		}
		ActionMap actionMap = ActionManager.getActionMap(contentProvider.getNativeDatasource(), type);
		extractAction = new ETExtractAction();
		extractAction.initialize(actionMap.getAction(getThunderboltActionName()), new ETSimpleActionSelection(objectRoots, contentProvider), extractMode);
		// Set last, so an exception in any lookup above leaves run inert.
		initialized = true;
	}
	
	@Override
	public void run() {
		if (initialized) {
			extractAction.run();
		}
	}
}
