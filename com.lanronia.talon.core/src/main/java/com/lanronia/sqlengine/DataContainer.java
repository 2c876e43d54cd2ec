package com.lanronia.sqlengine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;

/**
 * This interface defines the physical structure of the data storage.
 *
 * Implementations of this interface must take advantage of the "index"
 * parameter present in some of the methods in the interface so that logical
 * indexes (DataStorage) of the same data can be maintained.
 *
 */
public interface DataContainer {

    // Deactivates the data storage
    public void cleanup();

    // access to the cached data
    public int getNumberOfResultSets();
    /**
     * index is a DataStorage's logical index. Methods without it describe structure shared by
     * every index.
     */
    public int getNumberOfRows(int index,int resultSetId);
    public int getNumberOfColumns(int resultSetId);
    public EnumResultSetType getResultSetType(int resultSetId);

    // These methods provide access to the data cached in the various
    // resultsets (cursors in the application). The resultSetId parameter is
    // the index of the resultset, rowId is the index of the desired row and
    // columnId is the index of the desired column on the row.
    public EnumDataType getDataType(int resultSetId, int columnId);
    public int getPrecision(int resultSetId, int columnId);
    public String getColumnLabel(int resultSetId, int columnId);
    public String getString(int index, int resultSetId, int rowId, int columnId );
    public long getLong(int index, int resultSetId, int rowId, int columnId );
    public double getDouble(int index, int resultSetId, int rowId, int columnId );
    public float getFloat(int index, int resultSetId, int rowId, int columnId );
    public Timestamp getTimestamp(int index, int resultSetId, int rowId, int columnId );
    public BigDecimal getDecimal(int index, int resultSetId, int rowId, int columnId );
    public boolean isNull(int index, int resultSetId, int rowId, int columnId);

    // Obtaining a "string" representation of an object. This call should ask the
    // type of this object and return the appropriate string representation.
    public String asPlainString(int index, int resultSetId, int rowId, int columnId );
    public String asFormattedString(int index, int resultSetId, int rowId, int columnId );

    // Creating a new resultset
    public int addResultSet( Collection columnDefs, EnumResultSetType resultSetType );
    // Insert row operations
    public void insertString(int resultSetId, int columnId, String aString, boolean isNull);
    public void insertLong(int resultSetId, int columnId, long aLong, boolean isNull);
    public void insertDouble(int resultSetId, int columnId, double aDouble, boolean isNull);
    public void insertFloat(int resultSetId, int columnId, float aFloat, boolean isNull);
    public void insertTimestamp(int resultSetId, int columnId, Timestamp aTimestamp, boolean isNull);
    public void insertDecimal(int resultSetId, int columnId, BigDecimal value, boolean isNull);
    public void insertEmpty(int resultSetId, int columnId, boolean isNull);

    // remove rows
    public void deleteRow(int index, int resultSetId, int rowId);

    // sorting rows
    public int  compareItems(int index, int resultSetId, int columnId, int row1, int row2);
    public void sort( int index, int resultSetId, Collection sortDef );
    public void reSort( int index, int resultSetId );
    public boolean isSorted( int index, int resultSetId );
    public Collection getSortDef( int index, int resultSetId );
    public int findString (int index, int resultSetId, int columnId, String
        aString, int searchStart);

    // Keeping track of rearranged rows
    public void trackRearrangedRows( int index, int resultSetId, int baseIndex, int[] rowIdsList );

    public int  createNewIndex();
    /**
     * Used by the DataStorage copy constructor, which starts from the other instance's index.
     */
    public int  createNewIndexAsCopyOfIndex( int baseIndex );
    /**
     * DataStorage.cleanup calls cleanup() on the container only when this returns true.
     */
    public boolean destroyIndex( int index );
    
    // Filecaching Related
    public void startUsingCacheFile();

    // Additionals
    public String getStringAdditional(int index, int resultSetId, int rowId, int columnId);
    public long getLongAdditional(int index, int resultSetId, int rowId, int columnId);
    // Insertion of additionals
    public void insertStringAdditional(int resultSetId, int columnId, String value);
    public void insertLongAdditional(int resultSetId, int columnId, long value);
    
    // Get Container for connected resultSet
    public DataContainer getConnectedContainer(int resultSetId);
    // Set connected container to be associated with this resultSetId
    public void setConnectedContainer(int resultSetId, DataContainer connContainer);
}
