package com.lanronia.sqlengine;

import com.lanronia.dbconnection.ConnectionWrapper;

/**
 * Callback object for requesting connections when executions happen.
 */
public interface ConnectionRequestCallback {
    // get connection
    public ConnectionWrapper getConnection();

    // release connection
    public void releaseConnection(ConnectionWrapper conn);
}
