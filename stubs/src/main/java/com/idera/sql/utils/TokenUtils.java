// Stand-in for the outside SQL parser's token helpers: token type tests used by the SQL editor's token scanner.
package com.idera.sql.utils;

import com.idera.sqlparsers.GenericLexer;

public final class TokenUtils
{
	private TokenUtils()
	{
	}

	public static boolean isEOF(int tokenType)
	{
		return tokenType == antlr.Token.EOF_TYPE;
	}

	public static boolean isNumber(int tokenType)
	{
		return tokenType == GenericLexer.INTEGER || tokenType == GenericLexer.DECIMAL;
	}
}
