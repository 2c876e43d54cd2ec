package com.lanronia.sqlengine.transaction;

import java.util.List;

/**
 * An interface for the classes that handle transaction actions: startTransaction, commit,
 * rollback, autocommit. The exact transaction handling depends on the DBMS and JDBC driver
 * capabilities. If the "Explicit Transactions" option is set ("SET IMPLICIT_TRANSACTIONS OFF"),
 * then a transaction starts on the first command (besides "SET" commands) after the previous
 * transaction terminates. For example, if the previous transaction ended with commit operation
 * then the transaction will start with the next command (probably "INSERT"). Otherwise, the technology
 * will depend on the DBMS (see the specific implementation of this interface for details).
 */
public interface ITransactionHandler
{
    public static final String TRANSACTION_SESSION_OPTION_CATEGORY = "Transactions";
    public static final String AUTO_COMMIT_OPTION = "autocommit";
    public static final String IMPLICIT_TRANSACTIONS_OPTION = "implicit_transactions";
    public static final String CHAINED_OPTION = "chained";

    /**
     * Performs "commit" operation.
     *
     * @return true if "commit" is succeed
     * @throws TransactionException if any error occurred
     */
    public boolean commit() throws TransactionException;

    /**
     * Performs "rollback" operation.
     *
     * @return true if "rollback" is succeed
     * @throws TransactionException if any error occurred
     */
    public boolean rollback() throws TransactionException;

    /**
     * Checks whether the transaction is started or not
     *
     * @return true if transaction is started
     */
    public boolean isTransactionStarted();

    /**
     * Starts a transaction under the JDBC connection
     *
     * @return true if transaction is started
     */
    public boolean startTransaction() throws ConnectionException;

    /**
     * Adds a data manipulation event into transaction event list
     *
     * @param executionEvent an execution event
     * @throws TransactionException if any error occurred
     */
    public void addExecutionEvent(ExecutionEvent executionEvent) throws TransactionException;

    /**
     * Returns list of data manipulations events that occurred in current transaction
     *
     * @return list of events
     * @throws TransactionException if any error occurred
     */
    public List<ExecutionEvent> getExecutionEvents() throws TransactionException;

    /**
     * Returns the current transaction ID.
     *
     * @return current transaction ID or <code>null</code> if transaction is not started
     */
    public String getTransactionID();

}
