// Stand-in for the outside SQL parser's dialect enum: the dialects the SQL editor and core pick a lexer by.
package com.idera.sql.model.infrastructure;

public enum EnumParserVersion
{
	GENERIC, ORACLE, DB2, SQLSERVER, SYBASE, MYSQL, POSTGRESQL
}
