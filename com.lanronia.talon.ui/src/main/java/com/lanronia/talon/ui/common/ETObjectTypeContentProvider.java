/*
 * Builds the rows of an object-type list from a map of server types to strings. Which elements it
 * keeps depends on the filter type given at construction: searchable elements for one filter,
 * cache-enabled elements for the other. For each server type, getElements fetches the server's
 * presentation config from ETConfigurationManager and its "_organize_by_object_type" content
 * filter, then records which element types passed for that server. Rows are merged across servers
 * by element type, so a type offered by several servers shows once. The per-server record is
 * rebuilt on each getElements call, so getServerToObjectTypeMapping is only meaningful after the
 * viewer has fetched its elements.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentFilter;
import com.lanronia.talon.core.support.IETSystemObjectMap;
import com.lanronia.talon.ui.model.ETPresentationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider to filter the object types exposed in Talon UI.
 * Translates server type objects and configuration elements into
 * presentation elements.
 */
public class ETObjectTypeContentProvider implements IStructuredContentProvider {

    /**
     * Maps each server type to a List of the ETElementTypeEnum values that passed the filter for
     * it. It stays null until getElements first runs and is replaced on each call.
     */
    private Map serverToObjectTypeMapping;

    /**
     * Expected to be "_search_filter" or "_cache_filter". Any other value lets no element through,
     * so every server maps to an empty list and getElements returns an empty array.
     */
    private String filterType;

    /**
     * Shared empty result returned by getServerToObjectTypeMapping when no mapping exists for a
     * server.
     */
    private static final ETElementTypeEnum[] EMPTY_ELEMENT_TYPE = new ETElementTypeEnum[0];

    /**
     * Private constructor
     */
    private ETObjectTypeContentProvider() {
    }

    /**
     * Constructor takes
     * 
     * @param filterType
     */
    public ETObjectTypeContentProvider(String filterType) {
        this.filterType = filterType;
    }

    /*
     * Returns a list of presentation elements from input elements
     * 
     * @see
     * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
     * .lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // The input must be a Map keyed by EnumServerType, and the cast fails for anything else.
        // Each server's String value is passed on to getContentFilter.
        Map<EnumServerType, String> map = (HashMap<EnumServerType, String>) inputElement;
        Object[] objectTypes = new Object[0];
        this.serverToObjectTypeMapping = new HashMap();
        // Keyed by element type, so a type offered by several servers yields one row. A later
        // server's element replaces an earlier one of the same type.
        Map globalElements = new HashMap();
        // Scratch list reused for every server. It is copied into the mapping and then cleared at
        // the end of each iteration.
        List serverElements = new ArrayList();

        Set<EnumServerType> serverTypesSet = map.keySet();
        for (EnumServerType serverType : serverTypesSet) {
            IETSystemObjectMap systemObjectMap = ETConfigurationManager
                    .getServerPresentationConfig(serverType);
            // A server with no presentation config, or no object-type filter, is skipped and gets
            // no mapping entry. getServerToObjectTypeMapping then returns an empty array for it.
            if (systemObjectMap == null) {
                continue;
            }
            IETContentFilter contentFilter = systemObjectMap.getContentFilter(
                    map.get(serverType), "_organize_by_object_type");
            if (contentFilter == null) {
                continue;
            }
            for (Iterator childIter = contentFilter.values().iterator(); childIter
                    .hasNext();) {
                IETConfigurationElement element = (IETConfigurationElement) childIter
                        .next();
                // Enable this condition for search filter
                if (this.filterType.equals("_search_filter")) {
                    if (Boolean.valueOf(element.getIsSearchable())) {
                        serverElements.add(element.getElementType());
                        globalElements.put(element.getElementType(), 
                                new ETPresentationElement(element
                                .getDisplayText(), element.getElementType(),
                                element.getActionCommand(), null));
                    }
                }
                else if (this.filterType.equals("_cache_filter")) {
                    // Check for cache enabled object type filter
                    if (Boolean.valueOf(element.getIsCacheEnabled())) {
                        serverElements.add(element.getElementType());
                        globalElements.put(element.getElementType(), new ETPresentationElement(element
                                .getDisplayText(), element.getElementType(),
                                element.getActionCommand(), null));
                    }    
                }
            }
            // A copy is stored because serverElements is cleared on the next line. Storing the
            // list itself would leave every server with an empty list.
            serverToObjectTypeMapping.put(serverType,
                    new ArrayList(serverElements));
            serverElements.clear();
            // Refreshed after each processed server from the growing map, so after the loop it
            // holds the merged rows of all servers. If no server yields a filter, the initial
            // empty array is returned.
            objectTypes = globalElements.values().toArray();
        }
        return objectTypes;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /**
     * Gets the Server to objectType mapping
     * 
     * @param serverType
     * @return An array of objectTypes for a given serverType
     */
    public ETElementTypeEnum[] getServerToObjectTypeMapping(
            EnumServerType serverType) {
        // A server that is absent, or a call before getElements, gives the shared empty array. For
        // example, if getElements recorded two types for a server, this returns those two in
        // recorded order.
        if (this.serverToObjectTypeMapping != null
                && this.serverToObjectTypeMapping.get(serverType) instanceof List)
            return (ETElementTypeEnum[]) ((List) this.serverToObjectTypeMapping
                    .get(serverType))
                    .toArray(new ETElementTypeEnum[0]);

        else
            return EMPTY_ELEMENT_TYPE;
    }

    /**
     * Gets the type of ETObjectTypeContentProvider
     * 
     * @return filterType One of the filters Search/Cache
     */
    public String getFilterType() {
        return filterType;
    }

}
