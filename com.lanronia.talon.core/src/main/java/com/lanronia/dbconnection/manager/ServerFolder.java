/*
 * Holds a folder name, its child folders and the servers placed directly in it, forming the tree
 * that ServerManager walks recursively.
 */
package com.lanronia.dbconnection.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * A folder of registered servers, with sub-folders.
 */
public class ServerFolder
{
	private String name;
	private final List<ServerFolder> subFolders = new ArrayList<ServerFolder>();
	private final List<ServerIdentifier> sids = new ArrayList<ServerIdentifier>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void addSubFolder(ServerFolder folder)
	{
		subFolders.add(folder);
	}

	/**
	 * Nothing here rejects a duplicate or a null entry.
	 */
	public void addSID(ServerIdentifier sid)
	{
		sids.add(sid);
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change the folder.
	 */
	public Collection<ServerFolder> getSubFolders()
	{
		return subFolders;
	}

	/**
	 * @return the servers of this folder, not of its sub-folders
	 */
	public Collection<ServerIdentifier> getSIDs()
	{
		return sids;
	}

	public String toString()
	{
		return name;
	}
}
