/*
 * Rebuilds an ETFileLessInput from a saved memento by reading the id stored under
 * ETFileLessInput.MEMENTO_KEY; ID must match what the input's getFactoryId returns so that saved
 * state is routed here.
 */
package com.lanronia.talon.ui.controls;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * A factory for creating (and persisting) non-file based editors.
 */
public class ETFileLessInputFactory implements IElementFactory
{
    public static final String ID = "com.lanronia.talon.core.support.editor.ETFileLessInputFactory";

    /**
     * @see org.eclipse.ui.IElementFactory#createElement(org.eclipse.ui.IMemento)
     */
    public IAdaptable createElement(final IMemento memento)
    {
        return new ETFileLessInput(memento.getString(ETFileLessInput.MEMENTO_KEY));
    }
}
