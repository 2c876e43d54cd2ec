package com.lanronia.dbconnection.manager;

import java.util.ArrayList;
import java.util.List;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * The registered servers, in folders.
 */
public class ServerManager
{
	private final ServerFolder rootFolder;

	public ServerManager(ServerFolder rootFolder)
	{
		this.rootFolder = rootFolder;
	}

	public ServerFolder getRootFolder()
	{
		return rootFolder;
	}

	/**
	 * @return every server of every folder
	 */
	public List<ServerIdentifier> getServers()
	{
		List<ServerIdentifier> servers = new ArrayList<ServerIdentifier>();
		collect(rootFolder, servers);
		return servers;
	}

	private static void collect(ServerFolder folder, List<ServerIdentifier> servers)
	{
		servers.addAll(folder.getSIDs());
		for (ServerFolder sub : folder.getSubFolders())
			collect(sub, servers);
	}

	/**
	 * @return the server with the alias (ignoring case), or null
	 */
	public ServerIdentifier getServer(String alias)
	{
		for (ServerIdentifier sid : getServers())
		{
			if (sid.getAlias().equalsIgnoreCase(alias))
				return sid;
		}
		return null;
	}
}
