package com.lanronia.common.datasource.core.support;

/**
 * A configured element of a tree: its type, how it shows, and the command it runs.
 */
public interface IETConfigurationElement
{
	public ETElementTypeEnum getElementType();

	public String getDisplayText();

	public String getActionCommand();

	public boolean isVisible();

	public boolean isLastNode();
}
