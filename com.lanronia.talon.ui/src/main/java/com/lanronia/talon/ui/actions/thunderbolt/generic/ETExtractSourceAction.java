/*
 * Extracts the DDL of one or more database objects by running a database action and joining its
 * text output. Callers set either an action and object roots, or a server identifier and an object
 * identifier, plus any options. run() then resolves the action and roots, copies the options into
 * the action's option set, and executes the action on clones of the root identifiers. While the
 * action executes, this object observes it, so any ERROR status message marks the run as failed.
 * On success the output readers are joined into one string for getExtractedText(); on a failure
 * that is not a cancellation, an error dialog is shown synchronously on the UI thread and
 * hasFailed() becomes true.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbconnection.utils.options.OptionSet;
import com.lanronia.dbconnection.utils.options.framework.BooleanOption;
import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.talon.commons.utils.ETStringUtils;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.utils.CanceledException;
import com.lanronia.utils.status.StatusMessageItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ETExtractSourceAction extends Action implements Observer {

    private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
            ETExtractSourceAction.class);

    /**
     * Its type selects the action map and the option set; when roots are given, it is taken from
     * the first object root.
     */
    private ObjectIdentifier identifier;
    private ServerIdentifier serverId;

    /**
     * Joined DDL text; it stays null until an extract produces non-empty output.
     */
    private String ddlText;

    /**
     * Option values keyed by option name, copied into the action's option set when run() executes.
     */
    private Map<String, Object> options;
    private com.lanronia.dbobject.facilities.actions.Action tbAction;
    private Collection<ObjectRoot> objectRoots;
    private ActionResult result;
    /**
     * Set by observe() when the action reports an ERROR status during execution.
     */
    private boolean error;
    /**
     * True once run() has shown an error dialog; a cancelled run leaves it false.
     */
    private boolean failed;

    public ETExtractSourceAction(String text) {
        super(text);
        options = new HashMap<String, Object>();
    }

    public ETExtractSourceAction() {
        this(null);
    }

    /**
     * The caller is blocked while the action executes and while any error dialog is open, because
     * the dialogs use syncExec.
     */
    public void run() {
        createTBAction();
        if (tbAction != null) {
            // On a DB2 server, users and groups are extracted through the "Privileges" action from
            // their action map instead of the resolved action.
            if (serverId != null && serverId.getServerType() == EnumServerType.DB2 && (identifier.getType_() == EnumObjectType.USER || identifier.getType_() == EnumObjectType.GROUP)){
                ActionMap actionMap = ActionManager.getActionMap(serverId, identifier.getType_());
                tbAction = actionMap.getAction("Privileges"); //$NON-NLS-1$
            }

            OptionSet tbOptions = tbAction.getOptionSet(identifier.getType_());
            // Each stored option is written into the option set for the identifier's type, so
            // options added before run() take effect here.
            Iterator iterator = options.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = options.get(key);
                tbOptions.setOption(key, value);
            }

            // When ScriptDependencies is false, the first root's used-by collection is cleared
            // before execution. That option must be a BooleanOption, or the cast fails.
            if (( (BooleanOption) tbOptions.getOption(CATEGORY_DEPENDENCY_OPTIONS, OPTION_SCRIPT_DEPENDENCIES) ).equalsFalse()
                    && objectRoots != null
                    && !objectRoots.isEmpty())
            {
                objectRoots.iterator().next().getUsedBy().clear();
            }

            // Registers this object so observe() can flag ERROR messages during execute; it is
            // removed again right after execution.
            this.addObserver(this);

            // The action receives clones of the identifiers, not the roots' own identifier
            // objects.
            Collection<ObjectIdentifier> objectRootsCopy = new ArrayList<ObjectIdentifier>();
            Iterator rootIterator = objectRoots.iterator();

            while (rootIterator.hasNext())
            {
                ObjectRoot root = (ObjectRoot) rootIterator.next();
                objectRootsCopy.add((ObjectIdentifier) root.getObjectIdentifier().clone());
            }

            result = tbAction.execute(objectRootsCopy);
            this.removeObserver(this);

            if (result.getSuccess()) {
                // A successful result can still carry ERROR status messages. In that case the
                // generic error is shown, failed is set and no text is extracted.
                if (this.error) {
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            MessageDialog.openError(Display.getDefault()
                                    .getActiveShell(),
                                    ETMessages.ETExtractSourceAction_0,
                                    ETMessages.ETExtractSourceAction_1);
                        }
                    });
                    this.failed = true;
                    return;
                }
                extractDDLText(result);

            }
            else
            {
                String cause = null;
                boolean isCanceled = false;

                // Each exception is checked for cancellation, and the first SQLException found in
                // a cause chain supplies the message shown to the user. An exception recognized as
                // a cancellation ends the loop before its chain is searched.
                Exception element = result.getNextException();

                // A closed connection anywhere in the cause chain counts as a cancellation
                while (element != null && !isCanceled)
                {
                    if (isCancelledException(element))
                    {
                        isCanceled = true;
                        break;
                    }
                    else if (element.getMessage() != null && element.getMessage().contains("closed")) //$NON-NLS-1$
                    {
                        isCanceled = true;
                        break;
                    }
                    else
                    {
                        Throwable nestedCause = element.getCause();
                        while (nestedCause != null)
                        {
                            if (((nestedCause.getMessage() != null) && (nestedCause.getMessage()).contains("closed"))) //$NON-NLS-1$
                            {
                                isCanceled = true;
                                break;
                            }
                            nestedCause = nestedCause.getCause();
                        }
                    }

                    // Only the first SQLException message is kept; later exceptions cannot replace
                    // it.
                    if (cause == null)
                    {
                        Throwable recurse = element;

                        while (recurse != null && !(recurse instanceof SQLException) && !recurse.equals(recurse.getCause()) )
                        {
                            recurse = recurse.getCause();
                        }

                        if (recurse != null && recurse instanceof SQLException)
                        {
                            cause = recurse.getLocalizedMessage();
                        }
                    }

                    element = result.getNextException();
                }

                // Without an SQL message, the first non-blank error string of the result is used.
                // For example, the errors "", " " and "Timeout" give "Timeout"; if every error is
                // blank, no cause is shown.
                if (cause == null)
                {
                    String error = result.getNextError();
                    while (error != null && !StringUtils.isNotBlank(error))
                    {
                        error = result.getNextError();
                    }
                    cause = error;
                }

                if (cause != null)
                {
                    cause = ETStringUtils.abbreviate(cause);
                }

                final String errorCause = cause;

                // A cancelled run shows no dialog and leaves failed false, so callers see only a
                // non-success result.
                if (!isCanceled)
                {
                    Display.getDefault().syncExec(new Runnable()
                    {
                        public void run()
                        {
                            String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
                            MessageDialog.openError(
                                    Display.getDefault().getActiveShell(),
                                    ETMessages.ETExtractSourceAction_0, ETMessages.ETExtractSourceAction_1.concat( (errorCause == null) ? "" : //$NON-NLS-1$
                                            lineSeparator.concat(errorCause)));
                        }
                    });

                    this.failed = true;
                }
                return;
            }

            return;
        }
        // Reached when no action was set or found, for example when neither object roots nor an
        // identifier were given.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                        ETMessages.ETExtractSourceAction_0,
                        ETMessages.ETExtractSourceAction_1);
            }
        });
        this.failed = true;
    }

    private boolean isCancelledException(Throwable t) {

        /* Walks the cause chain looking for a CanceledException. */
        if (t instanceof CanceledException) {
            return true;
        } else if (t.getCause() != null) {
            return isCancelledException(t.getCause());
        } else {
            return false;
        }
    }

    public boolean hasFailed() {
        return failed;
    }

    /**
     * Resolves the identifier, the roots and the "Extract" action. When roots are given, the first
     * root's identifier is used; when only an identifier is given, a single root is populated from
     * the server with identifiers only. A preset action is kept, and only the identifier is filled
     * in from the first root, which must then exist.
     */
    private void createTBAction() {
        if (tbAction == null) {
            if (objectRoots != null && !objectRoots.isEmpty()) {
                identifier = objectRoots.iterator().next()
                        .getObjectIdentifier();
            } else if (identifier != null) {
                Translator translator = FactoryTranslator.create(serverId,
                        identifier.getType_());
                ObjectRoot root = PopulationUtility.populateObject(serverId,
                        translator, EnumPopulationType.IDENTIFIERS, identifier);
                objectRoots = new ArrayList<ObjectRoot>();
                objectRoots.add(root);
            }
            if (identifier != null) {
                ActionMap actionMap = ActionManager.getActionMap(serverId,
                        identifier.getType_());
                tbAction = actionMap.getAction("Extract"); //$NON-NLS-1$
            }
        } else if (objectRoots != null && identifier == null) {
            identifier = objectRoots.iterator().next()
                    .getObjectIdentifier();
        }
    }

    /**
     * A null output list counts as empty, and each entry must be a BufferedReader. A null entry
     * ends reading and leaves ddlText unchanged, as does output with no lines at all.
     */
    private void extractDDLText(ActionResult result) {

        Collection output = result.getOutput();
        if (output == null) {
            output = Collections.EMPTY_LIST;
        }
        StringBuffer buf = new StringBuffer();
        Iterator iter = output.iterator();
        while (iter.hasNext()) {
            Object reader = iter.next();
            if (reader == null) {
                return;
            }
            buf.append(readAll((BufferedReader) reader));
        }
        if (!StringUtils.isEmpty(buf.toString())) {
            ddlText = buf.toString();
        }

    }

    /**
     * Every line gets the platform line separator appended. A reader holding "a" and "b" yields
     * "a", separator, "b", separator, whether or not the source ended with a newline.
     */
    private static StringBuffer readAll(BufferedReader reader) {
        try {
            StringBuffer buf = new StringBuffer();
            String line = null;
            while ( (line = reader.readLine()) != null) {
                buf.append(line).append(System.getProperty("line.separator")); //$NON-NLS-1$
            }
            return buf;
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error(e, e);
            }
            // the DDL read so far is not the whole DDL: the extract fails
            throw new ETRuntimeException(e.getMessage(), e);
        }
    }

    public void setServerIdentifier(ServerIdentifier serverID) {
        this.serverId = serverID;
    }

    public void setObjectIdentifier(ObjectIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getExtractedText() {
        return this.ddlText;
    }

    /**
     * Option names used as keys for addOption and for the action's option set; ETExtractAction
     * also appends them to its extract mode.
     */
    public static final String CATEGORY_DEPENDENCY_OPTIONS = "DependencyOptions"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_DEPENDENCIES = "ScriptDependencies"; //$NON-NLS-1$
    public static final String OPTION_GROUP_DEPENDENCIES = "GroupDependencies"; //$NON-NLS-1$
    public static final String OPTION_ITERATIVE_DEPENDENCIES = "IterativeDependencies"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_DROP = "ScriptDrop"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_CREATE = "ScriptCreate"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_SYSTEM_PRIVILEGES = "ScriptSystemPrivileges"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_OBJECT_PRIVILEGES = "ScriptObjectPrivileges"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_ALTERS = "ScriptAlters"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_STORAGE = "ScriptStorage"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_ADD_USE_STMT = "ScriptUse"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_SYSTEM_DDL = "ScriptSystemDDL"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_OWNER = "ScriptOwner"; //$NON-NLS-1$
    public static final String OPTION_CHANGE_OWNER = "ChangeOwner"; //$NON-NLS-1$
    public static final String OPTION_CHANGE_OWNER_NAME = "ChangeOwnerName"; //$NON-NLS-1$
    public static final String OPTION_TABLE_INDEXES = "TableIndexes"; //$NON-NLS-1$
    public static final String OPTION_TABLE_VIEWS = "TableViews"; //$NON-NLS-1$
    public static final String OPTION_TABLE_CONSTRAINTS = "TableConstraints"; //$NON-NLS-1$
    public static final String OPTION_TABLE_TRUNCATE = "TableTruncate"; //$NON-NLS-1$
    public static final String OPTION_DATA_MOVEMENT_LIST = "DataMovementList"; //$NON-NLS-1$
    public static final String OPTION_BATCH_SIZE = "BatchSize"; //$NON-NLS-1$
    public static final String OPTION_SCRIPT_COMPUTE_STATISTICS = "ScriptComputeStatistics"; //$NON-NLS-1$


    /**
     * Adds an observer
     * @param o Observer
     */
    public void addObserver(Observer o) {
        // Forwards to the action, so an action must already be set; with none, this call fails.
        tbAction.addObserver(o);
    }

    /**
     * Removes an observer
     * @param o Observer
     */
    public void removeObserver(Observer o) {
        tbAction.removeObserver(o);
    }

    /** Adds an option
     * @param name String
     * @param value Object
     */
    public void addOption(String name, Object value) {
        // A second call with the same name replaces the value; values reach the action only when
        // run() executes.
        options.put(name, value);
    }

    /** Removes an option
     * @param name String
     */
    public void removeOption(String name) {
        options.remove(name);
    }

    /**
     * Sets the Thunderbolt action to execute
     * @param pTBAction com.lanronia.dbobject.facilities.actions.Action
     */
    public void setTBoltAction(
            com.lanronia.dbobject.facilities.actions.Action pTBAction) {
        // A preset action is used as is and skips the "Extract" lookup; for DB2 users and groups
        // it is still replaced by "Privileges".
        tbAction = pTBAction;
    }

    /**
     * Sets the object roots for the action to
     * iterate over
     * @param pObjectRoots Collection<ObjectRoot>
     */
    public void setObjectRoots(Collection<ObjectRoot> pObjectRoots) {
        objectRoots = pObjectRoots;
    }

    /**
     * Returns the result of the action
     * @return ActionResult result
     */
    public ActionResult getResult() {
        // Null before run() executes an action, and after a run that found no action.
        return result;
    }

    /**
     * Any ERROR status message marks the run as erroneous; the return value is always true.
     */
    public boolean observe(Object object, Object param) {
        if (object instanceof StatusMessageItem) {
            StatusMessageItem message = (StatusMessageItem) object;
            if (message.getType() == EnumMessageStatusType.ERROR) {
                this.error = true;
            }
        }
        return true;
    }

}
