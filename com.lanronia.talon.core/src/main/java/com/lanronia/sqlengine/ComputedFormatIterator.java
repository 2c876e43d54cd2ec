package com.lanronia.sqlengine;

/**
 * Specialized iterator class for EnumResultSetType.COMPUTED resultsets.
 * For a result column it looks up, in the connected computed container,
 * the column pair whose label matches the row label and whose number is
 * that result column, and returns the computed value found there.
 * If no such pair exists, an empty string is returned.
 */
public class ComputedFormatIterator extends FormatIterator {

    /**
     * Constructor.
     *
     * @param dataStorage pointer to the DataStorage object for which this object
     *  will provide the RowIterator
     * @param resultSetId index of the ResultSet object for which this object
     *  will provide the RowIterator
     * @param rowStart row from which the iterator starts
     */
    public ComputedFormatIterator(DataStorage dataStorage,
            int resultSetId, int rowStart) {

        super(dataStorage, resultSetId, rowStart);
    }

    /**
     * Constructor.
     *
     * @param dataStorage pointer to the DataStorage object for which this object
     *  will provide the RowIterator
     * @param resultSetId index of the ResutSet object for which this object
     *  will provide the RowIterator
     */
    public ComputedFormatIterator(DataStorage dataStorage, int resultSetId) {

        super(dataStorage, resultSetId);
    }

    /**
     * Computed result list can only contain string values for
     * label column and numbers for computed column.
     *
     * @see FormatIterator#asString(int)
     */
    @Override
    public String asString(int columnId) {
        int computedValueColumnIndex;
        // Long additional 1 is the row in the connected container that holds this row's computed
        // pairs. -1 means the old layout, read as a plain result; anything lower is invalid.
        int computedRow = (int)getLongAdditional(1);
        if (computedRow == -1) {
            //old state of computed result
            return super.asString(columnId);
        } else if (computedRow < -1) {
            //invalid state
            return "";
        }

        // Pair numbers count columns from 1, so result column 0 matches a pair holding 1.
        computedValueColumnIndex = getComputedValueColumnIndex(columnId + 1, computedRow);
        if (computedValueColumnIndex < 0) {
            return "";
        } else {
            // Read from resultset 0 of the connected container, with index -1 rather than this
            // storage's index.
            return this.dataStorage.container.getConnectedContainer(this.
                    resultSetId).
                    asFormattedString(-1, 0, computedRow,
                    computedValueColumnIndex);
        }
    }

    /**
     * Computed result list can only contain string values for
     * label column and numbers for computed column. This method simply
     * does what asString does. It does not apply locale-specific formatting
     * on any numeric values returned.
     *
     * @see FormatIterator#asString(int)
     */
    @Override
    public String asPlainString(int columnId) {
        int computedValueColumnIndex;
        // Same checks as asString; only the final formatting differs.
        int computedRow = (int)getLongAdditional(1);
        if (computedRow == -1) {
            //old state of computed result
            return super.asPlainString(columnId);
        } else if (computedRow < -1) {
            //invalid state
            return "";
        }

        computedValueColumnIndex = getComputedValueColumnIndex(columnId + 1, computedRow);
        if (computedValueColumnIndex < 0) {
            return "";
        } else {
            return this.dataStorage.container.getConnectedContainer(this.
                    resultSetId).
                    asPlainString(-1, 0, computedRow,
                    computedValueColumnIndex);
        }
    }


    /**
     *
     * @return The label or name of the item being computed. For example: count
     */
    @Override
    public String getRowLabel() {
        // String additional 0 holds the operation name that pair labels are matched against.
        return this.getStringAdditional(0);
    }

    /**
     * Gets the column number in the computed result list, which contains
     * the computed value. Its done by looping through the column pairs of the
     * computed row and finding the pair whose label matches the row label and
     * whose second column holds the number columnID.
     */
    private int getComputedValueColumnIndex(int columnID, int computedRow) {
        // Used as a resultset id: the pairs live in resultset 0 of the connected container.
        final int LABEL_COL = 0;
        int valueColumnIndex = -1;

        String operation = getRowLabel();
        final DataContainer computedSet = this.dataStorage.container.getConnectedContainer(this.
                resultSetId);
        final int COLUMNS_COUNT = computedSet.getNumberOfColumns(LABEL_COL);
        // Columns go in (value, number) pairs, so the count is expected to be even. For example, 6
        // columns give pairs (0,1), (2,3), (4,5).
        for (int iComputedColumn = 0; iComputedColumn < COLUMNS_COUNT;
                iComputedColumn += 2) {
            if (operation.equals(computedSet.getColumnLabel(LABEL_COL,
                    iComputedColumn)) && computedSet.getLong(-1, LABEL_COL,
                    computedRow, (iComputedColumn + 1)) == columnID) {
                //The pair has matched; the value is in the first column of the pair
                valueColumnIndex = iComputedColumn;
                // The first matching pair wins.
                break;
            }
        }
        // -1 when nothing matches; callers then return an empty string.
        return valueColumnIndex;
    }
}
