/*
 * A mutable bag of settings for one SQL execution: batch sizing, a cache file, row, field and LOB
 * limits, a query timeout, error and commit behaviour, transaction and source ids, and output-file
 * options. Only getters and setters touch the fields, with no checks, so any int or reference is
 * accepted as given. The copy constructor and clone() build a copy field by field, so a caller can
 * change one instance without affecting the other, except for the shared file writer configuration
 * object.
 */
package com.lanronia.sqlengine;

import com.lanronia.sqlengine.framework.DataFileWriterConfigurationInfo;

public class ExecuteSQLParameters {

    private boolean useCacheFile;
    private int     cacheAtRecordNumber;
    private int     initialBatchSize;
    private int     batchSizeIncrement;
    private int     maxBatchSize;
    private String catalog;
    /**
     * These three are boxed, so null means no value was ever set and the getters then return null;
     * the setters for row size and timeout take an int, so once set they cannot be put back to
     * null through them.
     */
    private Integer maxRowSize;
    private Integer maxFieldSize;
    private Integer queryTimeout;
    private int maxBytesLOB;
    /**
     * Defaults for a new instance: syntax check and batch parser fallback off, auto-commit on,
     * append off, numeric fields 0 and references null apart from maxBytesLOB.
     */
    private boolean checkSyntaxWhenExecuting = false;
    private boolean useBatchParserIfNotParsed = false;
    private int maxErrorsBeforeAbort;
    private boolean connectionAutoCommit = true;
    private String transactionId;
    private String sourceId;
    private boolean appendResultsToFile = false;
    private DataFileWriterConfigurationInfo fileWriterConfigurations;    
    
    /**
     * 65536 bytes, which is 64 KiB; only the no-argument constructor applies it, and the copy
     * constructor takes the source's value instead.
     */
    public static final int DEFAULT_MAX_BYTES_LOB = 65536;
    
    public ExecuteSQLParameters()
    {
        this.maxBytesLOB = ExecuteSQLParameters.DEFAULT_MAX_BYTES_LOB;
    }
    
    /**
     * Copies every field from objToCopy, which must not be null. Strings and boxed Integers are
     * immutable, so sharing or rewrapping them gives the same observable result.
     */
    public ExecuteSQLParameters(ExecuteSQLParameters objToCopy)
    {
        this.useCacheFile = objToCopy.getUseCacheFile();
        this.cacheAtRecordNumber = objToCopy.getCacheAtRecordNumber();
        this.initialBatchSize = objToCopy.getInitialBatchSize();
        this.batchSizeIncrement = objToCopy.getBatchSizeIncrement();
        this.maxBatchSize = objToCopy.getMaxBatchSize();
        // A new String with equal content; null stays null.
        this.catalog = (objToCopy.getCatalog() != null) ? new String(objToCopy.getCatalog()) : null;
        this.maxRowSize = objToCopy.maxRowSize;
        // Rewrapped into a new Integer, while maxRowSize and queryTimeout copy the reference
        // directly; both keep null as null.
        this.maxFieldSize = (objToCopy.getMaxFieldSize() != null) ? new Integer(objToCopy.getMaxFieldSize().intValue()): null;
        this.queryTimeout = objToCopy.queryTimeout;
        this.maxBytesLOB = objToCopy.getMaxBytesLOB();
        this.checkSyntaxWhenExecuting = objToCopy.isCheckSyntaxWhenExecuting();
        this.useBatchParserIfNotParsed = objToCopy.isUseBatchParserIfNotParsed();
        this.maxErrorsBeforeAbort = objToCopy.getMaxErrorsBeforeAbort();
        this.connectionAutoCommit = objToCopy.isConnectionAutoCommit();
        this.sourceId = objToCopy.getSourceId();
        this.transactionId = objToCopy.getTransactionId();
        this.appendResultsToFile = objToCopy.appendResultsToFile();
        // Reference copy: the original and the copy point at the same configuration object, so
        // changes made to it through one are seen by the other.
        this.fileWriterConfigurations = objToCopy.getFileWriterConfigurations();
    }
    
    public int getMaxBytesLOB()
    {
        return this.maxBytesLOB;
    }
    
    /**
     * Builds the copy with the copy constructor rather than Object.clone, so no
     * CloneNotSupportedException can arise; callers get an Object and must cast it.
     */
    public Object clone() 
    {
        return new ExecuteSQLParameters(this);
    }
    
    public int getBatchSizeIncrement() {
        return batchSizeIncrement;
    }
    public void setBatchSizeIncrement(int batchSizeIncrement) {
        this.batchSizeIncrement = batchSizeIncrement;
    }
    public int getCacheAtRecordNumber() {
        return cacheAtRecordNumber;
    }
    public void setCacheAtRecordNumber(int cacheAtRecordNumber) {
        this.cacheAtRecordNumber = cacheAtRecordNumber;
    }
    public int getInitialBatchSize() {
        return initialBatchSize;
    }
    public void setInitialBatchSize(int initialBatchSize) {
        this.initialBatchSize = initialBatchSize;
    }
    public int getMaxBatchSize() {
        return maxBatchSize;
    }
    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }
    public boolean getUseCacheFile() {
        return useCacheFile;
    }
    public void setUseCacheFile(boolean useCacheFile) {
        this.useCacheFile = useCacheFile;
    }
    public String getCatalog() {
        return catalog;
    }
    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
    public void setMaxFieldSize(Integer maxFieldSize) {
		this.maxFieldSize = maxFieldSize;
	}
    public Integer getMaxFieldSize() {
		return maxFieldSize;
	}
    public boolean isCheckSyntaxWhenExecuting() {
		return checkSyntaxWhenExecuting;
	}
    public void setCheckSyntaxWhenExecuting(boolean checkSyntaxWhenExecuting) {
		this.checkSyntaxWhenExecuting = checkSyntaxWhenExecuting;
	}
    public boolean isUseBatchParserIfNotParsed() {
        return useBatchParserIfNotParsed;
    }
    public void setUseBatchParserIfNotParsed(boolean useBatchParserIfNotParsed) {
        this.useBatchParserIfNotParsed = useBatchParserIfNotParsed;
    }
	public int getMaxErrorsBeforeAbort() {
		return maxErrorsBeforeAbort;
	}
	public void setMaxErrorsBeforeAbort(int maxErrorsBeforeAbort) {
		this.maxErrorsBeforeAbort = maxErrorsBeforeAbort;
	}
    public boolean isConnectionAutoCommit() {
		return connectionAutoCommit;
	}
	public void setConnectionAutoCommit(boolean connectionAutoCommit) {
		this.connectionAutoCommit = connectionAutoCommit;
	}
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
	public String getTransactionId()
	{
		return this.transactionId;
	}
	public void setSourceId(String sourceId)
	{
		this.sourceId = sourceId;
	}
	public String getSourceId()
	{
		return this.sourceId;
	}
	public Integer getMaxRowSize() {
		return maxRowSize;
	}
	/**
	 * The int is autoboxed into the Integer field.
	 */
	public void setMaxRowSize(int maxRowSize) {
		this.maxRowSize = maxRowSize;
	}
	public Integer getQueryTimeout() {
		return queryTimeout;
	}
	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}
	
	/**
	 * The name has no get or is prefix, so JavaBeans introspection will not report it as the
	 * getter for the property that setAppendResultsToFile sets.
	 */
	public boolean appendResultsToFile() {
		return appendResultsToFile;
	}

	public void setAppendResultsToFile(boolean appendResultsToFile) {
		this.appendResultsToFile = appendResultsToFile;
	}

	public DataFileWriterConfigurationInfo getFileWriterConfigurations() {
		return fileWriterConfigurations;
	}

	public void setFileWriterConfigurations(DataFileWriterConfigurationInfo fileWriterConfigurations) {
		this.fileWriterConfigurations = fileWriterConfigurations;
	}
	
}
