/*
 * Cursor over the rows of one result set in a DataStorage. Every typed getter passes the storage
 * index, the result set id, the current row and the field to the storage's container and returns
 * what the container returns. Movement is done only by changing the row counter, which starts one
 * before the first row to read so that next() must be called before any getter. The row count is
 * read once at construction, so rows added to the storage afterwards are not seen by this
 * instance.
 */
package com.lanronia.sqlengine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

public class RowIterator implements Iterator {
    protected DataStorage dataStorage;   
    protected int resultSetId;           
    protected int row;                   
    /**
     * Exclusive upper bound on row, taken from the parent when the cursor is built.
     */
    protected int rowEnd;
    
    public RowIterator(DataStorage parent, int resultSetId,
            int startPos) 
    {
        this.dataStorage = parent;
        this.resultSetId = resultSetId;
        // Starts one row early so that the first next() lands on startPos; e.g. startPos 0 gives
        // row -1, and next() moves it to 0.
        this.row = startPos - 1;
        this.rowEnd = parent.getNumberOfRows(resultSetId);
    }
    
    public RowIterator(RowIterator source) {
        this.dataStorage = source.dataStorage;
        this.resultSetId = source.resultSetId;
        this.row = source.row;
        this.rowEnd = source.rowEnd;
    }
    
    /**
     * Passing row+1 makes the new cursor sit on the same row, because the constructor subtracts
     * one; unlike the copy constructor, it reads rowEnd again from the storage.
     */
    public Object clone() {
        return new RowIterator(this.dataStorage, this.resultSetId, this.row+1);
    }
    
    public String getString(int field) {
        return dataStorage.container.getString(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public long getLong(int field) {
        return dataStorage.container.getLong(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public double getDouble(int field) {
        return dataStorage.container.getDouble(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public float getFloat(int field) {
        return dataStorage.container.getFloat(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public Timestamp getTimestamp(int field) {
        return dataStorage.container.getTimestamp(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public BigDecimal getDecimal(int field) {
        return dataStorage.container.getDecimal(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public boolean isNull(int field) {
        return dataStorage.container.isNull(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public String getStringAdditional(int field) {
    	return dataStorage.container.getStringAdditional(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public long getLongAdditional(int field) {
    	return dataStorage.container.getLongAdditional(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public String asPlainString(int column) {
        return dataStorage.container.asPlainString(this.dataStorage.index, this.resultSetId, this.row, column);
    }
    
    /**
     * Returns this cursor itself, now on the next row, rather than a row value; at the end it
     * returns null instead of throwing NoSuchElementException.
     */
    public Object next() {
        if (hasNext()) {
            ++row;
            return this;
        } else {
            return null;
        }
    }
    
    public boolean hasNext() {
        // E.g. with rowEnd 3, row 1 gives true and row 2 gives false.
        if (row + 1 < rowEnd) {
            return true;
        }
        return false;
    }
    
    /**
     * The row moves by nRows even when the result is false; e.g. row 3, rowEnd 5 and nRows 2 leave
     * row at 5 and return false.
     */
    public boolean forwardJump(int nRows)
    {
        row += nRows;
        if (row < rowEnd) {
            return true;
        }
        return false;
    }
    
    public boolean hasPrevious() {
        if (row-1 >= 0) return true;
        else return false;
    }
    /**
     * Steps back without any check, so hasPrevious() tells beforehand whether the new row will
     * still be 0 or more.
     */
    public Object previous() {
        --row;
        return this;
    }
    
    /**
     * As with forwardJump, the row moves first and the result only reports whether it is still 0
     * or more.
     */
    public boolean backwardJump(int nRows)
    {
        row -= nRows;
        if (row >= 0)
            return true;
        else
            return false;
    }
    
    public int getRow() {
        return this.row;
    }
    
    /**
     * Two cursors are equal when they are on the same row of the same result set in the very same
     * storage instance; rowEnd plays no part.
     */
    public boolean equals(Object obj) {
       if (!(obj instanceof RowIterator))
           return false;
       RowIterator another = new RowIterator((RowIterator)obj);
       return (this.row == another.row &&
               this.resultSetId == another.resultSetId &&
               this.dataStorage == another.dataStorage);
    }
    
    /**
     * Uses the same three values as equals, with identityHashCode matching the reference
     * comparison of dataStorage; e.g. row 2 and resultSetId 1 give 1953 plus the storage's
     * identity hash.
     */
    public int hashCode() {
        return 31 * (31 * row + resultSetId) + System.identityHashCode(dataStorage);
    }
    
    public void remove() {
        throw new UnsupportedOperationException("RowIterator does not support removal");
    }
}
