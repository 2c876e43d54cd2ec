package com.lanronia.talon.core.objectlookup;

import java.util.Collections;
import java.util.List;

import com.lanronia.objectindex.ObjectIdentifierRecord;

/**
 * An object search: the selection it runs on the object index, and the records it found last.
 */
public class DatabaseObjectFilter
{
	private final Object indexSelection;
	private List<ObjectIdentifierRecord> lastResults = Collections.emptyList();

	public DatabaseObjectFilter(Object indexSelection)
	{
		this.indexSelection = indexSelection;
	}

	public Object getIndexSelection()
	{
		return indexSelection;
	}

	public List<ObjectIdentifierRecord> getLastResults()
	{
		return lastResults;
	}

	public void setLastResults(List<ObjectIdentifierRecord> lastResults)
	{
		this.lastResults = lastResults;
	}
}
