package com.lanronia.talon.ui.presentation;

import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * ETDebugIDLabelProvider is an ILabelProvider implementation, used by the JFace
 * viewers framework.
 * 
 *
 */
public class ETDebugIDLabelProvider extends LabelProvider
{
	// Array of image handles to unregister.
	private List<Image> images = new ArrayList<Image>();

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element)
    {
    	if (element instanceof String)
    	{
			String debugID = (String)element;
			return debugID.toString();
    	}

        return (element == null) ? "" : element.toString();			//$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element)
    {
        Image image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(
			ETSharedImageEnum.GREEN_SPOT).getImageFile());
		images.add(image);
        return image; 
    }
    
    /**
     * Override the dispose method to clean up the icons we've handed out.
     */
    @Override
	public void dispose() 
    {
    	ETIconManager.unregisterImages(images);
    	super.dispose();
    }
}
