package com.lanronia.talon.ui.sql.syntax;

import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.support.ETResourceManager;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * SQLSyntaxColorFontProvider enumerate each different text attribute at runtime
 * and provides access to the resulting maps.
 * 
 *
 */
public final class SQLSyntaxColorFontProvider
{
	// All text formats.
	private static TextAttribute keywordFont;
	private static TextAttribute defaultFont;
	private static TextAttribute stringFont;
	private static TextAttribute numberFont;
	private static TextAttribute multilineCommentFont;
	private static TextAttribute singleLineCommentFont;
	private static TextAttribute nonExecutableClFont;

	// Static block; fills in all available text formats.
	static
	{
		loadFonts();
	}

	/**
	 * Returns the keyword font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getKeywordFont()
	{
		return keywordFont;
	}

	/**
	 * Returns the default font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Returns the string font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getStringFont()
	{
		return stringFont;
	}

	/**
	 * Returns the number font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getNumberFont()
	{
		return numberFont;
	}

	/**
	 * Returns the multiline comment font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getMultilineCommentFont()
	{
		return multilineCommentFont;
	}

	/**
	 * Returns the single line font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getSingleLineCommentFont()
	{
		return singleLineCommentFont;
	}

	/**
	 * Returns the highlighted-but-not-executed command language font.
	 * 
	 * @return TextAttribute
	 */
	public static TextAttribute getNonExecutableClFont()
	{
		return nonExecutableClFont;
	}

	/**
	 * Loads all available fonts.
	 */
	public static void loadFonts()
	{
		keywordFont = getColorFont("SYNTAXCOLOR_KEYWORD"); //$NON-NLS-1$
		defaultFont = getColorFont("SYNTAXCOLOR_OTHER"); //$NON-NLS-1$
		stringFont = getColorFont("SYNTAXCOLOR_STRING"); //$NON-NLS-1$
		numberFont = getColorFont("SYNTAXCOLOR_NUMBER"); //$NON-NLS-1$
		multilineCommentFont = getColorFont("SYNTAXCOLOR_MULTILINE_COMMENT"); //$NON-NLS-1$
		singleLineCommentFont = getColorFont("SYNTAXCOLOR_SINGLE_COMMENT"); //$NON-NLS-1$
		nonExecutableClFont = getColorFont("SYNTAXCOLOR_NON_EXECUTABLE_CL"); //$NON-NLS-1$
	}

	/**
	 * Returns the active text attributes for the given key.
	 * 
	 * @param preferenceID
	 * @return TextAttribute
	 */
	private static TextAttribute getColorFont(String preferenceID)
	{
		RGB rgb;
		int font;

		final Preferences values = ETTalonUIPlugin.getDefault().getPluginPreferences();

		if (values.getBoolean(preferenceID + "_ENABLED")) //$NON-NLS-1$
		{
			rgb = basicGetColor(values.getString(preferenceID));
			font = getFont(preferenceID);
		}
		else
		{
			rgb = basicGetColor(values.getString("SYNTAXCOLOR_OTHER")); //$NON-NLS-1$
			font = SWT.NORMAL;
		}

		return new TextAttribute(ETResourceManager.getColor(rgb), null, font);
	}

    /**
     * Gets the color.
     * 
     * @param value The stored color value
     * @return the color, or PreferenceConverter.COLOR_DEFAULT_DEFAULT if the
     * value is empty or cannot be parsed
     */
    public static RGB basicGetColor(String value)
    {
        if ("".equals(value))                       //$NON-NLS-1$
        {
            return  PreferenceConverter.COLOR_DEFAULT_DEFAULT;
        }

        RGB color = StringConverter.asRGB(value, null);

        if (color == null)
        {
            color = PreferenceConverter.COLOR_DEFAULT_DEFAULT;
        }

        return color;
    }

	/**
	 * Gets the font.
	 * 
	 * @return the int descriptor of the font to use for the given key.
	 */
	private static int getFont(String key)
	{
		int font = SWT.NORMAL;
		final Preferences values = ETTalonUIPlugin.getDefault().getPluginPreferences();
		String suffixBold = "_BOLD"; //$NON-NLS-1$
		String suffixItalic = "_ITALIC"; //$NON-NLS-1$

		if (values.getBoolean(key + suffixBold)
				&& values.getBoolean(key + suffixItalic))
		{
			font = SWT.BOLD | SWT.ITALIC;
		}
		else if (values.getBoolean(key + suffixBold))
		{
			font = SWT.BOLD;
		}
		else if (values.getBoolean(key + suffixItalic))
		{
			font = SWT.ITALIC;
		}

		return font;
	}

	/**
	 * Default constructor, hidden from the outside world.
	 */
	private SQLSyntaxColorFontProvider()
	{
		super();
	}
}
