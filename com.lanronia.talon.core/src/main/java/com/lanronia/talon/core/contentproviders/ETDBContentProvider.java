/*
 * Wraps one datasource's ServerIdentifier: connects it, lists its catalogs and schemas, and owns
 * the SQL engines run on its connection. Catalog and schema names are cached after the first read
 * and dropped on each successful connect, so the next read goes back to the server. Engines are
 * created by addSQLEngine under the parent's object id and found by each request's engine key, so
 * a request needs a key equal to an id registered earlier or it fails with IllegalStateException.
 * Listeners hear CONNECTED only after a connect succeeds.
 */
package com.lanronia.talon.core.contentproviders;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.sqlengine.BatchInfoCollection;
import com.lanronia.sqlengine.EngineUnit;
import com.lanronia.sqlengine.JDBCEngineUnit;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.db.IETProcedureRequest;
import com.lanronia.talon.core.db.IETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequestParameters;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.support.IETModelChangeListener;

/**
 * The content provider of a database datasource over JDBC.
 */
public class ETDBContentProvider implements IETDBContentProvider
{
	/**
	 * Reads the shared plugin instance when the class is loaded.
	 */
	private static final Log log = ETLogFactory.getLog(ETTalonCorePlugin.getDefault(), ETDBContentProvider.class);

	private final IETDatasource datasource;
	private final ServerIdentifier server;
	/**
	 * Copy-on-write, so fireModelChanged iterates a snapshot and a listener may add or remove
	 * listeners while it is being notified.
	 */
	private final List<IETModelChangeListener> listeners = new CopyOnWriteArrayList<IETModelChangeListener>();
	private String[] catalogNames;
	private String[] schemaNames;
	/**
	 * Keyed by the request parent's object id; every access locks the map itself, not the
	 * provider.
	 */
	private final Map<Object, JDBCEngineUnit> engines = new HashMap<Object, JDBCEngineUnit>();

	public ETDBContentProvider(IETDatasource datasource)
	{
		this.datasource = datasource;
		// The datasource's data must be a ServerIdentifier, or construction throws
		// ClassCastException.
		this.server = (ServerIdentifier) datasource.getData();
	}

	/**
	 * @return the catalog that holds the server's own data, which is never dropped: "master" on SQL Server and Sybase,
	 *         "mysql" on MySQL; null on the other platforms
	 */
	public static String getMasterCatalog(IETDatasource datasource)
	{
		EnumServerType type = datasource.getServerType();
		if (type == EnumServerType.SQLSERVER || type == EnumServerType.SYBASE)
			return "master"; //$NON-NLS-1$
		if (type == EnumServerType.MYSQL)
			return "mysql"; //$NON-NLS-1$
		return null;
	}

	public IETDatasource getDatasource()
	{
		return datasource;
	}

	public String getUniqueIdentifier()
	{
		return datasource.getUniqueIdentifier();
	}

	public String getAlias()
	{
		return datasource.getAlias();
	}

	public ServerIdentifier getNativeDatasource()
	{
		return server;
	}

	public boolean isConnected()
	{
		return server.isConnected();
	}

	public Throwable connect()
	{
		// Returns the failure instead of throwing, and null on success; a failed attempt leaves
		// the caches untouched and notifies no listener.
		try
		{
			server.connect();
		}
		catch (Throwable t)
		{
			log.info("cannot connect to " + getAlias(), t); //$NON-NLS-1$
			return t;
		}
		catalogNames = null;
		schemaNames = null;
		fireModelChanged(ETDBContentProviderEvent.CONNECTED);
		return null;
	}

	public synchronized String[] getCachedCatalogNames(boolean refresh)
	{
		if (catalogNames == null || refresh)
		{
			try
			{
				// Column 1 of DatabaseMetaData.getCatalogs is the catalog name; a SQLException is
				// rethrown unchecked with the same message.
				catalogNames = names(server.getConnection().getConnection().getMetaData().getCatalogs(), 1);
			}
			catch (SQLException e)
			{
				throw new ConnectionRuntimeException(e.getMessage(), e);
			}
		}
		return catalogNames;
	}

	public synchronized String[] getCachedSchemaNames(boolean refresh)
	{
		if (schemaNames == null || refresh)
		{
			try
			{
				DatabaseMetaData md = server.getConnection().getConnection().getMetaData();
				// Column 1 of getSchemas is the schema name.
				schemaNames = names(md.getSchemas(), 1);
			}
			catch (SQLException e)
			{
				throw new ConnectionRuntimeException(e.getMessage(), e);
			}
		}
		return schemaNames;
	}

	private static String[] names(ResultSet rs, int column) throws SQLException
	{
		List<String> names = new ArrayList<String>();
		try
		{
			while (rs.next())
				names.add(rs.getString(column));
		}
		finally
		{
			// Closed even when reading fails.
			rs.close();
		}
		return names.toArray(new String[0]);
	}

	public void setCurrentCatalog(String catalog)
	{
		try
		{
			server.getConnection().getConnection().setCatalog(catalog);
		}
		catch (SQLException e)
		{
			throw new ConnectionRuntimeException(e.getMessage(), e);
		}
	}

	public void addModelChangeListener(IETModelChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeModelChangeListener(IETModelChangeListener listener)
	{
		listeners.remove(listener);
	}

	protected void fireModelChanged(int eventType)
	{
		ETDBContentProviderEvent event = new ETDBContentProviderEvent(this, eventType);
		for (IETModelChangeListener listener : listeners)
			listener.onModelChanged(event);
	}

	public EngineUnit addSQLEngine(IETSQLRequestParent parent)
	{
		synchronized (engines)
		{
			JDBCEngineUnit engine = engines.get(parent.getObjectID());
			if (engine == null)
			{
				// Created once per parent; later calls with the same id return the same engine.
				engine = new JDBCEngineUnit(server);
				engines.put(parent.getObjectID(), engine);
			}
			return engine;
		}
	}

	private JDBCEngineUnit engine(IETSQLRequestParameters request)
	{
		JDBCEngineUnit engine = getEngine(request.getEngineKey());
		if (engine == null)
			throw new IllegalStateException("no SQL engine for " + request.getEngineKey()); //$NON-NLS-1$
		// A request without a callback leaves the engine's previous callback in place.
		if (request.getRequestCallback() != null)
			engine.setCallback(request.getRequestCallback());
		return engine;
	}

	private JDBCEngineUnit getEngine(Object engineKey)
	{
		synchronized (engines)
		{
			return engines.get(engineKey);
		}
	}

	/**
	 * Queues the script on the engine: batch by batch, or as one batch (see JDBCEngineUnit).
	 */
	public void addSQLEngineRequest(IETSQLRequest request)
	{
		if (request.isBatch())
			engine(request).executeBatchSQL(request.getSQLText(), 0);
		else
			engine(request).executeSQL(request.getSQLText());
	}

	public void addSQLEngineRequest(IETProcedureRequest request)
	{
		engine(request).executeProcedure(request.getObjectIdentifier(), request.getParameters());
	}

	public BatchInfoCollection getSQLEngineBatchInfo(Object engineKey)
	{
		EngineUnit engine = getEngine(engineKey);
		return engine == null ? null : engine.getBatchInfoCollection();
	}

	public void cancelSQLEngineRequest(Object engineKey)
	{
		EngineUnit engine = getEngine(engineKey);
		// An unknown key is ignored here, as in the other key lookups except request submission.
		if (engine != null)
			engine.cancelRunning();
	}

	public boolean isSQLEngineRunning(Object engineKey)
	{
		EngineUnit engine = getEngine(engineKey);
		return engine != null && engine.isRunning();
	}

	public void removeSQLEngine(Object engineKey)
	{
		EngineUnit engine;
		synchronized (engines)
		{
			// Only the removal is locked; terminate runs after the lock is released, so other
			// engine lookups do not wait on it.
			engine = engines.remove(engineKey);
		}
		if (engine != null)
			engine.terminate();
	}

	public String toString()
	{
		return getAlias();
	}
}
