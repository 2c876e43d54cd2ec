/*
 * Shows database objects found by the cache manager's object selector in a JFace table, and labels
 * each one with as much qualification as it needs to be told apart from objects with the same
 * name. setSearchPattern builds a DatabaseObjectFilter through the filter provider, marks the
 * content provider dirty and sets the filter as the table input. The content provider then runs
 * DatabaseObjectProvider.search, which queries on a worker thread while the UI thread keeps
 * dispatching events, then sorts the hits and grades each by duplication level.
 * DatabaseObjectRecordLabelProvider turns a graded record into text and an icon, and a selection
 * listener widens the labels of selected rows. dispose must be called to unregister the icons the
 * label provider collected.
 */
package com.lanronia.talon.ui.dialogs;

import com.lanronia.common.datasource.core.model.sqlfilter.IETDatabaseTypeModel;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.objectindex.ISelectorCallback;
import com.lanronia.objectindex.ObjectIdentifierRecord;
import com.lanronia.objectindex.ObjectIndexRuntimeException;
import com.lanronia.objectindex.ObjectSelector;
import com.lanronia.objectindex.SelectionUtil;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.cachemanager.IETCacheManager;
import com.lanronia.talon.core.contrib.IETSQLFilterManagerDelegate;
import com.lanronia.talon.core.objectlookup.DatabaseObjectFilter;
import com.lanronia.talon.core.objectlookup.ETAbstractDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.ETDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.IDatabaseSearchScope;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.icons.IETImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class DatabaseObjectViewer {

    /**
     * Orders records by object type, but only when both have a type set. Ties are broken by name,
     * schema, catalog, specific and version, each reading null as the empty string, and finally by
     * server name. search uses it so that objects of one type and name end up next to each other.
     */
    public class ObjectIdentifierRecordComparator implements Comparator<ObjectIdentifierRecord> {

        public int compare(ObjectIdentifierRecord r1, ObjectIdentifierRecord r2) {

            // A null r1 is checked first and sorts before anything, so two null records also give
            // -1.
            if (r1 == null) return -1;
            if (r2 == null) return 1;
            ObjectIdentifier oi1 = r1.getObjectIdentifier(), oi2 = r2.getObjectIdentifier();
            // Type only decides the order when both identifiers have one set; if either lacks it,
            // the comparison falls through to the name.
            if (oi1.isSetType() && oi2.isSetType()) {
                int value = oi1.getType_().compareTo(oi2.getType_());
                if (value != 0)
                    return value;
            }

            // Mapping null to "" means a missing field sorts before any non-empty value and
            // compares equal to another missing one.
            String s1 = oi1.getName() == null ? "" : oi1.getName();
            String s2 = oi2.getName() == null ? "" : oi2.getName();
            int value = s1.compareTo(s2);
            if (value != 0)
                return value;

            s1 = oi1.getSchema() == null ? "" : oi1.getSchema();
            s2 = oi2.getSchema() == null ? "" : oi2.getSchema();
            value = s1.compareTo(s2);
            if (value != 0)
                return value;

            s1 = oi1.getCatalog() == null ? "" : oi1.getCatalog();
            s2 = oi2.getCatalog() == null ? "" : oi2.getCatalog();
            value = s1.compareTo(s2);
            if (value != 0)
                return value;

            s1 = oi1.getSpecific() == null ? "" : oi1.getSpecific();
            s2 = oi2.getSpecific() == null ? "" : oi2.getSpecific();
            value = s1.compareTo(s2);
            if (value != 0)
                return value;

            s1 = oi1.getVersion() == null ? "" : oi1.getVersion();
            s2 = oi2.getVersion() == null ? "" : oi2.getVersion();
            value = s1.compareTo(s2);
            if (value != 0)
                return value;

            // Records equal in every identifier field are ordered by server name, e.g. the same
            // table in the same schema on servers "dev" and "prod".
            return r1.getServerName().compareTo(r2.getServerName());
        }

    }
    /**
     * Logging object
     */
    static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
            DatabaseObjectViewer.class);
    /**
     * Scope handed to the filter provider each time a pattern becomes a filter; the constructor
     * requires it to be non-null.
     */
    private IDatabaseSearchScope fSearchScope;
    /* default */ Table fTable;
    /* default */ TableViewer fTableViewer;
    /**
     * Shared by the table's label provider and the selection listener, so both produce text under
     * the same mode flags.
     */
    private DatabaseObjectRecordLabelProvider fLabelProvider;
    private TableContentProvider fTableContentProvider;
    /**
     * Mirrors the mode flag pushed into fLabelProvider by setFullyQualifyDuplicates.
     */
    private boolean fFullyQualifySelection;
    /**
     * Local copy of the show-type flag; the selection listener passes it to
     * getObjectQualificationLabel.
     */
    private boolean fShowObjectType;
    /**
     * Current filter and also the table input; null after an empty pattern.
     * labelProviderModeChange reads its last results to decide whether a refresh is worthwhile.
     */
    private DatabaseObjectFilter fFilter;
    private int fSearchTicket;
    /**
     * Rows selected at the last selection event, paired index by index with fLastLabels, which
     * holds their text from before the listener widened it.
     */
    private TableItem[] fLastSelection;
    private String[] fLastLabels;
    /**
     * Turns a pattern plus fSearchScope into a DatabaseObjectFilter; only setSearchPattern uses
     * it.
     */
    private ETAbstractDatabaseObjectFilterProvider filterProvider;

    /**
     * Layer that acts as an interface between {@code DatabaseObjectRecord} and
     * cache manager results.
     */
    /* default */ class DatabaseObjectProvider {

        /* default */ DatabaseObjectFilter objectProviderFilter;
        /* default */ List<ObjectIdentifierRecord> fResult;
        /**
         * Wrapped and graded copies of fResult, kept in sorted order. This stays null until
         * processResults first runs, and TableContentProvider.getElements removes repeated
         * identifiers from it in place.
         */
        private List<DatabaseObjectRecord> fProcessedResult;
        /**
         * One comparator instance reused for every search's sort.
         */
        final Comparator<ObjectIdentifierRecord> fRecordComparator = new ObjectIdentifierRecordComparator();

        /**
         * Searches Cache Manager for database objects that match the filter.
         * 
         * @param searchFilter
         *            Filter expression.
         */
        public void search(DatabaseObjectFilter searchFilter) {

            // receives the selected records and stores them as the sorted, processed result
            class ResultSelectorCallback implements ISelectorCallback {
                /**
                 * Sorts a copy of the hits, so the selector's own list is not reordered. It
                 * publishes the copy both on the filter, where labelProviderModeChange reads it,
                 * and in fResult, and only then grades duplicates. It runs on whatever thread the
                 * selector invokes it from, which need not be the UI thread.
                 */
                public void setResults(List<ObjectIdentifierRecord> results) {
                    List<ObjectIdentifierRecord> sorted = new ArrayList<>(results);
                    Collections.sort(sorted, fRecordComparator);
                    objectProviderFilter.setLastResults(sorted);
                    fResult = sorted;
                    processResults();
                }
            }

            // Stored before the query starts because the worker thread and the callback read the
            // filter from this field.
            objectProviderFilter = searchFilter;
            try {
                final ObjectSelector selector = ETTalonContributorsProvider
                    .getContributorsProvider().getCacheManager().getObjectSelector();
                // Without a selector the results are emptied but processResults is not run, so
                // fProcessedResult keeps whatever an earlier search left in it.
                if (selector == null) {
                    objectProviderFilter.setLastResults(Collections.emptyList());
                    fResult = Collections.emptyList();
                    return;
                }
                // The busy cursor lasts for the whole run method. run starts the query on a new
                // thread and then dispatches UI events itself, so the dialog keeps repainting
                // while search still returns only after the query ends.
                BusyIndicator.showWhile(fTable.getDisplay(), new Runnable() {
                    // Set on the UI thread and cleared by the worker; the dispatch loop polls it.
                    private boolean isSearching;
                    public void run() {
                        isSearching = true;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The index selection built by the filter provider is what
                                    // gets queried; hits arrive through the callback rather than
                                    // as a return value.
                                    selector.select(objectProviderFilter.getIndexSelection(), false, new ResultSelectorCallback());
                                } catch (RuntimeException re) {
                                    log.error(re.getLocalizedMessage(), re);
                                    // A failing query is logged and then reported as an empty hit
                                    // list through the same callback, so the filter and fResult
                                    // are reset and processResults still runs.
                                    new ResultSelectorCallback().setResults(Collections.emptyList());
                                } finally {
                                    // Cleared in finally so the dispatch loop ends whether the
                                    // query returned or threw.
                                    isSearching = false;
                                }
                            }
                        }).start();
                        // The loop ends when the worker finishes or the table is disposed, for
                        // instance when the dialog closes mid-search. sleep blocks until the next
                        // event when none are queued.
                        while (isSearching && !fTable.isDisposed()) {
                            if (!fTable.getDisplay().readAndDispatch())
                                fTable.getDisplay().sleep();
                        }
                    }
                });

            } catch (ObjectIndexRuntimeException oire) {
                // Reached when this exception is thrown on the calling thread, such as while
                // getting the selector. Results are emptied without running processResults.
                log.error(oire.getLocalizedMessage(), oire);
                objectProviderFilter.setLastResults(Collections.emptyList());
                fResult = Collections.emptyList();
            }
        }

        /**
         * Returns the live list rather than a copy; getElements removes entries from it directly.
         */
        public List<DatabaseObjectRecord> getProcessedResults() {

            return fProcessedResult;
        }

        /**
         * @param record
         * @return {@code String} key without qualification information.
         */
        private String getNoQualificationKey(DatabaseObjectRecord record) {
            // The bare name may be null, which HashMap accepts as a key.
            ObjectIdentifier identifier = record.getRecord().getObjectIdentifier();
            return identifier.getName();
        }

        /**
         * @param record
         * @return {@code String} key with schema or catalog as a qualifier.
         */
        private String getObjectQualificationKey(DatabaseObjectRecord record) {
            ObjectIdentifier identifier = record.getRecord().getObjectIdentifier();
            // The name is followed directly by the schema/catalog qualification, with no
            // separator; String.valueOf turns a null name into "null".
            return new StringBuilder(String.valueOf(identifier.getName())).append(
                ObjectIdentifierUtils.getObjectQualification(identifier)).toString();
        }

        /**
         * @param record
         * @return {@code String} key with server name in addition to the object
         *         identifier.
         */
        private String getFullQualificationKey(DatabaseObjectRecord record) {
            ObjectIdentifier identifier = record.getRecord().getObjectIdentifier();
            // The server name is appended as well, so two records share this key only when name,
            // qualification and server all match.
            return new StringBuilder(String.valueOf(identifier.getName())).append(
                ObjectIdentifierUtils.getObjectQualification(identifier)).append(
                record.getRecord().getServerName()).toString();
        }

        /* default */ final void processResults() {

            // A search that never stored results is treated as empty, so the lists below start
            // with capacity 0.
            if (fResult == null)
                fResult = Collections.emptyList();

            // initialize temp collection objects
            fProcessedResult = new ArrayList<DatabaseObjectRecord>(fResult
                .size());
            // Each map counts, for each key, how many further records share it: the first
            // occurrence stores 0 and each repeat adds 1. For three records named EMP, the name
            // key ends at 2, while a unique name stays at 0.
            Map<String, Integer> noQualificationMap = new HashMap<String, Integer>(
                fResult.size());
            Map<String, Integer> objectQualificationMap = new HashMap<String, Integer>(
                fResult.size());
            Map<String, Integer> fullQualificationMap = new HashMap<String, Integer>(
                fResult.size());

            Iterator<ObjectIdentifierRecord> iter = fResult.iterator();

            // populate maps with duplication statistics
            while (iter.hasNext()) {
                ObjectIdentifierRecord record = iter.next();

                DatabaseObjectRecord processedRecord = new DatabaseObjectRecord();
                processedRecord.setRecord(record);
                // Every record is wrapped, even when its identifier repeats, and fProcessedResult
                // keeps the sorted order of fResult.
                fProcessedResult.add(processedRecord);

                String noQualificationKey = getNoQualificationKey(processedRecord);
                if (noQualificationMap.containsKey(noQualificationKey)) {
                    Integer countObject = noQualificationMap
                        .get(noQualificationKey);
                    int count = countObject;
                    count++;
                    noQualificationMap.put(noQualificationKey, new Integer(
                        count));
                } else {
                    noQualificationMap.put(noQualificationKey, new Integer(0));
                }

                String objectQualificationKey = getObjectQualificationKey(processedRecord);
                if (objectQualificationMap.containsKey(objectQualificationKey)) {
                    Integer countObject = objectQualificationMap
                        .get(objectQualificationKey);
                    int count = countObject;
                    count++;
                    objectQualificationMap.put(objectQualificationKey,
                        new Integer(count));
                } else {
                    objectQualificationMap.put(objectQualificationKey,
                        new Integer(0));
                }

                String fullQualificationKey = getFullQualificationKey(processedRecord);
                if (fullQualificationMap.containsKey(fullQualificationKey)) {
                    Integer countObject = fullQualificationMap
                        .get(fullQualificationKey);
                    int count = countObject;
                    count++;
                    fullQualificationMap.put(fullQualificationKey, new Integer(
                        count));
                } else {
                    fullQualificationMap
                        .put(fullQualificationKey, new Integer(0));
                }
            }

            // determine duplication levels
            Iterator<DatabaseObjectRecord> iter1 = fProcessedResult.iterator();
            // Every key was inserted in the first pass, so the containsKey checks below always
            // succeed. Each count is therefore the number of other records sharing that key.
            while (iter1.hasNext()) {

                DatabaseObjectRecord processedRecord = iter1.next();

                Integer noQualificationValue = new Integer(0);
                int noQualificationCount = 0;
                Integer objectQualificationValue = new Integer(0);
                int objectQualificationCount = 0;
                Integer fullQualificationValue = new Integer(0);
                int fullQualificationCount = 0;

                String nqk = getNoQualificationKey(processedRecord);
                if (noQualificationMap.containsKey(nqk)) {
                    noQualificationValue = noQualificationMap
                        .get(nqk);
                    noQualificationCount = noQualificationValue;
                }
                String oqk = getObjectQualificationKey(processedRecord);
                if (objectQualificationMap.containsKey(oqk)) {
                    objectQualificationValue = objectQualificationMap
                        .get(oqk);
                    objectQualificationCount = objectQualificationValue;
                }
                String fqk = getFullQualificationKey(processedRecord);
                if (fullQualificationMap.containsKey(fqk)) {
                    fullQualificationValue = fullQualificationMap
                        .get(fqk);
                    fullQualificationCount = fullQualificationValue;
                }

                // A name no other record shares gets NO_DUPLICATES. A shared name with a unique
                // qualification gets DUPLICATE_BY_OBJECT_NAMES_ONLY, and a shared name and
                // qualification leaves this branch with DUPLICATE_BY_SCHEMA_NAMES_ONLY. Example:
                // EMP in schemas HR and SALES on one server, with differing qualifications, gives
                // a name count of 1 and qualification counts of 0. Both rows become
                // DUPLICATE_BY_OBJECT_NAMES_ONLY, so their labels gain the schema.
                if (noQualificationCount > 0) { // has duplicates
                    if (objectQualificationCount > 0) { // has duplicates with
                        // same schema/catalog
                        if (fullQualificationCount > 0) { // duplicates on same
                            // server
                            processedRecord
                                .setDuplicationLevel(DatabaseObjectRecord.DUPLICATE_BY_FULLY_QUALIFIED_NAMES);
                        }
                        processedRecord
                            .setDuplicationLevel(DatabaseObjectRecord.DUPLICATE_BY_SCHEMA_NAMES_ONLY);

                    } else {
                        processedRecord
                            .setDuplicationLevel(DatabaseObjectRecord.DUPLICATE_BY_OBJECT_NAMES_ONLY);
                    }

                } else { // no duplicates
                    processedRecord
                        .setDuplicationLevel(DatabaseObjectRecord.NO_DUPLICATES);
                }
            }

        }
    }

    /**
     * Encapsulates the display logic for an ObjectIdentifier.
     */
    public static class DatabaseObjectRecordLabelProvider {

        /**
         * Chooses the fully qualified label for every record, ignoring duplication level; set
         * through setFullyQualifiedLabel.
         */
        private boolean fFullyQualifySelection;
        /**
         * Adds "(type)" after the object name in every label form.
         */
        private boolean fShowObjectType;
        private ServerManager fServerManager;
        /**
         * Every image placed in platformMap, kept so dispose can pass them all to
         * ETIconManager.unregisterImages.
         */
        private List<Image> images = new ArrayList<Image>();

        /**
         * Icon lookup keyed first by server platform, then by the platform's element type.
         */
        private Map<EnumServerType, Map<ETElementTypeEnum, Image>> platformMap = new HashMap<EnumServerType, Map<ETElementTypeEnum, Image>>();

        /**
         * Builds one element-type-to-image map per registered platform from the SQL filter
         * manager's type content provider. If no filter manager is contributed, platformMap stays
         * empty and getImage returns null for every object.
         */
        public DatabaseObjectRecordLabelProvider() {
            fServerManager = ETConfigurationManager.getServerManager();
            IStructuredContentProvider typeProvider = null;
            IETSQLFilterManagerDelegate filterManager = ETTalonContributorsProvider
                .getContributorsProvider().getSQLFilterManager();
            if (filterManager != null) {
                typeProvider = (IStructuredContentProvider) filterManager.getDatabaseTypeContentProvider();

                EnumServerType[] platforms = ETConfigurationManager
                    .getRegisteredPlatforms();
                for (int i = 0; i < platforms.length; i++) {
                    EnumServerType serverType = platforms[i];

                    // The type provider takes the platform as its input and its elements are cast
                    // to IETDatabaseTypeModel. A later model with the same element type replaces
                    // the earlier image in the map, while both images stay in images.
                    IETDatabaseTypeModel[] elements = (IETDatabaseTypeModel[]) typeProvider
                        .getElements(serverType);
                    Map<ETElementTypeEnum, Image> elementMap = new HashMap<ETElementTypeEnum, Image>();

                    for (int j = 0; j < elements.length; j++) {
                        IETDatabaseTypeModel model = elements[j];
                        ETElementTypeEnum elementType = model.getModel()
                            .getElementType();
                        Image image = model.getImage();

                        images.add(image);
                        elementMap.put(elementType, image);
                    }

                    // A platform whose type list has no column entry falls back to the shared
                    // column icon, provided the icon manager has one.
                    if (!elementMap.containsKey(ETElementTypeEnum.COLUMN)) {
                        Image image = ETIconManager
                            .getSharedCachedImage(ETSharedImageEnum.COLUMN);
                        if (image != null) {
                            images.add(image);
                            elementMap.put(ETElementTypeEnum.COLUMN, image);
                        }
                    }

                    platformMap.put(serverType, elementMap);
                }
            }
        }

        /**
         * Unregisters every image gathered in the constructor; call this once, when the viewer is
         * disposed.
         */
        public void dispose() {
            ETIconManager.unregisterImages(images);
        }

        /**
         * Only stores the flag; the viewer's setFullyQualifyDuplicates also relabels and refreshes
         * the table.
         */
        public void setFullyQualifiedLabel(boolean value) {
            fFullyQualifySelection = value;
        }

        public void setShowObjectType(boolean value) {
            fShowObjectType = value;
        }

        /**
         * Formats object identifier for the label.
         * 
         * @param objectIdentifier
         * @param serverID
         * @return Formatted {@code StringBuffer}
         */
        public StringBuffer getDisplayLabel(ObjectIdentifier objectIdentifier,
                ServerIdentifier serverID) {
            // Always uses the full form with the show-type flag; fFullyQualifySelection is not
            // consulted for bare identifiers.
            return getFullQualificationLabel(objectIdentifier, serverID,
                fShowObjectType);
        }

        /**
         * Formats object record for the label.
         * 
         * @param record
         * @return Formatted {@code StringBuffer}
         */
        public StringBuffer getDisplayLabel(DatabaseObjectRecord record) {
            // When full qualification is requested, every row gets the full form whatever its
            // duplication level.
            if (fFullyQualifySelection) {
                return getFullQualificationLabel(record.getRecord(),
                    fShowObjectType);
            }
            // Otherwise the level from processResults picks the label. Unique names show the bare
            // name, names repeated across qualifications add schema/catalog, and anything else,
            // including level 3 and the ungraded -1, gets the full form with the server.
            switch (record.getDuplicationLevel()) {
                case DatabaseObjectRecord.NO_DUPLICATES:
                    return getObjectName(record.getRecord(), fShowObjectType);
                case DatabaseObjectRecord.DUPLICATE_BY_OBJECT_NAMES_ONLY:
                    return getObjectQualificationLabel(record.getRecord(),
                        fShowObjectType);
                case DatabaseObjectRecord.DUPLICATE_BY_SCHEMA_NAMES_ONLY:
                    return getFullQualificationLabel(record.getRecord(),
                        fShowObjectType);
                default:
                    return getFullQualificationLabel(record.getRecord(),
                        fShowObjectType);
            }
        }

        /**
         * @param databaseObjectRecord
         * @return {@code Image} for a DatabaseObjectRecord.
         */
        public Image getImage(DatabaseObjectRecord databaseObjectRecord) {
            // Delegates with the record's identifier and server name; TableLabelProvider caches
            // the result on the record.
            ObjectIdentifierRecord record = databaseObjectRecord.getRecord();
            return getImage(record.getObjectIdentifier(), record.getServerName());
        }

        /**
         * @param objectIdentifier
         * @param serverAlias
         * @return {@code Image} for a Database ObjectIdentifier.
         */
        public Image getImage(ObjectIdentifier objectIdentifier, String serverAlias) {
            // The server alias is resolved through the server manager and wrapped in a new
            // ETDatasource to learn the platform. The object type is then translated into that
            // platform's element type to find the icon.
            EnumServerType serverType = getDatasourceByName(serverAlias)
                .getServerType();
            Map<ETElementTypeEnum, Image> elementMap = platformMap
                .get(serverType);
            if (elementMap == null) // no SQL filter manager: no images
                return null;
            ETElementTypeEnum objectType = ETTypeTranslator
                .toETElementTypeEnum(objectIdentifier.getType_(), serverType);
            Image image = elementMap.get(objectType);
            // Missing icons have fallbacks: package procedures and functions borrow the procedure
            // and function icons, and schemas on ORACLE or DB2 use the plugin's shared schema
            // image. Any other type without an icon returns null.
            if (image == null) { // handle exceptions with missing plugin images
                if (objectIdentifier.getType_() == EnumObjectType.PACKAGEPROCEDURE) {
                    image = elementMap.get(ETElementTypeEnum.PROCEDURE);
                } else if (objectIdentifier.getType_() == EnumObjectType.PACKAGEFUNCTION) {
                    image = elementMap.get(ETElementTypeEnum.FUNCTION);
                } else
                    if (objectIdentifier.getType_() == EnumObjectType.SCHEMA
                            && (serverType == EnumServerType.ORACLE || serverType == EnumServerType.DB2)) {
                    IETImageInfo imgInfo = ETTalonUIPlugin
                        .getSharedImageInfo(ETSharedImageEnum.SCHEMA);
                    image = ETIconManager.getPluginImage(imgInfo.getImageFile());
                }
            }
            return image;
        }

        /**
         * Formats {@code ObjectIdentifier} to include a schema or catalog as a
         * qualifier.
         * 
         * @param record
         * @param showObjectType
         * @return Formatted {@code StringBuffer}
         */
        StringBuffer getObjectQualificationLabel(ObjectIdentifierRecord record,
                boolean showObjectType) {
            // Starts from the name, with the type if requested, and appends " - " plus the
            // qualification only when a schema or catalog exists; a parent alone adds nothing
            // here.
            StringBuffer buf = getObjectName(record, showObjectType);
            if (record.getObjectIdentifier().getSchema() != null
                    || record.getObjectIdentifier().getCatalog() != null) {
                buf.append(" - ");
                buf.append(ObjectIdentifierUtils
                    .getObjectQualification(record.getObjectIdentifier()));
            }
            return buf;
        }

        /**
         * Formats {@code ObjectIdentifier} to include a schema or catalog as a
         * qualifier and server information.
         * 
         * @param record
         * @param showObjectType
         * @return Formatted {@code StringBuffer}
         */
        StringBuffer getFullQualificationLabel(ObjectIdentifierRecord record,
                boolean showObjectType) {
            // The separator is added when a schema, catalog or parent is set, but the
            // server-inclusive text from getFullQualification is appended in every case.
            StringBuffer buf = getObjectName(record, showObjectType);
            ObjectIdentifier object = record.getObjectIdentifier();
            ServerIdentifier server = getServerIdentifierByName(record
                .getServerName());

            if (object.getSchema() != null || object.getCatalog() != null
                    || object.getParent() != null) {
                buf.append(" - ");
            }
            buf.append(ObjectIdentifierUtils.getFullQualification(object,
                server));
            return buf;
        }

        /**
         * Formats {@code ObjectIdentifier} to include a schema or catalog as a
         * qualifier and server information.
         * 
         * @param objectIdentifier
         * @param server
         * @param showObjectType
         * @return Formatted {@code StringBuffer}
         */
        StringBuffer getFullQualificationLabel(
                ObjectIdentifier objectIdentifier, ServerIdentifier server,
                boolean showObjectType) {
            // Works from an identifier and a server directly, with no ObjectIdentifierRecord;
            // getDisplayLabel(ObjectIdentifier, ServerIdentifier) uses it.
            StringBuffer buf = new StringBuffer();
            buf.append(objectIdentifier.getName());
            if (showObjectType) {
                // Shows the raw EnumObjectType text, unlike getObjectName, which shows the
                // platform's element type name.
                buf.append(" (").append(objectIdentifier.getType_().toString())
                    .append(")");
            }

            // don't add the - if table or view and the schema name is null
            if (!(objectIdentifier.getType_().equals(EnumObjectType.TABLE) || objectIdentifier
                .getType_().equals(EnumObjectType.VIEW))
                    || objectIdentifier.getSchema() != null) {
                buf.append(" - ");
            }
            // A specific name goes in front of everything built so far: specific X and name P give
            // "X.P".
            if (objectIdentifier.getSpecific() != null) {
                buf.insert(0, ".");
                buf.insert(0, objectIdentifier.getSpecific());
            }
            // The rest of the label comes from formatLabel, driven by a pattern built only from
            // the fields this identifier actually has.
            buf.append(ObjectIdentifierUtils.formatLabel(objectIdentifier,
                server, buildDisplayPattern(objectIdentifier)));
            return buf;
        }

        /**
         * Builds the pattern from right to left. It starts as " - [%v]", each present field is
         * prepended, and a dot is added only when something already sits to its right. Parent,
         * schema and catalog give "%c.%s.%p - [%v]", schema alone gives "%s - [%v]", and catalog
         * with parent gives "%c.%p - [%v]".
         */
        private static String buildDisplayPattern(
                ObjectIdentifier objectIdentifier) {
            StringBuffer pattern = new StringBuffer(" - [%v]");
            if (objectIdentifier.getParent() != null) {
                pattern.insert(0, "%p");
            }
            if (objectIdentifier.getSchema() != null) {
                if (objectIdentifier.getParent() != null) {
                    pattern.insert(0, ".");
                }
                pattern.insert(0, "%s");
            }
            if (objectIdentifier.getCatalog() != null) {
                if (objectIdentifier.getParent() != null
                        || objectIdentifier.getSchema() != null) {
                    pattern.insert(0, ".");
                }
                pattern.insert(0, "%c");
            }
            return pattern.toString();
        }

        /**
         * Formats the object name in the &lt;name&gt; (&lt;type&gt;) format.
         * 
         * @param record
         * @param showObjectType
         * @return Formatted {@code StringBuffer}
         */
        StringBuffer getObjectName(ObjectIdentifierRecord record,
                boolean showObjectType) {
            StringBuffer buf = new StringBuffer();
            // The name is trimmed for display here; the duplication keys in processResults use it
            // untrimmed.
            buf.append(record.getObjectIdentifier().getName().trim());
            if (showObjectType) {
                // Shows the platform element type name, which requires looking up the record's
                // server to learn its platform.
                String objectType = ETTypeTranslator.toETElementTypeEnum(
                    record.getObjectIdentifier().getType_(),
                    getDatasourceByName(record.getServerName()).getServerType())
                    .getName();
                buf.append(" (").append(objectType.toString()).append(")");
            }
            return buf;
        }

        /**
         * Each call builds a new ETDatasource around the server manager's entry for the alias;
         * nothing is cached.
         */
        private IETDatasource getDatasourceByName(String alias) {
            ServerIdentifier datasource = getServerIdentifierByName(alias);
            return new ETDatasource(datasource);
        }
        
        private ServerIdentifier getServerIdentifierByName(String alias) {
            return fServerManager.getServer(alias);
        }
    }

    /**
     * Feeds the table from DatabaseObjectProvider, running a search only when the input was marked
     * dirty, and shows a message row when nothing matched.
     */
    private final class TableContentProvider implements IStructuredContentProvider {

        private DatabaseObjectProvider fProvider;
        /**
         * scheduleSearchJob sets this before assigning a new input, so the next getElements runs
         * exactly one search; other refreshes reuse the cached results.
         */
        private boolean isDirty = false;

        public TableContentProvider(DatabaseObjectProvider provider) {
            fProvider = provider;
        }

        public Object[] getElements(Object inputElement) {
            // Non-filter inputs, such as the plain Object set by reset, and filters whose
            // selection names no server give an empty table rather than a message row.
            if (!(inputElement instanceof DatabaseObjectFilter)
                    || SelectionUtil.getServerIdentifier(((DatabaseObjectFilter) inputElement)
                        .getIndexSelection()) == null)
                return Collections.EMPTY_LIST.toArray();
                         
            // Cleared after the search so later refreshes, such as the one in
            // labelProviderModeChange, do not query again.
            if (isDirty) {
            	fProvider.search((DatabaseObjectFilter) inputElement);
            	isDirty = false;
            }
            List<DatabaseObjectRecord> elements = fProvider.getProcessedResults();
            if (elements != null && elements.size() != 0) {
                // Drops records whose ObjectIdentifier equals one already seen, removing them from
                // the provider's own list so the removal persists across refreshes. Records
                // without an identifier are all kept.
                Set<ObjectIdentifier> oids = new HashSet<ObjectIdentifier>();
                Iterator<DatabaseObjectRecord> iter = elements.iterator();
                while (iter.hasNext()) {
                    DatabaseObjectRecord rec = iter.next();
                    if (rec.getRecord() != null && rec.getRecord().getObjectIdentifier() != null)
                        if (!oids.add(rec.getRecord().getObjectIdentifier()))
                            iter.remove();
                }
                return elements.toArray();
            }
         
            // With no hits the table shows a single message row; which message it shows depends on
            // whether the cache manager is enabled.
            List<MessageToDisplayRecord> noElements = new ArrayList<MessageToDisplayRecord>();

            IETCacheManager cacheManager = ETTalonContributorsProvider
                .getContributorsProvider().getCacheManager();

            if (!cacheManager.isEnabled())
                noElements.add(new MessageToDisplayRecord(
                    Messages.DatabaseObjectViewer_0));
            else
                noElements.add(new MessageToDisplayRecord(
                    Messages.DatabaseObjectViewer_1));

            return noElements.toArray();
        }

        /**
         * Nothing to release here; the icons belong to DatabaseObjectRecordLabelProvider.
         */
        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput,
                Object newInput) {
        }
    }

    private final class TableLabelProvider extends LabelProvider implements
            ITableLabelProvider {

        private DatabaseObjectRecordLabelProvider fLabelSetter;

        private TableLabelProvider(DatabaseObjectRecordLabelProvider provider) {
            fLabelSetter = provider;
        }

        /**
         * The icon is looked up once per record and cached on it, so repaints skip the server
         * lookup and type translation. A null result is looked up again next time.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            if (element instanceof DatabaseObjectRecord) {
                DatabaseObjectRecord record = (DatabaseObjectRecord) element;
                if (record.getImage() == null)
                    record.setImage(fLabelSetter.getImage(record));
                return record.getImage();
            }
            return null;
        }

        /**
         * Records use the label provider's current mode, message rows show their text, and any
         * other element falls back to toString.
         */
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof DatabaseObjectRecord) {
                DatabaseObjectRecord record = (DatabaseObjectRecord) element;
                return fLabelSetter.getDisplayLabel(record).toString();
            } else if (element instanceof MessageToDisplayRecord) {
                MessageToDisplayRecord record = (MessageToDisplayRecord) element;
                return record.getMessageToDisplay();
            }
            return element.toString();
        }
    }

    /**
     * Placeholder row shown instead of results; getStructuredSelection treats selecting it as
     * selecting nothing.
     */
    private class MessageToDisplayRecord {
        private String fMessage;

        public MessageToDisplayRecord(String message) {
            fMessage = message;
        }

        public String getMessageToDisplay() {
            return fMessage;
        }
    }

    /**
     * Encapsulates ObjectIdentifierRecord to add a duplication level and
     * caching duplication records.
     */
    public class DatabaseObjectRecord {

        /**
         * Levels rise with the qualification needed to tell a record apart. 0 means unique, and
         * isDuplicate treats any level above 0 as a duplicate.
         */
        public static final int DUPLICATE_BY_FULLY_QUALIFIED_NAMES = 3;

        public static final int DUPLICATE_BY_SCHEMA_NAMES_ONLY = 2;

        public static final int DUPLICATE_BY_OBJECT_NAMES_ONLY = 1;

        public static final int NO_DUPLICATES = 0;

        protected ObjectIdentifierRecord fRecord = null;

        /**
         * Stays -1 until processResults grades the record; getDisplayLabel treats -1 like the
         * fully qualified case.
         */
        protected int fDuplicationLevel = -1;

        private String fDisplayLabel;

        /**
         * Icon cached by TableLabelProvider on first paint.
         */
        private Image fImage;

        private String fObjectName;

        private String fObjectQualificationLabel;

        private String fFullQualificationLabel;

        private String fTypeName;

        protected DatabaseObjectRecord() {
        }

        public void setRecord(ObjectIdentifierRecord record) {
            fRecord = record;
        }

        public ObjectIdentifierRecord getRecord() {
            return fRecord;
        }

        public int getDuplicationLevel() {
            return fDuplicationLevel;
        }

        public void setDuplicationLevel(int duplicationLevel) {
            fDuplicationLevel = duplicationLevel;
        }

        public boolean isDuplicate() {
            if (fDuplicationLevel > 0)
                return true;
            return false;
        }

        public void setImage(Image image) {
            fImage = image;
        }

        public Image getImage() {
            return fImage;
        }

        public void setObjectQualificationSuffix(String objectQualificationLabel) {
            fObjectQualificationLabel = objectQualificationLabel;
        }

        public String getObjectQualificationSuffix() {
            return fObjectQualificationLabel;
        }

        public void setFullQualificationSuffix(String fullQualificationLabel) {
            fFullQualificationLabel = fullQualificationLabel;
        }

        public String getFullQualificationSuffix() {
            return fFullQualificationLabel;
        }

        public void setDisplayLabel(String displayLabel) {
            fDisplayLabel = displayLabel;
        }

        public String getDisplayLabel() {
            return fDisplayLabel;
        }

        public void setObjectName(String fObjectName) {
            this.fObjectName = fObjectName;
        }

        public String getObjectName() {
            return fObjectName;
        }

        public void setTypeName(String fTypeName) {
            this.fTypeName = fTypeName;
        }

        public String getTypeName() {
            return fTypeName;
        }
    }

    /**
     * Viewer that uses TableViewer to display database objects that meet filter
     * criteria.
     * 
     * @param parent
     * @param flags
     *            Style flags that are passed to a Table.
     * @param progressLabel
     * @param scope
     *            DatabaseSearchScope.
     * @param initialFilter
     *            initial filter expression.
     */
    public DatabaseObjectViewer(Composite parent, int flags,
            Label progressLabel, IDatabaseSearchScope scope, String initialFilter) {
        // Uses the default ETDatabaseObjectFilterProvider to turn patterns into filters.
        this(parent, flags, progressLabel, scope, initialFilter,
            new ETDatabaseObjectFilterProvider());
    }

    public DatabaseObjectViewer(Composite parent, int flags,
            Label progressLabel, IDatabaseSearchScope scope,
            String initialFilter,
            ETAbstractDatabaseObjectFilterProvider provider) {

        // The scope is required because every filter built later is bound to it.
        Assert.isNotNull(scope);

        fSearchScope = scope;

        // A multi-selection table starts with this viewer's full-qualification flag set.
        fFullyQualifySelection = (flags & SWT.MULTI) != 0;

        // Table - Viewer
        fTableViewer = new TableViewer(parent, SWT.FLAT | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | flags);
        fTable = fTableViewer.getTable();
        fTable.setFont(parent.getFont());

        // Provider
        fTableContentProvider = new TableContentProvider(
            new DatabaseObjectProvider());
        fTableViewer.setContentProvider(fTableContentProvider);

        // LabelProvider
        fLabelProvider = new DatabaseObjectRecordLabelProvider();
        fTableViewer.setLabelProvider(new TableLabelProvider(fLabelProvider));

        fTable.setHeaderVisible(false);

        // On each selection the chosen rows are remembered with their current text, and each
        // record row's label is widened in place. Unique records get their schema/catalog
        // appended, while duplicates get the current mode's display label. Widened labels stay
        // until a refresh redraws them.
        fTable.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                TableItem[] items = fTable.getSelection();
                fLastSelection = new TableItem[items.length];
                fLastLabels = new String[items.length];

                for (int i = 0; i < items.length; i++) {
                    TableItem item = items[i];
                    fLastSelection[i] = item;
                    fLastLabels[i] = item.getText();
                    Object data = item.getData();
                    if (data instanceof DatabaseObjectRecord) {
                        DatabaseObjectRecord record = (DatabaseObjectRecord) data;
                        String qualifiedText;
                        if (!record.isDuplicate()) { // if record is not a duplicate,
                            //  only enhance instead of replacing
                            qualifiedText = fLabelProvider
                                .getObjectQualificationLabel(record.getRecord(),
                                    fShowObjectType).toString();
                        } else { // if record is a duplicate, replace label
                            qualifiedText = fLabelProvider
                                .getDisplayLabel(record).toString();
                        }

                        // Length stands in for "more qualified": a bare name grows to name plus "
                        // - " and its qualification, but a row already showing a longer label
                        // keeps it.
                        if (qualifiedText.length() > fLastLabels[i].length()) {
                            item.setText(qualifiedText);
                        }
                    }
                }
            }
        });
        // Stored last; only setSearchPattern reads it.
        filterProvider = provider;
    }

    public Table getTable() {
        return fTable;
    }

    /**
     * @return {@code DatabaseObjectRecordLabelProvider}
     */
    public DatabaseObjectRecordLabelProvider getLabelProvider() {
        return fLabelProvider;
    }

    /**
     * Set the focus on the viewer's table
     */
    public void setFocus() {
        fTable.setFocus();
    }
    
    /**
     * Sets the flag to determine label mode.
     * 
     * @param value
     * @param refresh
     *            Redraw the table.
     */
    public void setFullyQualifyDuplicates(boolean value, boolean refresh) {
        // The viewer flag and the label provider flag are kept in step before relabelling.
        fFullyQualifySelection = value;
        fLabelProvider.setFullyQualifiedLabel(fFullyQualifySelection);
        labelProviderModeChange(refresh);
    }

    /**
     * Sets the flag to add an Object Type information to the label mode.
     * 
     * @param value
     * @param refresh
     *            Redraw the table.
     */
    public void setShowObjectType(boolean value, boolean refresh) {
        // The local copy is also read by the selection listener when widening labels.
        fShowObjectType = value;
        fLabelProvider.setShowObjectType(fShowObjectType);
        labelProviderModeChange(refresh);
    }

    /**
     * Recomputes the stored labels of the last selection under the new mode, skipping rows that
     * were disposed or hold message records. It then refreshes only when the current filter has
     * results, and restores the selection afterwards.
     */
    private void labelProviderModeChange(boolean refresh) {
        if (fLastSelection != null) {
            for (int i = 0; i < fLastSelection.length; i++) {
                TableItem item = fLastSelection[i];
                if (item.isDisposed() || !(item.getData() instanceof DatabaseObjectRecord))
                    continue;
                DatabaseObjectRecord record = (DatabaseObjectRecord) item
                    .getData();
                fLastLabels[i] = fLabelProvider.getDisplayLabel(record)
                    .toString();
            }
        }
        // Indices are captured before the refresh so the same rows can be reselected afterwards.
        // No new search runs here because isDirty is false, so the rows keep their order.
        int[] selectionIndices = fTableViewer.getTable().getSelectionIndices();
        // With no filter or no hits the table holds at most a message row, so there is nothing to
        // relabel.
        if (refresh && fFilter != null) {
            List<ObjectIdentifierRecord> lastResults = fFilter.getLastResults();
            if (lastResults != null && !lastResults.isEmpty())
                fTableViewer.refresh(true);
        }
        if (selectionIndices != null && selectionIndices.length > 0)
            fTableViewer.getTable().select(selectionIndices);
    }

    /**
     * Sets the search pattern like Cache Manager.
     * 
     * @param pattern
     */
    public void setSearchPattern(String pattern) {
        // An empty pattern clears the filter and the table instead of searching; a null pattern
        // throws here.
        if (pattern.length() == 0) {
            fFilter = null;
            reset();
        } else {
            // The provider turns the pattern into a filter for the scope; the search itself runs
            // when the new input reaches the content provider.
            fFilter = filterProvider.provide(pattern, fSearchScope);
            scheduleSearchJob();
        }
    }

    /**
     * @return {@code IStructuredSelection}
     */
    public IStructuredSelection getStructuredSelection() {
        // Returns the data of the selected rows in table order, or EMPTY when nothing is selected.
        TableItem[] items = fTable.getSelection();
        if (items.length == 0)
            return StructuredSelection.EMPTY;

        List<Object> result = new ArrayList<Object>(items.length);

        for (int i = 0; i < items.length; i++) {
            Object data = items[i].getData();
            // If any selected row is a message row, the whole selection counts as empty, so
            // callers never receive a MessageToDisplayRecord.
            if (data instanceof MessageToDisplayRecord)
                return StructuredSelection.EMPTY;
            result.add(data);
        }

        return new StructuredSelection(result);
    }

    private void reset() {
        // A plain Object input makes getElements return nothing, leaving the table empty.
        fTableViewer.setInput(new Object());
        checkEmptyList();
    }

    private void scheduleSearchJob() {
        fSearchTicket++;
        
        // Dirty must be set before setInput, because setting the input refreshes the viewer and
        // that getElements call is where the search runs. Setting it afterwards would leave the
        // old results on screen until the next refresh.
        fTableContentProvider.isDirty = true;
        fTableViewer.setInput(fFilter);
        
        checkEmptyList();
    }

    private void checkEmptyList() {
        // A Selection event is sent by hand when the table is empty, so selection listeners,
        // including the constructor's, see that nothing is selected.
        if (fTable.getItemCount() == 0)
            fTable.notifyListeners(SWT.Selection, new Event());
    }

    public void dispose() {
        // Only the label provider's icons are released; the table itself is disposed with its
        // parent.
        fLabelProvider.dispose();
    }
}
