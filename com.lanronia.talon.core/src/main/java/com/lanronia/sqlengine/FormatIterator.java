package com.lanronia.sqlengine;

public class FormatIterator extends RowIterator {
    public FormatIterator(DataStorage parent,
            int id,
            int startPos)
    {
        super(parent, id, startPos);
    }
    
    public FormatIterator(DataStorage parent, int id)
    {
        super(parent, id, 0);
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
