package com.lanronia.talon.ui.sql;

import antlr.CommonHiddenStreamToken;
import antlr.TokenStreamException;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.sql.syntax.SQLSyntaxColorFontProvider;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.utils.TokenUtils;
import com.idera.sqlparsers.GenericLexer;
import com.idera.sqlparsers.LexerFactory;

import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * SQLLexerTokenScanner is an implementation of the ITokenScanner interface. The
 * scanner holds a reference to the active parser version's token lexer in order
 * to recognize input tokens.
 * 
 * 
 */
public class SQLLexerTokenScanner implements IPartitionTokenScanner
{
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
		SQLLexerTokenScanner.class);

	// Parser version.
	private EnumParserVersion parserVersion;

	// Active lexer.
	private GenericLexer lexer;

	// The latest token consumed from the input set.
	private CommonHiddenStreamToken token;

	// Offset into the input string.
	private int offset;

	/**
	 * Builds a new token scanner with the given parser version as its lexer
	 * delegate.
	 * 
	 * @param parserVersion
	 */
	public SQLLexerTokenScanner(EnumParserVersion parserVersion)
	{
		this.parserVersion = parserVersion;
	}

	/**
	 * Sets the target region string, delegating to the setRange method.
	 * 
	 * @param document
	 * @param offset
	 * @param length
	 * @param contentType
	 * @param partitionOffset
	 */
	@Override
	public void setPartialRange(
		IDocument document, int offset, int length, String contentType,
		int partitionOffset)
	{
		setRange(document, offset, length);
	}

	/**
	 * Sets the current working region.
	 * 
	 * @param document
	 * @param offset
	 * @param length
	 */
	@Override
	public void setRange(IDocument document, int offset, int length)
	{
		// Token offsets are document positions: they start at the region offset and advance by
		// each token's text length, so they stay aligned only while the lexer returns every
		// character of the region as token text.
		this.offset = offset;

		try
		{
			// The lexer sees only the region's text, so a fresh lexer is built for every range and
			// no lexer state carries over between ranges.
			lexer = LexerFactory.getLexer(parserVersion, new StringReader(document.get(offset, length)));
			lexer.rewind(0);
		}
		catch (BadLocationException ble)
		{
			// Ignore.
		}
	}

	/**
	 * Returns the length of the current token.
	 * 
	 * @return int
	 */
	@Override
	public int getTokenLength()
	{
		// A token without text counts as zero length.
		return (token.getText() == null) ? 0 : token.getText().length();
	}

	/**
	 * Returns the offset of the current token relative to the target region.
	 * 
	 * @return int
	 */
	@Override
	public int getTokenOffset()
	{
		return offset;
	}

	/**
	 * Pops the next token from the working lexer and returns the token type.
	 * Returns Token.EOF if there are no more tokens left, or if the lexer fails.
	 * 
	 * @return the token type.
	 */
	@Override
	public IToken nextToken()
	{
		try
		{
			// Advances past the previous token before reading the next one. While token is null,
			// as before the first read or after EOF, the offset stays put; e.g. region at 100 with
			// previous token SELECT gives 106.
			offset = (token != null && token.getText() != null) ? offset + token.getText().length() : offset;
			token = (CommonHiddenStreamToken) lexer.nextToken();

			// End of input clears lexer and token and sets the offset to -1, so a new setRange
			// call is needed before scanning again.
			if (TokenUtils.isEOF(token.getType()))
			{
				lexer = null;
				token = null;
				offset = -1;

				return Token.EOF;
			}

			return new Token(getTokenTextAttribute());
		}
		catch (TokenStreamException tse)
		{
			log.error(tse.getLocalizedMessage(), tse);
			lexer = null;
			token = null;
			offset = -1;

			return Token.EOF;
		}
	}

	/**
	 * Returns the SQL token font for the current working token.
	 * 
	 * @return TextAttribute
	 */
	private TextAttribute getTokenTextAttribute()
	{
		int type = token.getType();

		switch (type)
		{
			// Single line comment token types.
			case GenericLexer.SL_COMMENT:
			case GenericLexer.HASH_COMMENT:
			{
				return SQLSyntaxColorFontProvider.getSingleLineCommentFont();
			}
			// Multiline comment token types.
			case GenericLexer.ML_COMMENT:
			case GenericLexer.HINT:
			case GenericLexer.ML_COMMENT_UNTERMINATED:
			case 19:
			{
				return SQLSyntaxColorFontProvider.getMultilineCommentFont();
			}
			// String token types.
			case GenericLexer.STRING:
			case GenericLexer.NATIONAL_STRING:
			case GenericLexer.QUOTED_IDENT:
			case GenericLexer.SPECIAL_STRING:
			{
				return SQLSyntaxColorFontProvider.getStringFont();
			}
			default:
			{
				// Number types are checked before the keyword lookup.
				if (TokenUtils.isNumber(type))
				{
					return SQLSyntaxColorFontProvider.getNumberFont();
				}

				// testLiteralsTable returns the given -1 when the lowercased text is not a
				// literal, so any larger value marks a keyword.
				if (lexer.testLiteralsTable(token.getText().toLowerCase(), -1) > -1)
				{
					return SQLSyntaxColorFontProvider.getKeywordFont();
				}

				return SQLSyntaxColorFontProvider.getDefaultFont();
			}
		}
	}
}
