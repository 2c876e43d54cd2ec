package com.lanronia.talon.core.objectlookup;

import java.util.Collections;
import java.util.List;

import com.lanronia.objectindex.ObjectIdentifierRecord;
import com.lanronia.objectindex.ObjectSelection;

/**
 * An object search: the selection it runs on the object index, and the records it found last.
 */
public class DatabaseObjectFilter
{
	private final ObjectSelection indexSelection;
	private List<ObjectIdentifierRecord> lastResults = Collections.emptyList();

	public DatabaseObjectFilter(ObjectSelection indexSelection)
	{
		this.indexSelection = indexSelection;
	}

	public ObjectSelection getIndexSelection()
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
