package com.lanronia.talon.commons.beans;

/**
 * The settings of an export of a result set to a delimited file.
 */
public interface IETDataExportConfigInfo
{
	public String getFilename();

	/**
	 * @return the com.lanronia.sqlengine.DataStorage of the results
	 */
	public Object getDataStorage();

	public int getResultSetID();

	/**
	 * @return the delimiter, or "{space}" / "{tab}"
	 */
	public String getFieldDelimiter();

	public boolean getIncludeColumnNames();

	/**
	 * @return the text qualifier, or "{none}"
	 */
	public String getTextQualifier();
}
