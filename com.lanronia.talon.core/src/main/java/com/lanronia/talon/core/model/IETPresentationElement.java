/*
 * Describes a node in a tree that is built by hand: parent and child links are changed through
 * separate calls, and flags mark the node as internal, last or root.
 */
package com.lanronia.talon.core.model;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.support.IETModelElement;

/**
 * An element of a presentation tree over the model.
 */
public interface IETPresentationElement
{
	public String getName();

	public String getLabel();

	public ETElementTypeEnum getElementType();

	public IETModelElement getModelElement();

	/**
	 * Returns an array rather than a live collection.
	 */
	public IETPresentationElement[] getChildren();

	public IETPresentationElement getParent();

	/**
	 * Only the parent link changes here; adding this node to the parent's children is a separate
	 * call to addChild.
	 */
	public void setParent(IETPresentationElement parent);

	public void addChild(IETPresentationElement child);

	public void removeChild(IETPresentationElement child);

	public boolean hasChildren();

	public boolean isInternal();

	public void setInternal(boolean isInternal);

	public boolean isLast();

	public void setLast(boolean isLast);

	public void setRoot(boolean isRoot);

	/**
	 * Used to release the node's resources when it leaves the tree.
	 */
	public void dispose();
}
