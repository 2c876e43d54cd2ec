package com.lanronia.talon.commons.support;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

/**
 * Reads the internal XML configuration files of the plugins with commons-digester xmlrules.
 */
public final class ETConfigManager
{
	private ETConfigManager()
	{}

	/**
	 * Digest an internal XML file
	 *
	 * @param cl the class loader that holds both files and the classes they create
	 * @param digesterFile the digester rules file (a class loader path; a leading "/" is allowed)
	 * @param xmlFile the XML file itself
	 * @return the root object the digester built
	 */
	public static Object digestInternalXMLFile(ClassLoader cl, String digesterFile, String xmlFile)
	{
		URL url = cl.getResource(stripSlash(digesterFile));
		if (url == null)
		{
			throw new IllegalArgumentException("digester rules not found: " + digesterFile); //$NON-NLS-1$
		}

		Digester digester = DigesterLoader.createDigester(url);
		digester.setNamespaceAware(false);
		digester.setValidating(false);
		digester.setClassLoader(cl);

		InputStream stream = cl.getResourceAsStream(stripSlash(xmlFile));
		if (stream == null)
		{
			throw new IllegalArgumentException("configuration file not found: " + xmlFile); //$NON-NLS-1$
		}
		try
		{
			return digester.parse(stream);
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot read " + xmlFile, e); //$NON-NLS-1$
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
				// nothing to do
			}
		}
	}

	private static String stripSlash(String path)
	{
		return path.startsWith("/") ? path.substring(1) : path; //$NON-NLS-1$
	}
}
