package com.lanronia.sqlengine.framework;

/**
 * Contains handy constants and default values associated with File Export.
 */
public final class DataFileWriterConfigurationInfo {
    public static final String DEL_COMMA = ","; //$NON-NLS-1$
    public static final String DEL_PIPE = "|"; //$NON-NLS-1$
    public static final String DEL_SEMI = ";"; //$NON-NLS-1$
    public static final String DEL_SINGLEQ = "'"; //$NON-NLS-1$
    public static final String DEL_DOUBLEQ = "\""; //$NON-NLS-1$
    /**
     * These three are tokens in braces, not the characters themselves, so whatever reads
     * fieldDelimiter has to map them.
     */
    public static final String DEL_TAB = "{tab}"; //$NON-NLS-1$
    public static final String DEL_NONE = "{none}"; //$NON-NLS-1$
    public static final String DEL_SPACE = "{space}"; //$NON-NLS-1$

    public static final String CSV = "csv"; //$NON-NLS-1$
    public static final String TXT = "txt"; //$NON-NLS-1$
    public static final String PPE = "ppe"; //$NON-NLS-1$
    public static final String TAB = "tab"; //$NON-NLS-1$

    /**
     * Empty until setFilename is called; note that the getter is getFile.
     */
    private String file = ""; //$NON-NLS-1$
    /**
     * Defaults: comma-separated fields, quoted with a double quote, with a header row, overwriting
     * the file and without SQL text.
     */
    private String fieldDelimiter = DEL_COMMA;
    private String textQualifier = DEL_DOUBLEQ;
    private boolean includeColumnNames = true;
    private boolean includeSQLText = false;
    private boolean append = false;
    /**
     * Set separately from includeSQLText, so that flag can be true while this is still null.
     */
    private String sqlText = null;
    private boolean suppressMessages = false;

    /**
     * @return the fieldDelimiter
     */
    public String getFieldDelimiter() {
        return this.fieldDelimiter;
    }

    /**
     * @param fieldDelimiter
     *            the fieldDelimiter to set
     */
    public void setFieldDelimiter(String fieldDelimiter) {
        this.fieldDelimiter = fieldDelimiter;
    }

    /**
     * @return the filename
     */
    public String getFile() {
        return this.file;
    }

    /**
     * @param file
     *            the filename to set
     */
    public void setFilename(String file) {
        this.file = file;
    }

    /**
     * @return the textQualifier
     */
    public String getTextQualifier() {
        return this.textQualifier;
    }

    /**
     * @param textQualifier
     *            the textQualifier to set
     */
    public void setTextQualifier(String textQualifier) {
        this.textQualifier = textQualifier;
    }

    /**
     * @return the includeColumnNames
     */
    public boolean getIncludeColumnNames() {
        return this.includeColumnNames;
    }

    /**
     * @param includeColumnNames
     *            the includeColumnNames to set
     */
    public void setIncludeColumnNames(boolean includeColumnNames) {
        this.includeColumnNames = includeColumnNames;
    }

    /**
     * @param append
     *            the append to set
     */
    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * @return the append
     */
    public boolean getAppend() {
        return this.append;
    }

    /**
     * @return the includeSQLText
     */
    public boolean getIncludeSQLText() {
        return this.includeSQLText;
    }

    public void setIncludeSQLText(boolean includeSQLText) {
        this.includeSQLText = includeSQLText;
    }

    /**
     * @return the sqlText
     */
    public String getSQLText() {
        return this.sqlText;
    }

    /**
     * @param sqlText
     *            the sqlText to set
     */
    public void setSQLText(String sqlText) {
        this.sqlText = sqlText;
    }

    public void setSuppressMessages(boolean suppressMessages) {
        this.suppressMessages = suppressMessages;
    }

    public boolean isSuppressMessages() {
        return this.suppressMessages;
    }
}
