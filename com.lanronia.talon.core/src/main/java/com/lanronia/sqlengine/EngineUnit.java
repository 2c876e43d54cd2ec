package com.lanronia.sqlengine;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.SessionOptions;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.idera.sql.model.ifaces.IStatementContainer;

import java.util.Collection;

/** This interface defines the functionality of a typical 'engine unit'.
*
* An 'engine unit' is responsible for holding the state related to
*   interrelated database interactions, executing the interactions and
*   processing the input resulting from that. These interactions would be
*   typically associated with a single server ID
*/
public interface EngineUnit
{
    public void changeServer(ServerIdentifier serverId);

    public void setCallback(RequestCallback callback);
    public void setDefaultCallback(RequestCallback callback);
    public void removeCallback(RequestCallback callback);
    public void setProcedureCallback(ProcedureRequestCallback callback);
    public void removeProcedureCallback(ProcedureRequestCallback callback);
    public void setConnectionRequestCallback(ConnectionRequestCallback
                                             callback);

    public ExecuteSQLParameters getParameters();
    public DataStorage getData();
    public BatchInfoCollection getBatchInfoCollection();

    /** Single string of SQL to be executed. */
    public void executeSQL(String sql);
    /** Execute one or more statements with the given execute type.
    */
    public void executeSQL(IStatementContainer[] statementContainer,
                    int executeType);
    /** Overloaded version to accept SQLFragmentExecutionListener*/
    public void executeSQL(IStatementContainer[] statementContainer,
                    int executeType, SQLFragmentExecutionListener fragmentListener);
    /** Executes SQL in batch mode */
    public void executeBatchSQL(String sql, int batchSize);

    /** Executes batch SQL from the given file.
    */
    public void executeBatchFileSQL(String fileName);

    /** Stored Procedure APIs.
    */
    public void executeProcedure(ObjectIdentifier id, Collection<String> parameterValues, boolean withRecompile);

    /** Dynamically generated SQL APIs.
    */
    public void executeDynamicSQL(String scriptText,
                                  Collection<String> parameterValues,
                                  SchemaCallback schemaCallback);

    public boolean isRunning();
    public void cancelRunning();
    public SessionOptions getSessionOptions();

    /** Executes the session option statements against the back end server */
    public void executeSessionOptions();
    /** Waits for the engine to terminate. */
    public void waitToTerminate();
    public void terminate();
}
