package com.lanronia.talon.commons.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
		InputStream stream = cl.getResourceAsStream(stripSlash(xmlFile));
		if (stream == null)
		{
			throw new IllegalArgumentException("configuration file not found: " + xmlFile); //$NON-NLS-1$
		}
		return digest(cl, digesterFile, stream, xmlFile);
	}

	/**
	 * Digest an XML file of the file system, with internal digester rules
	 *
	 * @param cl the class loader that holds the rules and the classes they create
	 * @param digesterFile the digester rules file (a class loader path)
	 * @param xmlFile the XML file
	 * @return the root object the digester built
	 */
	public static Object digestXMLFile(ClassLoader cl, String digesterFile, File xmlFile)
	{
		try
		{
			return digest(cl, digesterFile, new FileInputStream(xmlFile), xmlFile.getPath());
		}
		catch (FileNotFoundException e)
		{
			throw new IllegalArgumentException("configuration file not found: " + xmlFile, e); //$NON-NLS-1$
		}
	}

	private static Object digest(ClassLoader cl, String digesterFile, InputStream stream, String what)
	{
		try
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
			return digester.parse(stream);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot read " + what, e); //$NON-NLS-1$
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
