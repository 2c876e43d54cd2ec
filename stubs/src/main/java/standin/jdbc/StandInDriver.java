// Stand-in for the JDBC driver of a database server that can't be had on these machines (see README "Stand-ins").
package standin.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver for the URL jdbc:standin:&lt;platform&gt; (no host): the connection goes to the platform's embedded H2
 * database (see {@link StandInPlatform}). Statements go to H2 as they are, except those the platform carries out
 * itself; the metadata names the platform's product, version and schemas.
 */
public class StandInDriver implements Driver
{
	public static final String PREFIX = "jdbc:standin:";

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX) && StandInPlatform.get(url.substring(PREFIX.length())) != null;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		StandInPlatform platform = StandInPlatform.get(url.substring(PREFIX.length()));
		return (Connection) wrap(Connection.class, platform.open(info.getProperty("user"), info.getProperty("password")), platform,
				null);
	}

	/**
	 * @param connection the stand-in connection the wrapped statement or metadata belongs to (null for a connection)
	 */
	private static Object wrap(Class<?> type, Object target, StandInPlatform platform, Connection connection)
	{
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Connection con = connection != null ? connection : (Connection) proxy;
			if (target instanceof Connection && name.equals("createStatement"))
				return wrap(Statement.class, invoke(method, target, args), platform, con);
			if (name.equals("getMetaData") && target instanceof Connection)
				return wrap(DatabaseMetaData.class, invoke(method, target, args), platform, con);
			if (name.equals("getConnection") && connection != null)
				return connection;
			if (target instanceof Statement && name.startsWith("execute") && !name.equals("executeQuery") && args != null
					&& args[0] instanceof String && platform.execute(((Statement) target).getConnection(), (String) args[0]))
				return name.equals("execute") ? (Object) Boolean.FALSE : name.equals("executeLargeUpdate") ? (Object) Long.valueOf(0) : Integer.valueOf(0);
			if (target instanceof DatabaseMetaData)
			{
				DatabaseMetaData md = (DatabaseMetaData) target;
				if (name.equals("getDatabaseProductName"))
					return platform.getProductName();
				if (name.equals("getDatabaseProductVersion"))
					return platform.getProductVersion();
				if (name.equals("getDatabaseMajorVersion"))
					return Integer.valueOf(platform.getMajorVersion());
				if (name.equals("getSchemas") && args == null)
					return platform.getSchemas(md.getConnection());
			}
			return invoke(method, target, args);
		});
	}

	private static Object invoke(java.lang.reflect.Method method, Object target, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
