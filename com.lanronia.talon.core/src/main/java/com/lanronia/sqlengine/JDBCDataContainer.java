/*
 * Holds each result set as a column list plus a list of Object arrays, one per row, filled by the
 * insert methods and read back by the typed getters. Every accessor takes an index argument but
 * ignores it, so the index set only counts users: createNewIndex and destroyIndex add and remove
 * ids, and the caller cleans up once destroyIndex reports the set empty. A result set id is its
 * position in the list, as returned by addResultSet, and rows are read in insertion order. Values
 * keep the boxed type they were inserted with, so each getter's cast relies on the column having
 * been filled by the matching insert method.
 */
package com.lanronia.sqlengine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The results of one SQL engine request, kept in memory: result sets of rows whose values are added column by column
 * (a value for column 0 starts a new row).
 * <p>
 * Every DataStorage works through its own index; all indexes show the same rows in the order they were read (sorting is
 * not supported). The container is cleaned up when its last index is destroyed. Cache files and additionals (the
 * COMPUTE BY rows of Sybase and SQL Server) are not supported.
 */
public class JDBCDataContainer implements DataContainer
{
	/**
	 * A column of a result set, as {@link #addResultSet(Collection, EnumResultSetType)} takes them.
	 */
	public static class Column
	{
		private final String label;
		private final int sqlType;
		private final int precision;

		/**
		 * @param sqlType the java.sql.Types code
		 */
		public Column(String label, int sqlType, int precision)
		{
			this.label = label;
			this.sqlType = sqlType;
			this.precision = precision;
		}
	}

	/**
	 * One result set: its column definitions, its type, its rows (each an array as wide as the
	 * column list) and an optional linked container.
	 */
	private static class Data
	{
		private final List<Column> columns;
		private final EnumResultSetType type;
		/**
		 * Filled only through insert; deleteRow removes from this same list, so a deletion is seen
		 * through every index.
		 */
		private final List<Object[]> rows = new ArrayList<Object[]>();
		private DataContainer connected;

		private Data(List<Column> columns, EnumResultSetType type)
		{
			this.columns = columns;
			this.type = type;
		}
	}

	/**
	 * Ids are list positions, and nothing removes a single set, so ids stay stable until cleanup
	 * clears them all.
	 */
	private final List<Data> resultSets = new ArrayList<Data>();
	private final Set<Integer> indexes = new HashSet<Integer>();
	/**
	 * The last id handed out; ids start at 1 and only grow, so a destroyed id is never reused.
	 */
	private int lastIndex;

	/**
	 * Clears the result sets but leaves the index ids in place.
	 */
	public synchronized void cleanup()
	{
		resultSets.clear();
	}

	public synchronized int getNumberOfResultSets()
	{
		return resultSets.size();
	}

	/**
	 * The index is ignored because every index sees the same rows.
	 */
	public synchronized int getNumberOfRows(int index, int resultSetId)
	{
		return resultSets.get(resultSetId).rows.size();
	}

	public synchronized int getNumberOfColumns(int resultSetId)
	{
		return resultSets.get(resultSetId).columns.size();
	}

	public synchronized EnumResultSetType getResultSetType(int resultSetId)
	{
		return resultSets.get(resultSetId).type;
	}

	public synchronized EnumDataType getDataType(int resultSetId, int columnId)
	{
		return EnumDataType.convert(column(resultSetId, columnId).sqlType);
	}

	public synchronized int getPrecision(int resultSetId, int columnId)
	{
		return column(resultSetId, columnId).precision;
	}

	public synchronized String getColumnLabel(int resultSetId, int columnId)
	{
		return column(resultSetId, columnId).label;
	}

	private Column column(int resultSetId, int columnId)
	{
		return resultSets.get(resultSetId).columns.get(columnId);
	}

	/**
	 * Synchronized so the typed getters, which are not, still read each value under the
	 * container's lock; out-of-range ids throw IndexOutOfBoundsException.
	 */
	private synchronized Object value(int resultSetId, int rowId, int columnId)
	{
		return resultSets.get(resultSetId).rows.get(rowId)[columnId];
	}

	public String getString(int index, int resultSetId, int rowId, int columnId)
	{
		Object v = value(resultSetId, rowId, columnId);
		return v == null ? null : v.toString();
	}

	public long getLong(int index, int resultSetId, int rowId, int columnId)
	{
		Object v = value(resultSetId, rowId, columnId);
		// A NULL reads as 0; a non-numeric value, such as one stored by insertString, throws
		// ClassCastException.
		return v == null ? 0 : ((Number) v).longValue();
	}

	public double getDouble(int index, int resultSetId, int rowId, int columnId)
	{
		Object v = value(resultSetId, rowId, columnId);
		return v == null ? 0 : ((Number) v).doubleValue();
	}

	public float getFloat(int index, int resultSetId, int rowId, int columnId)
	{
		Object v = value(resultSetId, rowId, columnId);
		return v == null ? 0 : ((Number) v).floatValue();
	}

	public Timestamp getTimestamp(int index, int resultSetId, int rowId, int columnId)
	{
		// Casts without conversion: NULL gives null, and a value of another type throws
		// ClassCastException.
		return (Timestamp) value(resultSetId, rowId, columnId);
	}

	public BigDecimal getDecimal(int index, int resultSetId, int rowId, int columnId)
	{
		return (BigDecimal) value(resultSetId, rowId, columnId);
	}

	public boolean isNull(int index, int resultSetId, int rowId, int columnId)
	{
		return value(resultSetId, rowId, columnId) == null;
	}

	/**
	 * @return the value as text: dates without time, timestamps without zero fraction, decimals without exponent; null
	 *         for NULL
	 */
	public synchronized String asPlainString(int index, int resultSetId, int rowId, int columnId)
	{
		Object v = value(resultSetId, rowId, columnId);
		// DATE and TIME columns are stored as Timestamps, so the column's SQL type decides which
		// part is printed.
		if (v instanceof Timestamp && column(resultSetId, columnId).sqlType == Types.DATE)
			return new java.sql.Date(((Timestamp) v).getTime()).toString();
		if (v instanceof Timestamp && column(resultSetId, columnId).sqlType == Types.TIME)
			return new java.sql.Time(((Timestamp) v).getTime()).toString();
		// With zero nanos Timestamp.toString ends in ".0", and cutting the last two characters
		// drops it; a nonzero fraction is kept as printed.
		if (v instanceof Timestamp && ((Timestamp) v).getNanos() == 0)
			return v.toString().substring(0, v.toString().length() - 2);
		// toPlainString writes a value held as 1E+3 as "1000".
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		return v == null ? null : v.toString();
	}

	/**
	 * @return the value as text, "(null)" for NULL
	 */
	public String asFormattedString(int index, int resultSetId, int rowId, int columnId)
	{
		String s = asPlainString(index, resultSetId, rowId, columnId);
		return s == null ? "(null)" : s; //$NON-NLS-1$
	}

	/**
	 * @param columnDefs the {@link Column}s
	 */
	@SuppressWarnings("unchecked")
	public synchronized int addResultSet(Collection columnDefs, EnumResultSetType resultSetType)
	{
		// Copies the definitions into a new list so later changes to the caller's collection do
		// not alter the set; on an empty container the first call returns 0, the second 1.
		resultSets.add(new Data(new ArrayList<Column>(columnDefs), resultSetType));
		return resultSets.size() - 1;
	}

	private synchronized void insert(int resultSetId, int columnId, Object value)
	{
		Data data = resultSets.get(resultSetId);
		// A value for column 0 opens a new row of nulls and the other columns fill the newest row,
		// so each row must be inserted starting at column 0; a first insert at another column
		// finds no row and throws IndexOutOfBoundsException. Example: with 3 columns, inserting
		// columns 0, 1, 2, 0 leaves two rows, the second holding only its first value.
		if (columnId == 0)
			data.rows.add(new Object[data.columns.size()]);
		data.rows.get(data.rows.size() - 1)[columnId] = value;
	}

	public void insertString(int resultSetId, int columnId, String aString, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : aString);
	}

	public void insertLong(int resultSetId, int columnId, long aLong, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : Long.valueOf(aLong));
	}

	public void insertDouble(int resultSetId, int columnId, double aDouble, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : Double.valueOf(aDouble));
	}

	public void insertFloat(int resultSetId, int columnId, float aFloat, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : Float.valueOf(aFloat));
	}

	public void insertTimestamp(int resultSetId, int columnId, Timestamp aTimestamp, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : aTimestamp);
	}

	public void insertDecimal(int resultSetId, int columnId, BigDecimal value, boolean isNull)
	{
		insert(resultSetId, columnId, isNull ? null : value);
	}

	public void insertEmpty(int resultSetId, int columnId, boolean isNull)
	{
		// When isNull is false an empty string is stored rather than NULL.
		insert(resultSetId, columnId, isNull ? null : ""); //$NON-NLS-1$
	}

	public synchronized void deleteRow(int index, int resultSetId, int rowId)
	{
		resultSets.get(resultSetId).rows.remove(rowId);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareItems(int index, int resultSetId, int columnId, int row1, int row2)
	{
		// Both values of the column must be comparable with each other; mixed types throw
		// ClassCastException.
		Comparable v1 = (Comparable) value(resultSetId, row1, columnId);
		Comparable v2 = (Comparable) value(resultSetId, row2, columnId);
		// NULL sorts before any value and equals another NULL: (null, 5) gives -1, (5, null) gives
		// 1.
		if (v1 == null || v2 == null)
			return v1 == v2 ? 0 : v1 == null ? -1 : 1;
		return v1.compareTo(v2);
	}

	public void sort(int index, int resultSetId, Collection sortDef)
	{
		throw new UnsupportedOperationException("the engine's results are not sorted"); //$NON-NLS-1$
	}

	public void reSort(int index, int resultSetId)
	{
		throw new UnsupportedOperationException("the engine's results are not sorted"); //$NON-NLS-1$
	}

	public boolean isSorted(int index, int resultSetId)
	{
		return false;
	}

	public Collection getSortDef(int index, int resultSetId)
	{
		return null;
	}

	/**
	 * @return the first row from searchStart on whose value as text contains aString, or -1
	 */
	public synchronized int findString(int index, int resultSetId, int columnId, String aString, int searchStart)
	{
		// A negative start is raised to 0, and the row count is read again on each pass. Matching
		// uses asPlainString, so dates, times and decimals are searched in that text form;
		// searching "10" from -3 checks rows from 0 on and returns the first whose text contains
		// it.
		for (int row = Math.max(searchStart, 0); row < getNumberOfRows(index, resultSetId); row++)
		{
			String s = asPlainString(index, resultSetId, row, columnId);
			if (s != null && s.contains(aString))
				return row;
		}
		return -1;
	}

	public void trackRearrangedRows(int index, int resultSetId, int baseIndex, int[] rowIdsList)
	{
		throw new UnsupportedOperationException("the engine's results are not sorted"); //$NON-NLS-1$
	}

	public synchronized int createNewIndex()
	{
		// The pre-increment makes the first id 1.
		indexes.add(Integer.valueOf(++lastIndex));
		return lastIndex;
	}

	public int createNewIndexAsCopyOfIndex(int baseIndex)
	{
		// Copies nothing, since every index shows the same rows.
		return createNewIndex();
	}

	/**
	 * @return true when it was the last index: the container is to be cleaned up
	 */
	public synchronized boolean destroyIndex(int index)
	{
		// Returns true also when the id was unknown but no index remains.
		indexes.remove(Integer.valueOf(index));
		return indexes.isEmpty();
	}

	public void startUsingCacheFile()
	{
		// the results stay in memory
	}

	public String getStringAdditional(int index, int resultSetId, int rowId, int columnId)
	{
		return null;
	}

	public long getLongAdditional(int index, int resultSetId, int rowId, int columnId)
	{
		return 0;
	}

	public void insertStringAdditional(int resultSetId, int columnId, String value)
	{
		throw new UnsupportedOperationException("no COMPUTE BY results over JDBC"); //$NON-NLS-1$
	}

	public void insertLongAdditional(int resultSetId, int columnId, long value)
	{
		throw new UnsupportedOperationException("no COMPUTE BY results over JDBC"); //$NON-NLS-1$
	}

	/**
	 * The linked container is only stored here per result set; no other method of this class reads
	 * it.
	 */
	public synchronized DataContainer getConnectedContainer(int resultSetId)
	{
		return resultSets.get(resultSetId).connected;
	}

	public synchronized void setConnectedContainer(int resultSetId, DataContainer connContainer)
	{
		resultSets.get(resultSetId).connected = connContainer;
	}
}
