package com.lanronia.talon.ui.support;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditorExecution;
import com.lanronia.talon.core.model.sqleditor.ISQLProcedureExecutionEvent;
import com.lanronia.talon.core.support.ETMessages;
import com.lanronia.talon.ui.icons.ETIconManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * ETResourceManager extends the resource manager by controlling the color
 * objects.
 * 
 * 
 */
public final class ETResourceManager extends ETIconManager
{
	private static Log log = ETLogFactory.getLog(ETTalonCorePlugin.getDefault(), ETResourceManager.class);

	// Color map.
	private static Map<RGB, Color> colorMap = new HashMap<RGB, Color>();

	// Color consumers.
	private static Map<Color, Integer> colorConsumers = new HashMap<Color, Integer>();

	// Untitled file name.
	public final static String UNTITLED_SQL_FILENAME = ETMessages.ETResourceManager_0;

	/**
	 * Private constructor.
	 */
	private ETResourceManager()
	{
		super();
	}

	/** ID of the project viewer. */
	public static final String ID_PEXPLORER_VIEW = "com.lanronia.talon.project.ui.view.explorer";

	/**
	 * Returns the current working resource or <code>null</code> if no
	 * selection (or invalid selection) is provided.
	 * 
	 * @param selection
	 * @return IResource
	 */
	public static IResource getSelection(ISelection selection)
	{
		// Reference selection object.
		Object o = null;

		if (selection != null)
		{
			if (selection instanceof TreeSelection && ((TreeSelection)selection).getPaths().length > 0)
			{
				// A tree selection wins: its first path's first segment is taken and must be an
				// IProject, otherwise the cast throws.
				o = (IProject)((TreeSelection)selection).getPaths()[0].getFirstSegment();
			}

			if (selection instanceof IStructuredSelection && o == null)
			{
				// Selection is structured.
				final Object obj = ((IStructuredSelection)selection).getFirstElement();

				if (obj instanceof IResource)
				{
					// Selected object is an IResource.
					IResource newResource = (IResource)obj;

					// An inaccessible resource is only logged and the result stays null.
					if (!newResource.isAccessible())
					{
						// Resource is not accessible.
						log.info(ETMessages.ETResourceManager_7);
					}
					else
					{
						// Selected object is a file, use the parent as the
						// working directory.
						o = (newResource.getType() == IResource.FILE) ? newResource.getParent() : newResource;
					}
				}
			}
		}

		return (IResource)o;
	}

	/**
	 * Sends the given pContent to the active sql editor to be executed with the
	 * given execution event.
	 * 
	 * @param pContent
	 * @param event
	 */
	public synchronized static void executeOnActiveEditor(
			final String pContent, final ISQLProcedureExecutionEvent event)
	{
		// Runs later on the UI thread; the active editor is looked up then, not when this method
		// is called.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				IMultiPageSQLEditor editor = getSQLEditor();

				if (editor != null)
				{
					Object adapter = editor.getAdapter(ISQLEditorExecution.class);

					if (adapter != null)
					{
						((ISQLEditorExecution)adapter).executeProcedure(pContent, event);
					}
				}
			}
		});
	}

	/**
	 * Returns the active sql editor or <code>null</code> if no sql editor is
	 * active.
	 * 
	 * @return IMultiPageSQLEditor
	 */
	private static IMultiPageSQLEditor getSQLEditor()
	{
		IMultiPageSQLEditor sqlEditor = null;

		// Reference main window.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (window != null)
		{
			IWorkbenchPage page = window.getActivePage();

			if (page != null)
			{
				IEditorPart editorPart = page.getActiveEditor();

				if (editorPart instanceof IMultiPageSQLEditor)
				{
					sqlEditor = (IMultiPageSQLEditor)editorPart;
				}
			}
		}

		return sqlEditor;
	}

	/**
	 * Disposes all color resources.
	 */
	public static void dispose()
	{
		// Disposes every cached color whatever its consumer count, so colors handed out earlier
		// become unusable.
		for (Color color : colorMap.values())
		{
			if (!color.isDisposed())
			{
				color.dispose();
			}
		}

		colorMap.clear();
		disposeImages();
	}

	/**
	 * Returns a color registry matched with the specified RGB color value.
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @return Color
	 */
	public synchronized static Color getColor(int r, int g, int b)
	{
		return getColor(new RGB(r, g, b));
	}

	/**
	 * Returns a color registry matched with the specified RGB color value.
	 * 
	 * @param rgb
	 * @return Color
	 */
	public synchronized static Color getColor(RGB rgb)
	{
		// Colors are cached per RGB and a disposed entry is replaced. Each call counts one
		// consumer and must be balanced by unregisterColor. Display.getCurrent() ties this to a UI
		// thread.
		Color color = colorMap.get(rgb);

		if (color == null || color.isDisposed())
		{
			color = new Color(Display.getCurrent(), rgb);
			colorMap.put(rgb, color);
		}

		registerColor(color);
		return color;
	}

	/**
	 * Shorthand method to obtain a platform image.
	 * 
	 * @param imageID
	 * @return Image
	 */
	public static Image getPlatformImage(String imageID)
	{
		// Falls back to the shared error task image when the ID has no image.
		return (PlatformUI.getWorkbench().getSharedImages().getImage(imageID) != null)
				? PlatformUI.getWorkbench().getSharedImages().getImage(imageID) : PlatformUI.getWorkbench().getSharedImages().getImage(
						ISharedImages.IMG_OBJS_ERROR_TSK);
	}

	/**
	 * Increments consumers of the given color.
	 * 
	 * @param color
	 */
	public synchronized static void registerColor(Color color)
	{
		if (color == null)
		{
			return;
		}

		Integer clients = colorConsumers.get(color);
		// A color seen for the first time starts at one consumer.
		colorConsumers.put(color, ((clients == null) ? 1 : clients + 1));
	}

	/**
	 * Decrements consumers. If no consumers remain, the color is disposed of
	 * and removed from the registry.
	 * 
	 * @param color
	 */
	public synchronized static void unregisterColor(Color color)
	{
		// A count of one or less, including a color that was never registered, disposes the color.
		// E.g. two getColor calls give 2; the first unregister leaves 1, the second disposes.
		int i = (colorConsumers.get(color) == null) ? 0 : colorConsumers.get(color);

		// Is the color being consumed by anyone?
		if (i <= 1)
		{
			// Dispose of the color if it is not yet disposed.
			if (!color.isDisposed())
			{
				// Dropping the cache entry makes the next getColor for this RGB build a new color.
				colorMap.remove(color.getRGB());
				color.dispose();
			}

			colorConsumers.remove(color);
		}
		else
		{
			colorConsumers.put(color, i - 1);
		}
	}

	/**
	 * Unregisters the colors in the given set.
	 * 
	 * @param colors
	 */
	public synchronized static void unregisterColors(List<Color> colors)
	{
		for (Color col : colors)
		{
			unregisterColor(col);
		}

		// The caller's list is emptied, so it must be modifiable.
		colors.clear();
	}
}
