package com.lanronia.talon.core.contrib;

/**
 * The Datasource Explorer, as the core reaches it.
 */
public interface IETDatasourceExplorerContrib
{
	/**
	 * Shows the datasource's node again as its content provider has it.
	 */
	public void updateNode(String datasourceID);
}
