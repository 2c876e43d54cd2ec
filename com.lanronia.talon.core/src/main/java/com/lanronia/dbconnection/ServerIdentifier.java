package com.lanronia.dbconnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * A registered database server: its alias, platform, version, JDBC address and login. It keeps the connection the
 * catalog is read through, opened by {@link #connect()}; the SQL engines open their own with {@link #openConnection()}.
 */
public class ServerIdentifier
{
	private String alias;
	private EnumServerType serverType;
	private ServerVersion serverVersion;
	private String url;
	private String username;
	private String password;
	private String catalog;
	private ConnectionWrapper connection;

	public ServerIdentifier()
	{}

	public ServerIdentifier(String alias, EnumServerType serverType, String url, String username, String password)
	{
		this.alias = alias;
		this.serverType = serverType;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public EnumServerType getServerType()
	{
		return serverType;
	}

	public void setServerType(EnumServerType serverType)
	{
		this.serverType = serverType;
	}

	/**
	 * Sets the platform by its class name ("postgresql", "mysql"), as the settings file names it.
	 */
	public void setType(String type)
	{
		this.serverType = EnumServerType.get(type);
	}

	/**
	 * @return the version the server reported when connected, or the one the settings gave; null when unknown
	 */
	public ServerVersion getServerVersion()
	{
		return serverVersion;
	}

	public void setServerVersion(ServerVersion serverVersion)
	{
		this.serverVersion = serverVersion;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * @return the database the connection starts in (the catalog on MySQL, the database on PostgreSQL)
	 */
	public String getCatalog()
	{
		return catalog;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	/**
	 * Opens a new connection to the server with the JDBC driver of its platform.
	 *
	 * @throws SQLException the driver's error, e.g. a refused login
	 */
	public ConnectionWrapper openConnection() throws SQLException
	{
		Properties props = new Properties();
		if (username != null)
			props.setProperty("user", username); //$NON-NLS-1$
		if (password != null)
			props.setProperty("password", password); //$NON-NLS-1$
		// the connection timeout of the General preferences, in seconds
		String timeout = String.valueOf(Platform.isRunning() ? Platform.getPreferencesService().getInt(ETTalonCorePlugin.PLUGIN_ID,
				"DBMS_CONNECTION_TIMEOUT", 30, null) : 30); //$NON-NLS-1$
		if (url != null && url.startsWith("jdbc:postgresql:")) //$NON-NLS-1$
		{
			props.setProperty("loginTimeout", timeout); //$NON-NLS-1$
			props.setProperty("connectTimeout", timeout); //$NON-NLS-1$
		}
		else if (url != null && url.startsWith("jdbc:mariadb:")) //$NON-NLS-1$
			props.setProperty("connectTimeout", timeout + "000"); //$NON-NLS-1$ //$NON-NLS-2$
		Connection con = getDriver().connect(url, props);
		if (con == null)
			throw new SQLException("no JDBC driver accepts " + url); //$NON-NLS-1$
		return new ConnectionWrapper(this, con);
	}

	private Driver getDriver() throws SQLException
	{
		String driver = url != null && url.startsWith("jdbc:postgresql:") ? "org.postgresql.Driver" //$NON-NLS-1$ //$NON-NLS-2$
				: url != null && url.startsWith("jdbc:standin:") ? "standin.jdbc.StandInDriver" //$NON-NLS-1$ //$NON-NLS-2$
						: "org.mariadb.jdbc.Driver"; //$NON-NLS-1$
		try
		{
			return (Driver) Class.forName(driver).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SQLException("JDBC driver " + driver + " not found", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Opens the connection the catalog is read through, and reads the server version.
	 */
	public synchronized void connect() throws SQLException
	{
		if (isConnected())
			return;
		ConnectionWrapper con = openConnection();
		serverVersion = new ServerVersion(con.getConnection().getMetaData().getDatabaseProductVersion());
		connection = con;
	}

	public synchronized void disconnect()
	{
		if (connection != null)
			connection.close();
		connection = null;
	}

	public synchronized boolean isConnected()
	{
		return connection != null && !connection.isClosed();
	}

	/**
	 * @return the connection the catalog is read through
	 * @throws ConnectionRuntimeException when the server is not connected
	 */
	public synchronized ConnectionWrapper getConnection()
	{
		if (!isConnected())
			throw new ConnectionRuntimeException("not connected to " + alias); //$NON-NLS-1$
		return connection;
	}

	public String toString()
	{
		return alias;
	}
}
