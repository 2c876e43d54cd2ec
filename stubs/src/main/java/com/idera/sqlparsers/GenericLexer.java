// Stand-in for the outside SQL parser's lexer: a small hand-written SQL lexer used by the SQL editor's syntax colouring.
package com.idera.sqlparsers;

import antlr.ANTLRHashString;
import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.CommonHiddenStreamToken;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

import com.idera.sql.model.infrastructure.EnumParserVersion;

import java.io.Reader;
import java.util.Hashtable;
import java.util.List;

/**
 * Splits SQL text into tokens without dropping anything: white space, comments and unknown characters are
 * tokens too, so the token texts put end to end give back the input. Unterminated strings and comments run
 * to the end of the input. Identifiers that are keywords get the keyword's type from the literals table.
 */
public class GenericLexer extends CharScanner
{
	public static final int WS = 4;
	public static final int IDENT = 5;
	public static final int OPERATOR = 6;
	public static final int SL_COMMENT = 14;
	public static final int ML_COMMENT = 15;
	public static final int HINT = 16;
	public static final int ML_COMMENT_UNTERMINATED = 17;
	public static final int HASH_COMMENT = 18;
	public static final int STRING = 21;
	public static final int NATIONAL_STRING = 22;
	public static final int QUOTED_IDENT = 23;
	public static final int SPECIAL_STRING = 24;
	public static final int INTEGER = 25;
	public static final int DECIMAL = 26;
	/** Keywords get the types FIRST_KEYWORD, FIRST_KEYWORD + 1, ... in the order of the keyword list. */
	public static final int FIRST_KEYWORD = 100;

	private static final String[] KEYWORDS = ("select from where create table view procedure function trigger "
		+ "package body begin end declare insert update delete merge drop alter truncate into values as and or "
		+ "not null is in out inout returns return language replace if exists call exec execute set join inner "
		+ "outer left right full cross on using order by group having union intersect except minus all distinct "
		+ "case when then else elsif loop while for do each row with like between asc desc limit offset top "
		+ "primary key foreign references constraint unique check default index sequence grant revoke commit "
		+ "rollback savepoint transaction use database schema cursor open close fetch exception raise go "
		+ "int integer smallint bigint decimal numeric float real double char varchar nchar nvarchar varchar2 "
		+ "text clob blob date time timestamp boolean true false").split(" ");

	private static final List<String> TWO_CHAR_OPERATORS = List.of("<=", ">=", "<>", "!=", "||", ":=", "::", "=>");

	private final EnumParserVersion version;

	public GenericLexer(Reader in, EnumParserVersion version)
	{
		super(new CharBuffer(in));
		this.version = version;
		tokenObjectClass = CommonHiddenStreamToken.class;
		caseSensitiveLiterals = false;
		literals = new Hashtable<Object, Object>();
		for (int i = 0; i < KEYWORDS.length; i++)
		{
			literals.put(new ANTLRHashString(KEYWORDS[i], this), Integer.valueOf(FIRST_KEYWORD + i));
		}
	}

	@Override
	public Token nextToken() throws TokenStreamException
	{
		try
		{
			resetText();
			int line = getLine();
			int column = getColumn();
			int type = scan();
			Token token = makeToken(type);
			token.setLine(line);
			token.setColumn(column);
			if (type != Token.EOF_TYPE)
			{
				token.setText(getText());
			}
			return token;
		}
		catch (CharStreamException e)
		{
			throw new TokenStreamIOException(new java.io.IOException(e.getMessage(), e));
		}
	}

	private int scan() throws CharStreamException
	{
		char c = LA(1);
		char c2 = LA(2);
		if (c == EOF_CHAR)
		{
			return Token.EOF_TYPE;
		}
		if (Character.isWhitespace(c))
		{
			while (Character.isWhitespace(LA(1)))
			{
				step();
			}
			return WS;
		}
		if ((c == '-' && c2 == '-') || (c == '#' && version == EnumParserVersion.MYSQL))
		{
			while (LA(1) != '\n' && LA(1) != '\r' && LA(1) != EOF_CHAR)
			{
				consume();
			}
			return c == '#' ? HASH_COMMENT : SL_COMMENT;
		}
		if (c == '/' && c2 == '*')
		{
			return blockComment();
		}
		if (c == '\'')
		{
			return quoted('\'', STRING);
		}
		if ((c == 'n' || c == 'N' || c == 'x' || c == 'X') && c2 == '\'')
		{
			consume();
			return quoted('\'', (c == 'n' || c == 'N') ? NATIONAL_STRING : SPECIAL_STRING);
		}
		if (c == '"' || (c == '`' && version == EnumParserVersion.MYSQL))
		{
			return quoted(c, QUOTED_IDENT);
		}
		if (c == '[' && (version == EnumParserVersion.SQLSERVER || version == EnumParserVersion.SYBASE))
		{
			return quoted(']', QUOTED_IDENT);
		}
		if (c == '$' && version == EnumParserVersion.POSTGRESQL)
		{
			int length = dollarTagLength();
			if (length > 0)
			{
				return dollarQuoted(length);
			}
		}
		if (isDigit(c) || (c == '.' && isDigit(c2)))
		{
			return number();
		}
		if (Character.isLetter(c) || c == '_' || c == '@' || (c == '#' && version != EnumParserVersion.MYSQL))
		{
			while (isIdentPart(LA(1)))
			{
				consume();
			}
			return testLiteralsTable(IDENT);
		}
		consume();
		if (TWO_CHAR_OPERATORS.contains(new String(new char[] { c, c2 })))
		{
			consume();
		}
		return OPERATOR;
	}

	/** Consumes one character, counting lines. */
	private void step() throws CharStreamException
	{
		char c = LA(1);
		consume();
		if (c == '\n' || (c == '\r' && LA(1) != '\n'))
		{
			newline();
		}
	}

	private int blockComment() throws CharStreamException
	{
		consume();
		consume();
		int type = (LA(1) == '+') ? HINT : ML_COMMENT;
		while (LA(1) != EOF_CHAR)
		{
			if (LA(1) == '*' && LA(2) == '/')
			{
				consume();
				consume();
				return type;
			}
			step();
		}
		return ML_COMMENT_UNTERMINATED;
	}

	/** Consumes the opening character, then up to the close character; a doubled close character is part of the text. */
	private int quoted(char close, int type) throws CharStreamException
	{
		consume();
		while (LA(1) != EOF_CHAR)
		{
			char c = LA(1);
			step();
			if (c == '\\' && version == EnumParserVersion.MYSQL && LA(1) != EOF_CHAR)
			{
				step();
			}
			else if (c == close)
			{
				if (LA(1) != close)
				{
					return type;
				}
				step();
			}
		}
		return type;
	}

	/** Length of a PostgreSQL dollar-quote delimiter ($$ or $tag$) at the input, 0 if there is none. */
	private int dollarTagLength() throws CharStreamException
	{
		if (isDigit(LA(2)))
		{
			return 0;
		}
		int k = 2;
		while (Character.isLetterOrDigit(LA(k)) || LA(k) == '_')
		{
			k++;
		}
		return LA(k) == '$' ? k : 0;
	}

	private int dollarQuoted(int length) throws CharStreamException
	{
		StringBuilder delimiter = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			delimiter.append(LA(1));
			consume();
		}
		while (LA(1) != EOF_CHAR)
		{
			int i = 0;
			while (i < length && LA(i + 1) == delimiter.charAt(i))
			{
				i++;
			}
			if (i == length)
			{
				for (i = 0; i < length; i++)
				{
					consume();
				}
				return SPECIAL_STRING;
			}
			step();
		}
		return SPECIAL_STRING;
	}

	private int number() throws CharStreamException
	{
		if (LA(1) == '0' && (LA(2) == 'x' || LA(2) == 'X') && Character.digit(LA(3), 16) >= 0)
		{
			consume();
			consume();
			while (Character.digit(LA(1), 16) >= 0)
			{
				consume();
			}
			return INTEGER;
		}
		int type = INTEGER;
		digits();
		if (LA(1) == '.')
		{
			consume();
			digits();
			type = DECIMAL;
		}
		boolean signed = LA(2) == '+' || LA(2) == '-';
		if ((LA(1) == 'e' || LA(1) == 'E') && isDigit(LA(signed ? 3 : 2)))
		{
			consume();
			if (signed)
			{
				consume();
			}
			digits();
			type = DECIMAL;
		}
		return type;
	}

	private void digits() throws CharStreamException
	{
		while (isDigit(LA(1)))
		{
			consume();
		}
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private boolean isIdentPart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@'
			|| (c == '#' && version != EnumParserVersion.MYSQL);
	}
}
