/*
 * Command handler that resets the active workbench window's perspective by creating a
 * reset-perspective action for that window, running it once, and then disposing of it.
 */
package com.lanronia.talon.ui.layout;

import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.actions.ActionFactory;

public class LayoutPreferencesHandler extends AbstractHandler
{

	/**
	 * The constructor.
	 */
	public LayoutPreferencesHandler( )
	{
	}

	/**
	 * Resets the perspective of the active workbench window.
	 */
	public Object execute( ExecutionEvent event ) throws ExecutionException
	{
		ActionFactory.IWorkbenchAction resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create( ETWorkbenchUtil.getActiveWorkbenchWindow() );
		
		resetPerspectiveAction.run( );
		// Each execution creates its own action, so it is disposed here right after running and is
		// never reused.
		resetPerspectiveAction.dispose( );
		
		return null;
	}
}
