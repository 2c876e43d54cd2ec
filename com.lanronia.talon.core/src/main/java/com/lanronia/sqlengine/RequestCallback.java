/*
 * Declares hooks that an implementer supplies to follow one request, from begin through execution
 * and result sets to end, with error reporting.
 */
package com.lanronia.sqlengine;

public interface RequestCallback 
{
    void onRequestBegin();
    void onError(SQLEngineException exc);
    /**
     * Unlike the other hooks, this one returns a value, which the implementer supplies.
     */
    public boolean onGetServerOutputFlag();
    public void onExecuteBegin();
    public void onExecuteCancel();
    public void onExecuteEnd();
    public void onResultSetBegin();
    public void onResultSetReturnedRows(int numRowsSelected);
    public void onResultSetEnd();
    void onRequestEnd();
}
