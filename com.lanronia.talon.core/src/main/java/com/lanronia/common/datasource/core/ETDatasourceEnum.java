package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.commons.support.ValuedEnum;

/**
 * The kinds of nodes of the Datasource Explorer's top levels.
 */
public final class ETDatasourceEnum extends ValuedEnum
{
	private static final long serialVersionUID = 1L;

	public static final ETDatasourceEnum DATASOURCEGROUP = new ETDatasourceEnum("DATASOURCEGROUP", 1); //$NON-NLS-1$
	public static final ETDatasourceEnum DATASOURCE = new ETDatasourceEnum("DATASOURCE", 2); //$NON-NLS-1$

	private ETDatasourceEnum(String name, int value)
	{
		super(name, value);
	}
}
