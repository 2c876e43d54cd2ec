package com.lanronia.common.datasource.core.model.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;

/**
 * A datasource or datasource-group node of the Datasource Explorer.
 */
public interface IETDatasourceNode
{
	public ETDatasourceEnum getType();

	/**
	 * @return the IETDatasource of a DATASOURCE node, the group of a DATASOURCEGROUP node
	 */
	public Object getData();
}
