package com.lanronia.talon.ui.icons;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;

/**
 * This is a utility class to get images from model element types, such as UML nodes, elements, and types. The associations of icons to
 * model elements are specified in an external XML file, mapping model type strings to image ID strings.
 */
public final class ETModelTypeUtils
{
	/**
	 * Must stay above availableAssociations. Static fields initialise in declaration order, and
	 * that initialiser can call log.error.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETModelTypeUtils.class);

	/**
	 * The associations file
	 */
	private static final String CONFIG_FILE = "com/lanronia/talon/ui/icons/config/ImageAssociationConfig.xml"; //$NON-NLS-1$

	/**
	 * The XML digester file
	 */
	private static final String DIGESTER_FILE = "com/lanronia/talon/ui/icons/config/ImageAssociationConfigDigester.xml"; //$NON-NLS-1$

	/**
	 * The complete set of model type/image ID associations
	 */
	@SuppressWarnings("unchecked")
	private static final Vector<TypeImageAssociation> availableAssociations = (Vector<TypeImageAssociation>) digestInternalXMLFile(
			DIGESTER_FILE, CONFIG_FILE);

	/**
	 * Private ctor
	 */
	private ETModelTypeUtils()
	{}

	/**
	 * Retrieves the image ID from an ETElementTypeEnum.
	 * 
	 * @param elementType
	 *            The element type to associate with an image ID.
	 * @return The image ID associated with the passed in element type.
	 */
	public static ETSharedImageEnum toETSharedImageEnum(ETElementTypeEnum elementType)
	{
		// Null when the association file could not be read or parsed; every type then maps to
		// NOTFOUND.
		if (availableAssociations == null)
		{
			return ETSharedImageEnum.NOTFOUND;
		}
		Iterator<TypeImageAssociation> iter = availableAssociations.iterator();
		while (iter.hasNext())
		{
			TypeImageAssociation association = iter.next();
			// Matching ignores case and the first match wins. elementType must not be null.
			if (association.getObjectType().equalsIgnoreCase(elementType.getName()))
			{
				// An image ID that names no constant yields NOTFOUND.
				return ETSharedImageEnum.getEnum(association.getImageID());
			}
		}
		return ETSharedImageEnum.NOTFOUND;
	}

	/**
	 * Digest an internal XML file
	 * 
	 * @param digesterFile
	 *            The digester rules file.
	 * @param xmlFile
	 *            The XML file itself.
	 * @return The result of the digest() operation on the Digester
	 */
	public static Object digestInternalXMLFile(String digesterFile, String xmlFile)
	{
		// A missing rules file throws. Since this runs from the static initialiser, the class then
		// fails to initialise.
		URL url = ETTalonUIPlugin.class.getClassLoader().getResource(digesterFile);

		if (url == null)
		{
			throw new RuntimeException(Messages.ETModelTypeUtils_0);
		}

		Digester digester = DigesterLoader.createDigester(url);
		digester.setNamespaceAware(false);
		digester.setValidating(false);
		// Objects the rules create are loaded through this plugin's class loader.
		digester.setClassLoader(ETTalonUIPlugin.class.getClassLoader());
		Object o = null;

		try
		{
			InputStream stream = ETTalonUIPlugin.class.getClassLoader().getResourceAsStream(xmlFile);

			if (stream == null)
			{
				stream = ETTalonUIPlugin.class.getClassLoader().getResourceAsStream(xmlFile);
			}

			// Any read or parse failure is logged and leaves the result null.
			try (InputStream in = stream)
			{
				o = digester.parse(in);
			}
		}
		catch (Exception e)
		{
			log.error(e, e);
		}

		return o;
	}
}
