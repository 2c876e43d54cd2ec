package com.lanronia.sqlengine;

/**
 * Contains information which describes the 'SQL' fragment that
 * was just executed.
 */
public class BatchInfo {

    private String batchText;

    /**
     * -1 by default; having this default value allows us to know when this
     * field was not set
     */
    private long beginLine = -1;

    /** -1 by default; see above for explanation */
    private long endLine = -1;

    /** -1 by default; see above for explanation */
    private long beginStreamPosition = -1;

    /** -1 by default; see above for explanation */
    private int firstResultSetId = -1;

    protected BatchInfo(String batchText, long beginLine, long endLine,
            int resultsetId) {
        this.batchText = batchText;
        this.beginLine = beginLine;
        this.endLine = endLine;
        this.firstResultSetId = resultsetId;
    }

    protected BatchInfo(String batchText, long beginStreamPosition,
            int resultsetId) {
        this.batchText = batchText;
        this.beginStreamPosition = beginStreamPosition;
        this.firstResultSetId = resultsetId;
    }

    public String getBatchText() {
        return batchText;
    }

    public long getBeginLine() {
        return beginLine;
    }

    public long getEndLine() {
        return endLine;
    }

    public long getBeginStreamPosition() {
        return beginStreamPosition;
    }

    public int getFirstResultSetId() {
        return firstResultSetId;
    }
    
    public void setFirstResultSetId(int id) {
        this.firstResultSetId = id;
    }
}
