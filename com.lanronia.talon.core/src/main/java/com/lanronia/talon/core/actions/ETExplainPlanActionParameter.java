package com.lanronia.talon.core.actions;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What to explain: a statement (and a second one to compare with) on a datasource, parsed as a user.
 */
public class ETExplainPlanActionParameter
{
	private final String datasourceID;
	private final String statement;
	private String rightStatement;
	private final Collection<String> users = new ArrayList<String>();
	private String parsingUser;

	public ETExplainPlanActionParameter(String datasourceID, String statement)
	{
		this.datasourceID = datasourceID;
		this.statement = statement;
	}

	public String getDatasourceID()
	{
		return datasourceID;
	}

	public String getStatement()
	{
		return statement;
	}

	/**
	 * @return the statement to compare with, or null
	 */
	public String getRightStatement()
	{
		return rightStatement;
	}

	public void setRightStatement(String rightStatement)
	{
		this.rightStatement = rightStatement;
	}

	/**
	 * @return the users the statement can be parsed as
	 */
	public Collection<String> getUsers()
	{
		return users;
	}

	public String getParsingUser()
	{
		return parsingUser;
	}

	public void setParsingUser(String parsingUser)
	{
		this.parsingUser = parsingUser;
	}
}
