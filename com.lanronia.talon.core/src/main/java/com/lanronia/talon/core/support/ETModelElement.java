/*
 * Pairs a fixed element type with data that can be replaced.
 */
package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;

/**
 * A model element: a type and its data.
 */
public class ETModelElement implements IETModelElement, Cloneable
{
	private ETElementTypeEnum elementType;
	private Object data;

	public ETModelElement(ETElementTypeEnum elementType, Object data)
	{
		this.elementType = elementType;
		this.data = data;
	}

	public ETElementTypeEnum getElementType()
	{
		return elementType;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	/**
	 * Makes a shallow copy: the copy and the original share one data object until setData is
	 * called on either.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public String toString()
	{
		// String.valueOf turns null data into "null" instead of throwing.
		return String.valueOf(data);
	}
}
