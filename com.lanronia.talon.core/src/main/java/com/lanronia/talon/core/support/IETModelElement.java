package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;

/**
 * The model behind a tree element: its type and data (a datasource, an ObjectRoot, a name).
 */
public interface IETModelElement
{
	public ETElementTypeEnum getElementType();

	public Object getData();
}
