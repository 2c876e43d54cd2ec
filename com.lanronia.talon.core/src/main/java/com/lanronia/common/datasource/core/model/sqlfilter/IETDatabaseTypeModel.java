package com.lanronia.common.datasource.core.model.sqlfilter;

import org.eclipse.swt.graphics.Image;

import com.lanronia.talon.core.support.IETModelElement;

/**
 * An object type of a platform as an SQL filter manager offers it, with its image.
 */
public interface IETDatabaseTypeModel
{
	public IETModelElement getModel();

	public Image getImage();
}
