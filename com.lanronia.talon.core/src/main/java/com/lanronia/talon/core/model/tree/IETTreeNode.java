package com.lanronia.talon.core.model.tree;

import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelElement;

/**
 * A node of the Datasource Explorer below a datasource: a database object or a folder of them.
 */
public interface IETTreeNode
{
	public String getDatasourceID();

	public IETModelElement getModelElement();

	public IETContentProvider getContentProvider();
}
