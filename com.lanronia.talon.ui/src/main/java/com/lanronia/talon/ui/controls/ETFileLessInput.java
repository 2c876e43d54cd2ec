/*
 * Serves as an editor input identified only by a string id rather than by a workspace file. The id
 * is also the display name and tooltip, decides equality and hashing, and is the only thing
 * persisted. Because getPersistable returns the input itself, saveState writes the id under
 * MEMENTO_KEY and getFactoryId names ETFileLessInputFactory, which reads that same key back to
 * rebuild an equal input.
 */
package com.lanronia.talon.ui.controls;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ETFileLessInput implements IEditorInput, IPersistableElement
{
    /**
     * Shared with ETFileLessInputFactory; changing it means inputs saved under the old key can no
     * longer be restored.
     */
    public static final String MEMENTO_KEY = "elementId";

    private final String id;

    /**
     * The id must be non-null, since equals and hashCode call methods on it directly.
     */
    public ETFileLessInput(final String id)
    {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName()
    {
        return getId();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
        return this;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText()
    {
        return getId();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object getAdapter(final Class adapter)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPersistableElement#getFactoryId()
     */
    public String getFactoryId()
    {
        return ETFileLessInputFactory.ID;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPersistableElement#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(final IMemento memento)
    {
        memento.putString(MEMENTO_KEY, getId());
    }

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (obj instanceof ETFileLessInput)
        {
            // Two inputs with matching ids are equal, which keeps equality consistent with
            // hashCode below.
            return this.id.equals(((ETFileLessInput) obj).getId());
        }

        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Equal ids give equal hashes; for example, id "a" has hash 97, which the left shift by
        // two turns into 388.
        return id.hashCode() << 2;
    }
}
