package com.lanronia.dbconnection.ui;

/**
 * Tells which product of the family runs. This build is the database development product, not SQL Query Tuner.
 */
public final class ProductHelper
{
	private ProductHelper()
	{}

	public static boolean isProductSQLQueryTuner()
	{
		return false;
	}
}
