package com.lanronia.talon.core.model.sqleditor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The SQL editor: a multi-page editor whose text page is an {@link ISQLEditor}; it adapts to {@link ISQLEditorExecution}.
 */
public interface IMultiPageSQLEditor extends IAdaptable
{
}
