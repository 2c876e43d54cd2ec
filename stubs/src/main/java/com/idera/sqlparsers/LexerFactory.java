// Stand-in for the outside SQL parser's lexer factory: gives the SQL editor a lexer for a dialect.
package com.idera.sqlparsers;

import com.idera.sql.model.infrastructure.EnumParserVersion;

import java.io.Reader;

public final class LexerFactory
{
	private LexerFactory()
	{
	}

	/** Returns a new lexer over the given input; a null version means the generic dialect. */
	public static GenericLexer getLexer(EnumParserVersion version, Reader in)
	{
		return new GenericLexer(in, version == null ? EnumParserVersion.GENERIC : version);
	}
}
