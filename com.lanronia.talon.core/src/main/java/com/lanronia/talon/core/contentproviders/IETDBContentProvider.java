package com.lanronia.talon.core.contentproviders;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.sqlengine.BatchInfoCollection;
import com.lanronia.sqlengine.EngineUnit;
import com.lanronia.talon.core.db.IETProcedureRequest;
import com.lanronia.talon.core.db.IETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelChangeListener;

/**
 * The content of a database datasource: its connection, its catalog names, and the SQL engines that execute on it
 * (one per request parent, e.g. per SQL editor, keyed by the parent's object id).
 */
public interface IETDBContentProvider extends IETContentProvider
{
	public String getUniqueIdentifier();

	public String getAlias();

	public ServerIdentifier getNativeDatasource();

	/**
	 * @param refresh read them again from the server
	 * @return the catalogs (databases) of the server
	 */
	public String[] getCachedCatalogNames(boolean refresh);

	/**
	 * @param refresh read them again from the server
	 * @return the schemas of the connection's catalog
	 */
	public String[] getCachedSchemaNames(boolean refresh);

	/**
	 * Makes the catalog the current one of the catalog connection.
	 */
	public void setCurrentCatalog(String catalog);

	public void addModelChangeListener(IETModelChangeListener listener);

	public void removeModelChangeListener(IETModelChangeListener listener);

	/**
	 * @return the SQL engine of the parent, created on its first request
	 */
	public EngineUnit addSQLEngine(IETSQLRequestParent parent);

	/**
	 * Queues the request on the engine its engine key names; the engine reports to the request's callback.
	 */
	public void addSQLEngineRequest(IETSQLRequest request);

	public void addSQLEngineRequest(IETProcedureRequest request);

	/**
	 * @return the batches of the engine's last script, or null
	 */
	public BatchInfoCollection getSQLEngineBatchInfo(Object engineKey);

	public void cancelSQLEngineRequest(Object engineKey);

	public boolean isSQLEngineRunning(Object engineKey);

	/**
	 * Ends the engine (e.g. when its SQL editor closes) and closes its connection.
	 */
	public void removeSQLEngine(Object engineKey);
}
