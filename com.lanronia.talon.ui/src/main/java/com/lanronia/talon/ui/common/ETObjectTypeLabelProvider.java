/*
 * Supplies a label and an icon for each object-type row, taking both from the row's presentation
 * element when it is one. Every image handed out is recorded so that dispose can pass the whole
 * list to ETIconManager.unregisterImages.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETModelTypeUtils;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Plain Label provider for getting the images and text for configuration
 * elements.
 */
public class ETObjectTypeLabelProvider extends LabelProvider {
    private List<Image> images = new ArrayList<Image>();

    public String getText(Object obj) {
        if (obj instanceof IETPresentationElement) {
            return ((IETPresentationElement) obj).getLabel();
        }
        // Other objects fall back to their toString text, or to "???" when that returns null.
        return StringUtils.defaultString(obj.toString(), "???"); //$NON-NLS-1$
    }

    public Image getImage(Object obj) {
        if (obj instanceof IETPresentationElement) {
            // The element type is mapped to a shared image id. getCachedImage looks that id up in
            // the plugin's shared image info to get the file that ETIconManager loads.
            Image img = getCachedImage(ETModelTypeUtils
                    .toETSharedImageEnum(((IETPresentationElement) obj).getElementType()));
            images.add(img);
            return img;
        }
        // Anything that is not a presentation element gets the NOTFOUND image, recorded the same
        // way.
        Image img = getCachedImage(ETSharedImageEnum.NOTFOUND);
        images.add(img);
        return img;
    }

    /**
     * @param image
     *            a shared ETSharedImageEnum
     * @return the cached image for the given id
     */
    protected Image getCachedImage(ETSharedImageEnum image) {
        return ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(image).getImageFile());
    }

    public void dispose() {
        // The recorded images are unregistered before the base dispose runs.
        ETIconManager.unregisterImages(images);
        super.dispose();
    }
}
