package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

import java.util.Collection;

public abstract class ETActionSelection implements IETActionSelection {
    
    private ETElementTypeEnum type;
    private IETDBContentProvider provider;
    private Collection<ObjectRoot> objectRoots;
    
    /**
     * 
     * @param aType The type of elements that are selected.
     * @param aProvider The content provider for the elements.
     * @param aObjectRoots The object roots that have been set.
     */
    protected ETActionSelection(ETElementTypeEnum aType, 
                                IETDBContentProvider aProvider, 
                                Collection<ObjectRoot> aObjectRoots) {
        type = aType;
        provider = aProvider;
        objectRoots = aObjectRoots;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection#getObjectRoots()
     */
    public Collection<ObjectRoot> getObjectRoots() {
        return objectRoots;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection#getProvider()
     */
    public IETDBContentProvider getProvider() {
        return provider;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection#getType()
     */
    public ETElementTypeEnum getType() {
        return type;
    }

    
}
