package com.lanronia.objectindex;

import java.util.List;

/**
 * Receives the records a selection found.
 */
public interface ISelectorCallback
{
	public void setResults(List<ObjectIdentifierRecord> results);
}
