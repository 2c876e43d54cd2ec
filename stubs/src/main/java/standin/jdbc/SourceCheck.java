// Stand-in for the compiler of a database server that can't be had on these machines (see README "Stand-ins"): the
// check of a stored routine's source that the stand-in servers compile with.
package standin.jdbc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a routine's source (PL/SQL or SQL PL): brackets pair and each block has its END. Blocks are BEGIN and CASE and,
 * in PL/SQL, DECLARE and the body after a unit's IS or AS; END IF, END LOOP, END WHILE, END REPEAT and END FOR close
 * blocks that are not counted.
 */
final class SourceCheck
{
	private static final List<String> UNCOUNTED = Arrays.asList("IF", "LOOP", "WHILE", "REPEAT", "FOR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private SourceCheck()
	{}

	/**
	 * @return the words (upper-case; quoted names keep their quotes) and symbols of the source, each {offset, text},
	 *         without literals and comments
	 */
	static List<Object[]> tokens(String s)
	{
		List<Object[]> tokens = new ArrayList<Object[]>();
		int n = s.length();
		for (int i = 0; i < n;)
		{
			char c = s.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
				i++;
			else if (s.startsWith("--", i)) //$NON-NLS-1$
				i = end(s, s.indexOf('\n', i), 0);
			else if (s.startsWith("/*", i)) //$NON-NLS-1$
				i = end(s, s.indexOf("*/", i + 2), 2); //$NON-NLS-1$
			else if (c == '\'')
			{
				int j = s.indexOf('\'', i + 1);
				while (j >= 0 && j + 1 < n && s.charAt(j + 1) == '\'')
					j = s.indexOf('\'', j + 2);
				i = end(s, j, 1);
			}
			else if (c == '"')
			{
				i = end(s, s.indexOf('"', i + 1), 1);
				tokens.add(new Object[] { Integer.valueOf(start), s.substring(start, i) });
			}
			else if (Character.isLetter(c))
			{
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0)) //$NON-NLS-1$
					i++;
				tokens.add(new Object[] { Integer.valueOf(start), s.substring(start, i).toUpperCase() });
			}
			else
			{
				i++;
				if (!Character.isDigit(c))
					tokens.add(new Object[] { Integer.valueOf(start), String.valueOf(c) });
			}
		}
		return tokens;
	}

	private static int end(String s, int index, int length)
	{
		return index < 0 ? s.length() : index + length;
	}

	/**
	 * @return the names the tokens hold (words, and quoted names without their quotes)
	 */
	static Set<String> names(List<Object[]> tokens)
	{
		Set<String> names = new HashSet<String>();
		for (Object[] token : tokens)
			names.add(((String) token[1]).replace("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
		return names;
	}

	/**
	 * @param plsql whether the source is PL/SQL (DECLARE and a unit's IS or AS open blocks)
	 * @return the first error, {line, position (both from 1), the symbol found (null: the end of the source), the one
	 *         expected (or null)}: a bracket that does not pair, an END with no block, a block or bracket open at the
	 *         end; null when there is none
	 */
	static Object[] check(String source, List<Object[]> tokens, boolean plsql)
	{
		Deque<Boolean> blocks = new ArrayDeque<Boolean>(); // per open block: whether its BEGIN came
		int brackets = 0;
		boolean header = false;
		for (int i = 0; i < tokens.size(); i++)
		{
			int at = ((Integer) tokens.get(i)[0]).intValue();
			String t = (String) tokens.get(i)[1];
			String next = i + 1 < tokens.size() ? (String) tokens.get(i + 1)[1] : ""; //$NON-NLS-1$
			if (t.equals("(")) //$NON-NLS-1$
				brackets++;
			else if (t.equals(")") && --brackets < 0) //$NON-NLS-1$
				return error(source, at, t, null);
			else if (t.equals(";") && brackets > 0) //$NON-NLS-1$
				return error(source, at, t, ")"); //$NON-NLS-1$
			else if (t.equals(";")) //$NON-NLS-1$
				header = false;
			else if (t.equals("PROCEDURE") || t.equals("FUNCTION") || t.equals("PACKAGE")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				header = true;
			else if (plsql && ((t.equals("IS") || t.equals("AS")) && header && brackets == 0 || t.equals("DECLARE"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				blocks.push(Boolean.FALSE);
				header = false;
			}
			else if (t.equals("BEGIN")) //$NON-NLS-1$
			{
				if (!blocks.isEmpty() && !blocks.peek().booleanValue())
					blocks.pop();
				blocks.push(Boolean.TRUE);
			}
			else if (t.equals("CASE")) //$NON-NLS-1$
				blocks.push(Boolean.TRUE);
			else if (t.equals("END") && UNCOUNTED.contains(next)) //$NON-NLS-1$
				i++;
			else if (t.equals("END") && blocks.isEmpty()) //$NON-NLS-1$
				return error(source, at, t, null);
			else if (t.equals("END")) //$NON-NLS-1$
			{
				blocks.pop();
				i += next.equals("CASE") ? 1 : 0; //$NON-NLS-1$
			}
		}
		if (brackets > 0 || !blocks.isEmpty())
			return error(source, source.length(), null, brackets > 0 ? ")" : "END"); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	private static Object[] error(String source, int offset, String symbol, String expected)
	{
		int lineStart = source.lastIndexOf('\n', offset - 1) + 1;
		int line = 1;
		for (int i = 0; i < lineStart; i++)
			line += source.charAt(i) == '\n' ? 1 : 0;
		return new Object[] { Integer.valueOf(line), Integer.valueOf(offset - lineStart + 1), symbol, expected };
	}
}
