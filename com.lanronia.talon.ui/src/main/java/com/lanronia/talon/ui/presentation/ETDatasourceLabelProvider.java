package com.lanronia.talon.ui.presentation;

import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the datasource related components rendered in the
 * navigator.
 * 
 *
 */
public class ETDatasourceLabelProvider extends LabelProvider
{
	// Array of image handles to unregister.
	private List<Image> images = new ArrayList<Image>();

    public String getText(Object element)
    {
        return (element == null) ? "" : element.toString(); //$NON-NLS-1$
    }

    public Image getImage(Object element)
    {
        Image image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(
			ETSharedImageEnum.DATASOURCE_NOT_CONNECTED).getImageFile());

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
