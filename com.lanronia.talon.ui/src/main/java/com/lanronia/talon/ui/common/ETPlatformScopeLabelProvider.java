/*
 * Supplies text and icons for viewer elements. Presentation elements show their own label and an
 * icon chosen by element type, while any other object shows its toString and the not-found icon.
 * Datasources show the connected icon while connected. Each icon handed out is recorded so that
 * dispose can unregister it with ETIconManager before the base class disposes.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETModelTypeUtils;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * @see ILabelProvider
 */
public class ETPlatformScopeLabelProvider extends LabelProvider
{	
	/**
	 * Gains one entry per getImage call, so the same image can appear many times.
	 */
	private List<Image> images = new ArrayList<Image>();
	
	public ETPlatformScopeLabelProvider()
	{
		super();
	}
		
	/*
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object obj)
	{
		if (obj instanceof IETPresentationElement)
		{
			return ((IETPresentationElement)obj).getLabel();
		}
		else
		{
			return obj.toString();
		}
	}
	
	/*
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object obj)
	{		
		if (obj instanceof IETPresentationElement)
		{
			IETPresentationElement element = (IETPresentationElement)obj;
			
			if (element.getElementType() == ETElementTypeEnum.DATASOURCE)
			{
				// The model element's data is cast to IETDatasource, and its unique identifier
				// selects the content provider whose connection state decides the icon.
				if (ETConfigurationManager.getContentProviderforDatasource(((IETDatasource)element.getModelElement().getData()).getUniqueIdentifier()).isConnected())
				{
					Image img = getCachedImage(ETSharedImageEnum.DATASOURCE_CONNECTED);
										
					images.add(img);
					
					return img;
				}
				else
				{
					Image img = getCachedImage(ETModelTypeUtils.toETSharedImageEnum(((IETPresentationElement)obj).getElementType()));
					
					images.add(img);
					
					return img;
				}
			}
			else
			{
				Image img = getCachedImage(ETModelTypeUtils.toETSharedImageEnum(((IETPresentationElement)obj).getElementType()));
				
				images.add(img);
				
				return img;
			}
		}
		else
		{
			Image img = getCachedImage(ETSharedImageEnum.NOTFOUND);
			
			images.add(img);
					
			return img;
		}
	}
	
	/**
	 * Resolves the enum to an image file through the plugin's shared image info, then loads it via
	 * ETIconManager.
	 */
	protected Image getCachedImage(ETSharedImageEnum image)
	{
		return ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(image).getImageFile());
	}
	
	public void dispose()
	{
		ETIconManager.unregisterImages(images);
		
		super.dispose();
	}
}
