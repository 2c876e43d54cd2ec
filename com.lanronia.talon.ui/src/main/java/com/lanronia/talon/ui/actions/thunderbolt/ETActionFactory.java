package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.talon.commons.support.ETConfigManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.framework.ETActionProvider;
import com.lanronia.talon.ui.actions.framework.beans.ETActionDelegate;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * <P>
 * Holds one instance for each supported server type. Each instance is used to generate a
 * map of <action name> -> <action class name>.
 * </P>
 * 
 * 
 */
public final class ETActionFactory {

    private static Log mLog = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETActionFactory.class);

    /**
     * One factory per supported server type, created eagerly. The only state is the server type,
     * so the instances are shared by all callers.
     */
    private static final ETActionFactory DB2FACTORY = new ETActionFactory(EnumServerType.DB2);

    private static final ETActionFactory MYSQLFACTORY = new ETActionFactory(EnumServerType.MYSQL);

    private static final ETActionFactory OS390FACTORY = new ETActionFactory(EnumServerType.OS390);

    private static final ETActionFactory ORACLEFACTORY = new ETActionFactory(
            EnumServerType.ORACLE);

    private static final ETActionFactory SQLSERVERFACTORY = new ETActionFactory(
            EnumServerType.SQLSERVER);

    private static final ETActionFactory SYBASEFACTORY = new ETActionFactory(EnumServerType.SYBASE);

    private static final ETActionFactory POSTGRESQLFACTORY = new ETActionFactory(
            EnumServerType.POSTGRESQL);

    private static final ETActionFactory JDBCFACTORY = new ETActionFactory(EnumServerType.JDBC);

    private static final ETActionFactory INTERBASEFACTORY = new ETActionFactory(
            EnumServerType.INTERBASE);

    private static final ETActionFactory FIREBIRDFACTORY = new ETActionFactory(
            EnumServerType.FIREBIRD);

    private static String rootPath = "/com/lanronia/talon/ui/actions/thunderbolt/config";

    private static String configFilename = "actions.xml";

    private static String digesterFilename = "actionsDigester.xml";
    
    private static final String PATH_SEPARATOR = "/";

    private final EnumServerType serverType;

    private ETActionFactory(EnumServerType serverType) {
        this.serverType = serverType;
    }

    /**
     * <p>
     * Translates an instance of <code>com.lanronia.dbconnection.ServerIdentifier</code> into
     * an <code>ETActionFactory</code>.
     * </p>
     * 
     * @param server the server to translate
     * @return An <code>ETActionFactory</code>, or <code>null</code> if the server type is not supported
     */
    private static ETActionFactory getFactory(ServerIdentifier server) {

        // Unsupported server types leave this null, and getActionUIMap then returns null to its
        // caller.
        ETActionFactory factory = null;

        // Translate the server into our Action Factory
        switch (server.getServerType().getType()) {
            case EnumServerType.DB2_VALUE:
                factory = DB2FACTORY;
                break;

            case EnumServerType.ORACLE_VALUE:
                factory = ORACLEFACTORY;
                break;

            case EnumServerType.OS390_VALUE:
                factory = OS390FACTORY;
                break;

            case EnumServerType.SQLSERVER_VALUE:
                factory = SQLSERVERFACTORY;
                break;

            case EnumServerType.SYBASE_VALUE:
                factory = SYBASEFACTORY;
                break;

            case EnumServerType.MYSQL_VALUE:
                factory = MYSQLFACTORY;
                break;

            case EnumServerType.JDBC_VALUE:
                factory = JDBCFACTORY;
                break;

            case EnumServerType.INTERBASE_VALUE:
                factory = INTERBASEFACTORY;
                break;

            case EnumServerType.FIREBIRD_VALUE:
                factory = FIREBIRDFACTORY;
                break;

            case EnumServerType.POSTGRESQL_VALUE:
                factory = POSTGRESQLFACTORY;
                break;

            default:
                // leave the factory as null
                break;
        }

        return factory;
    }

    /**
     * <p>
     * Looks up the <code>ETActionFactory</code> for the provided server's type and returns
     * a map of the available actions, keyed by action name, with the action class name as
     * value.
     * </p>
     * 
     * 
     * @param server
     * @return A map of UI Actions, or <code>null</code> if the server type is not supported
     */
    public static Map< ? , ? > getActionUIMap(ServerIdentifier server, EnumObjectType type) {
        // Result: null for an unsupported server type, an empty map when no actions are configured
        // or reading fails, otherwise action name to class name.
        ETActionFactory factory = getFactory(server);

        if (factory != null) {
            return factory.generateActionUIMap(server, type, "" + type);
        }
        return null;
    }

    /**
     * <p>
     * Digests the action configuration for this factory's server type under the actions path
     * (/com/lanronia/talon/ui/actions/thunderbolt/config) and, for every action provider
     * that has an action for the object type provided, adds that action to the returned map.
     * </p>
     * 
     * @param server
     * @param type
     * @param template
     * @return A Map of action names to action class names for the provided server
     */
    protected Map< ? , ? > generateActionUIMap(ServerIdentifier server, EnumObjectType type,
            String template) {
        Map<String, String> actionMap = new HashMap<String, String>();

        // The digester rules are shared by all types; the config is per server type. Example: a
        // class name of Xyz reads <rootPath>/xyz/actions.xml.
        String digesterFile = rootPath + PATH_SEPARATOR + digesterFilename;

        String configFile = rootPath + PATH_SEPARATOR + serverType.getClassName().toLowerCase()
                + PATH_SEPARATOR + configFilename;
        try {
            // The config is digested again on every call; nothing is cached.
            Collection<?> actionProviders = (Collection< ? >) ETConfigManager.digestInternalXMLFile(ETTalonUIPlugin.class.getClassLoader(), digesterFile, configFile);

            if (actionProviders != null) {
                for (Object element : actionProviders) {
                    ETActionProvider provider = (ETActionProvider) element;

                    // Each provider gives at most one action for this server and type, and null is
                    // skipped. A null class name is stored as "". When names repeat, a later
                    // provider overwrites an earlier one.
                    ETActionDelegate actionInfo = provider.getAction(server, type);
                    if(actionInfo!=null)
                    {
                    	actionMap.put(actionInfo.getName(), actionInfo.getClassname()!=null?actionInfo.getClassname():"");
                    }
                }

                return actionMap;
            }
            // A null provider collection still yields the empty mutable map.
            return actionMap;
        }
        catch (Exception e) {
            mLog.warn(e, e);
        }

        // After a failure (logged as a warning) the map returned is immutable and empty.
        return Collections.EMPTY_MAP;
    }

}
