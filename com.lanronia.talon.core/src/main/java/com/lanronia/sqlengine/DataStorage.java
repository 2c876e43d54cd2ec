package com.lanronia.sqlengine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * The DataStorage class presents and/or manipulates the data cached in the
 * DataContainer object.
 *
 * Each instance works through its own index in the container, so several
 * instances can present the same cached data in different sort orders.
 *
 */
public class DataStorage {
    /**
     * Passed on every row-level call so the container can keep a separate row order for each
     * instance; column-level calls need none.
     */
    protected int index; // index of this instance in the container
    /**
     * Null after cleanup. Every method except isActive, cleanup and finalize then throws
     * NullPointerException.
     */
    protected DataContainer container;

    /**
     * Constructor.
     *
     * @param container reference to the DataContainer object that implements
     * the DataContainer interface.
     */
    public DataStorage(DataContainer container) {
        // get an index for our use and create an instance
        this.container = container;
        // The instance holds this index until cleanup hands it back.
        this.index = container.createNewIndex();
    }

    /**
     * Tells whether this instance is active or not. The method always returns
     * 'true' until the cleanup() function is call. Then it returns false ever
     * after.
     *
     * @return true, if the object is active, false otherwise
     */
    public boolean isActive() {
        return this.container != null;
    }

    // called by destructor if not cleaned
    @Override
    protected void finalize() {
        // Runs only when the garbage collector reaches the object, at no fixed time, so owners
        // call cleanup themselves. This path logs at severe level.
        if( container != null ) {
            cleanup();

            Logger.getLogger("com.lanronia.sqlengine.DataStorage").severe("Container not closed properly");
        }
    }

    /**
     * Copy constructor. New instances will have their own indexes but they
     * will refer to the same container.
     *
     * @param otherDS reference to the object to be copied
     */
    public DataStorage( DataStorage otherDS ) {
        this.container = otherDS.container;
        // otherDS must still be active. The new index starts from otherDS's index rather than from
        // a fresh one.
        this.index =  container.createNewIndexAsCopyOfIndex( otherDS.index );
    }

    /**
     * Provides a new instance of DataStorage, linked to the same
     * DataContainer.
     *
     * @return reference to the new instance of DataStorage
     */
    @Override
    public Object clone() {
        // Builds a new DataStorage without Object.clone, so a subclass instance clones into a
        // plain DataStorage.
        return new DataStorage( this );
    }

    /**
     * De-activates the instance. Data can no longer be retrieved from here
     * nor can any of the various operations be done with the object.
     */
    public void cleanup() {
        // A second call finds container null and only sets it to null again.
        if(container != null) {
            // The container itself is cleaned only when destroyIndex returns true; otherwise it
            // stays as it is.
            if(container.destroyIndex( index )) {
                container.cleanup();
            }
        }
        container = null;
    }

    /**
     * Gets the number of resultsets represented by the data cached in the
     * container.
     *
     * @return number of resultsets
     */
    public int getNumberOfResultSets() {
        return container.getNumberOfResultSets();
    }

    /**
     * Gets the number of rows in the specified resultset.
     *
     * @param resultSetId resultset of interest
     *
     * @return number of rows counted
     */
    public int getNumberOfRows(int resultSetId) {
        // Row counts go through this instance's index.
        return container.getNumberOfRows(index, resultSetId);
    }

    /**
     * Gets the number of columns in the resultset specified.
     *
     * @param resultSetId resultset in question
     *
     * @return number of columns in that resultset
     */
    public int getNumberOfColumns(int resultSetId) {
        // No index: the column layout is the same for every instance.
        return container.getNumberOfColumns(resultSetId);
    }

    /**
     * Gets the resultSetType (enum value) associated with the given resultset
     * id(index).
     *
     * @param resultSetId the index of the resultset which in return gives
     *  us the resultsetType
     *
     * @return EnumResultSetType object representated the resultset type
     */
    public EnumResultSetType getResultSetType(int resultSetId) {
        return container.getResultSetType(resultSetId);
    }

    /**
     * Gets the data type (enum value) for the specified column in the
     * resultset.
     *
     * @param resultSetId the index of the resultset
     * @param columnId the index of the column in the resultset
     *
     * @return data type, as an enum value, for the requested column
     */
    public EnumDataType getDataType(int resultSetId, int columnId) {
        return container.getDataType(resultSetId, columnId);
    }

    /**
     * The precision value for the specified column.
     *
     * @param resultSetId the index of the resultset of interest
     * @param columnId the index of the column in that resultset
     *
     * @return precision (specified as an integer representing number of digits)
     */
    public int getPrecision(int resultSetId, int columnId) {
        return container.getPrecision(resultSetId, columnId);
    }

    /**
     * Gets the column's label. This is normally what the column heading for
     * that column is.
     *
     * @param resultSetId the index of the resultset of interest
     * @param columnId the index of the column in that resultset
     *
     * @return string containing the label of the column
     */
    public String getColumnLabel(int resultSetId, int columnId) {
        return container.getColumnLabel(resultSetId, columnId);
    }

    /**
     * Provides a RowIterator which starts from the first row of the selected
     * resultSet.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     *
     * @return RowIterator instance for the resultset and row requested
     */
    public RowIterator getRowIterator(int resultSetId) {
        // Starts at row 0.
        return getRowIterator( resultSetId, 0);
    }

    /**
     * Provides a Row Iterator, starting at the row requested, and the
     * spectified resultset
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param rowStart the row number from which the row is required
     *
     * @return RowIterator instance for the resultset and row requested
     */
    public RowIterator getRowIterator( int resultSetId, int rowStart ) {
        return new RowIterator( this, resultSetId, rowStart );
    }

    /**
     * Provides a FormatIterator instance that starts at the 1st row of
     * the resultset requested.
     *
     * If the resultSetId represents a DataContainer resultset of type
     * EnumResultSetType.COMPUTED a ComputedFormatIterator object is returned,
     * otherwise a normal FormatIterator object is returned.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     *
     * @return depending on the resultset's type a FormatIterator or a
     * ComputedFormatIterator instance for the resultset requested
     */
    public FormatIterator getFormatIterator( int resultSetId ) {
        FormatIterator iter;
        // Only COMPUTED resultsets get the pair lookup; every other type uses plain formatting.
        if(getResultSetType(resultSetId) == EnumResultSetType.COMPUTED) {
            iter = new ComputedFormatIterator(this, resultSetId);
        } else {
            iter = new FormatIterator(this, resultSetId);
        }
        return iter;
    }

    /**
     * Provides a FormatIterator instance that starts at the rowNum specified,
     * in the resultSetId specified.
     *
     * If the resultSetId represents a DataContainer resultset of type
     * EnumResultSetType.COMPUTED a ComputedFormatIterator object is returned,
     * otherwise a normal FormatIterator object is returned.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param rowNum row number from which the cursor starts
     *
     * @return depending on the resultset's type a FormatIterator or a
     * ComputedFormatIterator instance for the resultset and the row
     *  requested
     */
    public FormatIterator getFormatIterator( int resultSetId, int rowNum) {
        FormatIterator iter;
        if(getResultSetType(resultSetId) == EnumResultSetType.COMPUTED) {
            iter = new ComputedFormatIterator(this, resultSetId, rowNum);
        } else {
            iter = new FormatIterator(this, resultSetId, rowNum);
        }
        return iter;
    }

    /**
     * Searches the desired column for the desired data, starting at the
     * searchStart row.
     *
     * @param resultsetId the index of the resultset of which the rows are
     *  reqiured
     * @param columnId the index of the column in that resultset
     * @param searchString the string to look for
     * @param searchStart row number from which the search starts
     *
     * @return RowIterator instance of the resultset and the row having the
     * searchString
     */
    public RowIterator findString(int resultsetId, int columnId,
             String searchString, int searchStart) {
        // The container's answer becomes the iterator's start row as it is. There is no check here
        // for a row not found.
        int rowId = container.findString(index, resultsetId, columnId,
                searchString, searchStart);
        return new RowIterator(this, resultsetId, rowId);
    }

    /**
     * Adds a new resultset to the data cached in container.
     *
     * @param columnDefs reference to the list of column definitions of this
     *  resultset
     * @param resultSetType, a constant of EnumResultSetType, indicating the
     *  type of this resultset
     *
     * @return index of this resultset
     */
    public int addResultSet(Collection columnDefs,
            EnumResultSetType resultSetType) {
        return container.addResultSet(columnDefs, resultSetType);
    }

    /**
     * Insert a string or a null column value into the resultset indicated.
     *
     * @param resultsetId the index of the resultset of which the rows are
     *  reqiured
     * @param columnId the index of the column in that resultset
     * @param aString string column value to be appended/added
     * @param isNull indicates whether this value is null
     */
    public void insertString(int resultsetId, int columnId, String aString,
            boolean isNull) {
        // Inserts go to the container without this instance's index.
        container.insertString(resultsetId, columnId, aString, isNull);
    }

    /**
     * Insert a long or a null value
     */
    public void insertLong(int resultsetId, int columnId, long aLong,
            boolean isNull) {
        container.insertLong(resultsetId, columnId, aLong, isNull);
    }

    /**
     * Insert a double or a null value
     */
    public void insertDouble(int resultsetId, int columnId, double aDouble,
             boolean isNull) {
        container.insertDouble(resultsetId, columnId, aDouble, isNull);
    }

    /**
     * Insert a float or a null value
     */
    public void insertFloat(int resultsetId, int columnId, float aFloat,
            boolean isNull) {
        container.insertFloat(resultsetId, columnId, aFloat, isNull);
    }

    /**
     * Insert a Timestamp or a null value
     */
    public void insertTimestamp(int resultsetId, int columnId,
            Timestamp timestamp, boolean isNull) {
        container.insertTimestamp(resultsetId, columnId, timestamp, isNull);
    }

    /**
     * Insert a BigDecimal value.
     *
     * @param resultsetId the index of the resultset of which the rows are
     *  reqiured
     * @param columnId the index of the column in that resultset
     * @param aDecimal reference to BigDecimal object containing the BigDecimal
     *  value to be inserted
     * @param isNull indicates whether the data being inserted is null
     */
    public void insertDecimal(int resultsetId, int columnId,
            BigDecimal aDecimal, boolean isNull) {
        container.insertDecimal(resultsetId, columnId, aDecimal, isNull);
    }

    /**
     * Inserts an empty item of the specified column in resultSet.
     *
     * @param resultsetId the index of the resultset of which the rows are
     *  reqiured
     * @param columnId the index of the column in that resultset
     * @param isNull indicates whether the empty data being inserted is null
     */
    public void insertEmpty(int resultsetId, int columnId, boolean isNull) {
        container.insertEmpty(resultsetId, columnId, isNull);
    }

    /**
     * Deletes an entire row from the resultset.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param rowId the index of the row in the resultset
     */
    public void deleteRow(int resultSetId, int rowId) {
        // The row is named through this instance's index.
        container.deleteRow(index, resultSetId, rowId);
    }

    /**
     * Compares the data at column in the two rows.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param columnId the index of the column in that resultset
     * @param row1 index the first row
     * @param row2 index of the second row; row1 is compared with row2
     *
     * @return the value 0 if the data at column in row1 is equal to
     *  the data at column in row2; a value less than 0 if data in row1 is less
     *  than that in row2; and a value greater than 0 if data in row1 is
     *  greater than that in row2
     */
    public int compareItems(int resultSetId, int columnId, int row1, int row2) {
        // Both row numbers are read through this instance's index.
        return container.compareItems(index, resultSetId, columnId, row1, row2);
    }

    /**
     * Sorts the resultset based on the conditions given in sortDef, using
     * the index of this instance.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param sortDef reference to the sort definition
     */
    public void sort( int resultSetId, Collection sortDef ) {
        // Sorts through this instance's index, so other instances on the same container can keep
        // another order.
        container.sort( index, resultSetId, sortDef);
    }

    /**
     * Re-sorts the resultset based on the last sort, using the index of this
     * instance.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     */
    public void reSort( int resultSetId ) {
        container.reSort( index, resultSetId);
    }

    /**
     * Tells whether or not the resultset is sorted.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     *
     * @return true if the resultset is sorted, false otherwise
     */
    public boolean isSorted( int resultSetId ) {
        return container.isSorted( index, resultSetId);
    }

    /**
     * Gets the sort definition from the container.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     *
     * @return components needed for the sort information of resultset
     */
    public Collection getSortDef( int resultSetId ) {
        return container.getSortDef( index, resultSetId);
    }

    /**
     * Tracks rearranged rows between the index of the given storage and the
     * index of this instance.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     * @param oldStore the current datastore of this resultset
     * @param rowIdsList list of only the modified rows' ids
     */
    public void trackRearrangedRows( int resultSetId, DataStorage oldStore,
            int[] rowIdsList ) {
        // Only oldStore's index number is passed, to this instance's container, so oldStore is
        // expected to share that container.
        container.trackRearrangedRows( index, resultSetId, oldStore.index, rowIdsList);
    }

    /**
     * Returns the object using which calls to active data can be
     * synchronized, which is the container.
     *
     * @param resultSetId the index of the resultset of which the rows are
     *  reqiured
     *
     * @return an object used to synchronize the calls on the active data
     */
    public Object getSyncObject( int resultSetId ) {
        // resultSetId is ignored. One lock, the container, covers every resultset and every
        // instance sharing it.
        return container;
    }

    public void startUsingCacheFile() {
        container.startUsingCacheFile();
    }

    public void insertStringAdditional(int resultSetId, int columnId, String value) {
        container.insertStringAdditional(resultSetId, columnId, value);
    }

    public void insertLongAdditional(int resultSetId, int columnId, long value) {
        container.insertLongAdditional(resultSetId, columnId, value);
    }
}
