/*
 * Receives a collection of schema names once they are retrieved.
 */
package com.lanronia.sqlengine;

import java.util.Collection;

public interface SchemaCallback {
    /**
     * The collection is raw, so its element type is unchecked.
     */
    public void onSchemaRetrieved(Collection schemaNames);
}
