/*
 * Row cursor that adds formatted output: asString reads the current row's field as formatted text
 * from the storage container, and getRowLabel turns the 0-based row into a 1-based label, e.g. row
 * 0 gives "1".
 */
package com.lanronia.sqlengine;

public class FormatIterator extends RowIterator {
    public FormatIterator(DataStorage parent,
            int resultSetId,
            int startPos)
    {
        super(parent, resultSetId, startPos);
    }
    
    public FormatIterator(DataStorage parent, int resultSetId)
    {
        super(parent, resultSetId, 0);
    }
    
    public String asString(int field)
    {
        return dataStorage.container.asFormattedString(this.dataStorage.index, this.resultSetId, this.row, field);
    }
    
    public String getRowLabel()
    {
        return String.valueOf(row + 1);
    }
}
