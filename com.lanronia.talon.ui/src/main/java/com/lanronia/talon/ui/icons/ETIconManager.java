package com.lanronia.talon.ui.icons;

import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * <p>
 * This class is responsible for managing all plugin image/icon requests.
 * </p>
 * <p>
 * This class is responsible for:
 * 
 * <ul>
 * <li>Getting image/icon resources/files from the installation</li>
 * <li>Caching images that have already been loaded so that they are not
 * reloaded from the file system</li>
 * <li>Disposal of resources that need to be removed/destroyed</li>
 * </ul>
 * 
 * </p>
 */
public class ETIconManager
{

	/**
	 * Cache keyed by the resolved resource URL and filled by getPluginImage(Plugin, String). An
	 * entry whose image has been disposed is reloaded and overwritten on the next request for that
	 * URL.
	 */
	private static Map<URL, Image> urlImageMap = new HashMap<URL, Image>();

	/**
	 * Cache filled by getImage(ImageDescriptor). A disposed entry is recreated from its descriptor
	 * on the next lookup.
	 */
	private static Map<ImageDescriptor, Image> descriptorImageMap = new HashMap<ImageDescriptor, Image>();

	/**
	 * Cache keyed by "className|path" for getImage(Class, String). Entries are not checked for
	 * disposal and are not reference-counted. They are released only by disposeImages.
	 */
	private static Map<String, Image> classImageMap = new HashMap<String, Image>();

	/**
	 * Cache keyed by "pluginClassName|imageFile" for getPluginImage(Class, String). Like
	 * classImageMap, entries are released only by disposeImages.
	 */
	private static Map<String, Image> pluginImageFileMap = new HashMap<String, Image>();

	/**
	 * Maps base image to decorator to composed result. Both decorate methods share this map and
	 * key it only by the two images, so the first method to compose a given pair decides the
	 * cached result.
	 */
	private static Map<Image, HashMap<Image, Image>> imageToDecoratorMap = new HashMap<Image, HashMap<Image, Image>>();

	/**
	 * Holds the clients using an image
	 */
	private static Map<Image, Integer> consumers = new HashMap<Image, Integer>();

	/**
	 * This method is responsible for returning a cached version (if available)
	 * of a specified shared image.
	 * 
	 * @see {@link #getPluginImage(String)}
	 * 
	 * @param image
	 *            the enum value specifying the type of shared image we want
	 * @return the {@link Image} instance corresponding to the shared enum value
	 *         passed in
	 */
	public static Image getSharedCachedImage(ETSharedImageEnum image)
	{
		// A null image info makes getImageFile throw a NullPointerException, which the handler
		// below turns into a placeholder.
		IETImageInfo imageInfo = ETTalonUIPlugin.getSharedImageInfo(image);
		try
		{
			String imageFile = imageInfo.getImageFile();
			return getPluginImage(ETTalonUIPlugin.getDefault(), imageFile);
		}
		catch (NullPointerException e)
		{
			// JFace gives its missing-image descriptor for a null URL. The placeholder is then
			// cached and counted like any other descriptor image.
			return getImage(ImageDescriptor.createFromURL((URL) null));
		}
	}

	/**
	 * This method will get a cached version of an image corresponding to the
	 * plugin-specific image name.
	 * 
	 * @param imageName
	 *            the name of the shared image in question
	 * @return the cached {@link Image} instance
	 */
	public static Image getSharedCachedImage(String imageName)
	{
		try
		{
			// getEnum maps unknown names to NOTFOUND instead of throwing. The catch only covers an
			// IllegalArgumentException raised inside the lookup.
			ETSharedImageEnum image = ETSharedImageEnum.getEnum(imageName);
			return getSharedCachedImage(image);
		}
		catch (IllegalArgumentException e)
		{}
		// Reached only after that exception, and falls back to the missing-image placeholder.
		return getImage(ImageDescriptor.createFromURL((URL) null));
	}

	/**
	 * This method will return an image descriptor to a shared image corresponding
	 * to the specified enum value.
	 *
	 * @param image
	 *            the ETSharedImageEnum value identifying the image you want
	 * @return the ImageDescriptor corresponding to the image file mapped from
	 *         the enum passed in
	 */
	public static ImageDescriptor getSharedCachedImageDescriptor(ETSharedImageEnum image)
	{
		// Same pattern as getSharedCachedImage: a null image info ends in the NullPointerException
		// handler.
		IETImageInfo imageInfo = ETTalonUIPlugin.getSharedImageInfo(image);
		try
		{
			String imageFile = imageInfo.getImageFile();
			return getPluginImageDescriptor(ETTalonUIPlugin.getDefault(), imageFile);
		}
		catch (NullPointerException e)
		{
			// The missing-image descriptor is returned rather than null, so callers can always
			// create an image from the result.
			return ImageDescriptor.createFromURL((URL) null);
		}
	}

	/**
	 * This will return an {@link ImageDescriptor} instance to the
	 * indicated shared image file
	 * 
	 * @param imageName
	 *            the string corresponding to the name of the file to convert to
	 *            a descriptor
	 * @return the corresponding descriptor
	 */
	public static ImageDescriptor getSharedCachedImageDescriptor(String imageName)
	{
		try
		{
			ETSharedImageEnum image = ETSharedImageEnum.getEnum(imageName);
			return getSharedCachedImageDescriptor(image);
		}
		catch (IllegalArgumentException e)
		{}
		// Missing-image descriptor fallback; this method never returns null.
		return ImageDescriptor.createFromURL((URL) null);
	}

	/**
	 * This method will return a cached image corresponding to the path and name
	 * specified within the plugin.
	 * 
	 * @param name
	 *            the path (within the plugin) of the image to return
	 * @return the specified {@link Image}
	 */
	public static Image getPluginImage(String name)
	{
		// Resolves the name against this UI plugin's bundle.
		return getPluginImage(ETTalonUIPlugin.getDefault(), name);
	}

	/**
	 * This method will return a cached image corresponding to the path and name
	 * specified for the given plugin. If an image cannot be loaded given the
	 * specified path, then a null value will be returned.
	 * <P>
	 * if the image specified was loaded previously, then the stored
	 * {@link Image} instance will be returned instead of loading it again from
	 * the file system. The image will remain in memory until
	 * {@link #disposeImage(Image)} or {@link #disposeImages()} is called.
	 * 
	 * @see {@link #getPluginImageURL(Plugin, String)}
	 * 
	 * @param plugin
	 *            the plugin to load the resource from
	 * @param name
	 *            the path of the image within the plugin to load
	 * @return the cached Image instance
	 */
	public static Image getPluginImage(Plugin plugin, String name)
	{
		// Replace the old file separator character with the new file
		// separator character in case the path contains a file separator
		String imagePath = formatImagePath(name);
		// Every failure ends in the catch and yields null. This covers a bundle that is not ready,
		// a name that cannot be resolved (null URL), an unreadable stream and bad image data.
		// Callers must handle null.
		try
		{
			URL url = getPluginImageURL(plugin, imagePath);
			Image image = null;
			// Each cache hit counts as one more consumer, so every call should be matched by one
			// unregisterImage.
			if (urlImageMap.containsKey(url) && !urlImageMap.get(url).isDisposed())
			{
				image = urlImageMap.get(url);
				registerConsumer(image);
				return image;
			}
			// Reached only on a cache miss or a disposed entry. A null URL throws here and the
			// method returns null.
			InputStream is = url.openStream();
			try
			{
				image = getImage(is);
				urlImageMap.put(url, image);
				registerConsumer(image);
			}
			finally
			{
				// getImage has already closed the stream through try-with-resources. Closing a
				// Closeable a second time has no effect.
				is.close();
			}
			return image;
		}
		catch (Throwable e)
		{
		}
		return null;
	}

	/**
	 * Formats the file path to match the platform.
	 * @param name
	 * @return	A formatted name
	 */
	private static String formatImagePath(String name)
	{
		// Backslashes become the platform separator. For example, "icons\\run.gif" becomes
		// "icons/run.gif" on Unix and is unchanged on Windows. Forward slashes are left alone.
		return StringUtils.replace(name, "\\", File.separatorChar + "");
	}

	/**
	 * Gets an image descriptor for the specified name within the specified plugin.
	 * 
	 * @param plugin The plugin to load the resource for.
	 * @param name The path of the image resource to load.
	 * @return	The related image descriptor.
	 */
	public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String name)
	{
		// Not cached; each call builds a new descriptor. Any failure yields the missing-image
		// descriptor, never null.
		try
		{
			URL url = getPluginImageURL(plugin, name);
			return ImageDescriptor.createFromURL(url);
		}
		catch (Throwable e)
		{
		}
		return ImageDescriptor.createFromURL((URL) null);
	}

	/**
	 * Gets an image descriptor for the specified name within TL plugin
	 * 
	 * @param name The path of the image resource to load.
	 * @return	The related image descriptor.
	 */
	public static ImageDescriptor getPluginImageDescriptor(String name)
	{
		return getPluginImageDescriptor(ETTalonUIPlugin.getDefault(), name);
	}

	/**
	 * <p>
	 * This method will retrieve a {@link URL} to the image which exists within
	 * the given plugin and which is specified by the path provided in the name
	 * parameter.
	 * </p>
	 * 
	 * @param plugin
	 *            the plugin from which we are looking for the image
	 * @param name
	 *            the path (within the plugin) of the image that we are looking
	 *            for
	 * @return the URL to the image if the image can be found, else returns null
	 */
	private static URL getPluginImageURL(Plugin plugin, String name) throws Exception
	{
		// Lookups only happen when the bundle is RESOLVED, STARTING, STOPPING or ACTIVE. A null or
		// not-ready bundle gives null.
		Bundle bundle = plugin.getBundle();
		if (!isBundleReady(bundle))
			return null;
		// When the bundle has no such entry, the name is tried as an absolute URL. A plain
		// relative path that is missing from the bundle is not a valid URL and yields null.
		URL url = findURL(bundle, name);
		if (url == null)
		{
			try
			{
				url = new URL(name);
			}
			catch (MalformedURLException e)
			{
				return null;
			}
		}
		return url;
	}

	/**
	 * Returns a cached {@link Image} instance for the specified plugin class and
	 * image file path.
	 * 
	 * @param pluginClass
	 *            the class (should be based off of the plugin class) that
	 *            represents the plugin class of the plugin which contains the
	 *            specified image
	 * @param imageFile
	 *            the image file path/name requested
	 * @return the cached image that has been loaded
	 */
	public static Image getPluginImage(Class<? extends Plugin> pluginClass, String imageFile)
	{
		// The class name is part of the key, so the same path in two plugins gets separate
		// entries.
		String key = pluginClass.getName() + "|" + imageFile; //$NON-NLS-1$
		Image image = pluginImageFileMap.get(key);

		if (image == null)
		{
			// ClassLoader.getResourceAsStream expects a path without a leading slash.
			InputStream stream = pluginClass.getClassLoader().getResourceAsStream(imageFile);

			if (stream != null)
			{
				try (stream)
				{
					// A null device makes SWT fall back to its current device, so this must run
					// where a display is available.
					image = new Image(null, stream);
				}
				catch (IOException e)
				{
					// the image is read before the stream is closed
				}

				// A missing resource is never cached and is looked up again on every call.
				pluginImageFileMap.put(key, image);
			}
		}
		return image;
	}

	/**
	 * This private method will get an image from an input stream.
	 * 
	 * @param is
	 *            the input stream representing an image
	 * @return the corresponding image
	 */
	private static Image getImage(InputStream is)
	{
		// Null when called off the UI thread.
		Display display = Display.getCurrent();
		ImageData data = null;
		try (is)
		{
			data = new ImageData(is);
		}
		catch (IOException e)
		{
			// the image data is read before the stream is closed
		}
		// transparentPixel is -1 when the data has no transparent colour. Otherwise that colour is
		// turned into a mask so it renders see-through.
		if (data.transparentPixel >= 0)
		{
			return new Image(display, data, data.getTransparencyMask());
		}
		return new Image(display, data);
	}

	/**
	 * Returns null only for a null descriptor. Every call, hit or miss, registers one consumer. A
	 * disposed cached image is recreated.
	 */
	public static Image getImage(ImageDescriptor descriptor)
	{
		if (descriptor == null)
			return null;
		Image image = descriptorImageMap.get(descriptor);
		if (image == null || image.isDisposed())
		{
			image = descriptor.createImage();
			descriptorImageMap.put(descriptor, image);
		}
		registerConsumer(image);
		return image;
	}

	/**
	 * Not reference-counted. A leading '/' means a path from the class loader root, so the slash
	 * is stripped; for example "/icons/a.gif" becomes "icons/a.gif". Any other path is resolved
	 * relative to the class's package.
	 */
	public static Image getImage(Class<? extends Object> clazz, String path)
	{
		String key = clazz.getName() + "|" + path; //$NON-NLS-1$
		Image image = classImageMap.get(key);
		if (image == null)
		{
			// The length check keeps an empty path away from charAt.
			if (path.length() > 0 && path.charAt(0) == '/')
			{
				String newPath = path.substring(1, path.length());
				image = getImage(clazz.getClassLoader().getResourceAsStream(newPath));
			}
			else
			{
				image = getImage(clazz.getResourceAsStream(path));
			}
			classImageMap.put(key, image);
		}
		return image;
	}

	/**
	 * Not cached; JFace loads the file only when an image is created from the descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(Class<? extends Object> clazz, String path)
	{
		return ImageDescriptor.createFromFile(clazz, path);
	}

	/**
	 * Treats the argument as a file system path. Returns null only when no URL can be formed from
	 * it.
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		try
		{
			return ImageDescriptor.createFromURL(new File(path).toURL());
		}
		catch (MalformedURLException e)
		{
		}
		return null;
	}

	/**
	 * Draws the decorator into the bottom-right corner, inset by one pixel, at its own size. For a
	 * 16x16 base and a 7x8 decorator the decorator lands at (8, 7). The result keeps the base's
	 * size and counts one consumer per call.
	 */
	public static Image decorateImage(Image baseImage, Image decorator)
	{
		HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
		if (decoratedMap == null)
		{
			decoratedMap = new HashMap<Image, Image>();
			imageToDecoratorMap.put(baseImage, decoratedMap);
		}
		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed())
		{
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();
			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			gc.drawImage(decorator, bid.width - did.width - 1, bid.height - did.height - 1);
			// The GC holds an OS resource and must be disposed once drawing is done.
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	/**
	 * Stretches the whole decorator into the bottom-left quarter of the base. For a 16x16 base,
	 * any decorator is scaled to 8x8 and drawn at (0, 8).
	 */
	public static Image decorateImageLeftDownCorner(Image baseImage, Image decorator)
	{
		HashMap<Image, Image> decoratedMap = imageToDecoratorMap.get(baseImage);
		if (decoratedMap == null)
		{
			decoratedMap = new HashMap<Image, Image>();
			imageToDecoratorMap.put(baseImage, decoratedMap);
		}
		Image result = decoratedMap.get(decorator);
		if (result == null || result.isDisposed())
		{
			ImageData bid = baseImage.getImageData();
			ImageData did = decorator.getImageData();
			result = new Image(Display.getCurrent(), bid.width, bid.height);
			GC gc = new GC(result);
			gc.drawImage(baseImage, 0, 0);
			gc.drawImage(decorator, 0, 0, did.width, did.height, 0, bid.height / 2, bid.width / 2, bid.height / 2);
			gc.dispose();
			decoratedMap.put(decorator, result);
		}
		registerConsumer(result);
		return result;
	}

	/**
	 * Adds a client to the list of image consumers
	 * 
	 * @param img
	 *            The image that will be utilized by the client
	 * 
	 */
	@SuppressWarnings("boxing")
	public synchronized static void registerConsumer(Image img)
	{
		// A null image is ignored, so the result of a failed load can be passed in directly.
		if (img == null)
		{
			return;
		}
		Integer clients = consumers.get(img);
		// The first registration stores 1. Each later one adds 1.
		consumers.put(img, clients == null ? 1 : clients + 1);
	}

	/**
	 * Removes a client from the image consumers list and, if the there are no
	 * more consumers of the image, calls dispose on the image.
	 * 
	 * @param img
	 *            The image to be unregistered
	 * 
	 */
	@SuppressWarnings("boxing")
	public synchronized static void unregisterImage(Image img)
	{
		// An unregistered image counts as 0 and is disposed at once. Otherwise the count drops by
		// one, and the image is disposed when the last consumer leaves; for example, an image
		// registered three times is disposed on the third call.
		int i = consumers.get(img) == null ? 0 : consumers.get(img);

		if (i <= 1)
		{
			disposeImage(img);
			consumers.remove(img);
		}
		else
		{
			consumers.put(img, i - 1);
		}
	}

	/**
	 * Unregisters all images in the list and then clears the list.
	 * 
	 * @param images
	 */
	public static void unregisterImages(List<Image> images)
	{
		// Duplicates in the list are unregistered once per occurrence. The list is cleared
		// afterwards, so it must be mutable.
		for (Image img : images)
		{
			unregisterImage(img);
		}
		images.clear();
	}

	/**
	 * Disposes matching images in the decorator, URL and descriptor caches but leaves their
	 * entries in place. The lookups that check isDisposed rebuild them on the next request. The
	 * two class-based caches are not searched.
	 */
	private static void disposeImage(Image image)
	{
		for (HashMap<Image, Image> decoratedMap : imageToDecoratorMap.values())
		{
			for (Image img : decoratedMap.values())
			{
				if (img.equals(image))
				{
					img.dispose();
					img = null;
				}
			}
		}
		for (Image img : urlImageMap.values())
		{
			if (image.equals(img))
			{
				img.dispose();
				img = null;
			}
		}
		for (Image img : descriptorImageMap.values())
		{
			if (image.equals(img))
			{
				img.dispose();
				img = null;
			}
		}
	}

	/**
	 * Disposes every cached image in all five maps, then clears the maps and all consumer counts.
	 * Every image handed out before this call is disposed afterwards.
	 */
	public static void disposeImages()
	{
		for (HashMap<Image, Image> decoratedMap : imageToDecoratorMap.values())
		{
			for (Image img : decoratedMap.values())
			{
				if (img != null && !img.isDisposed())
				{
					img.dispose();
					img = null;
				}
			}
		}
		imageToDecoratorMap.clear();
		for (Image img : urlImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
				img = null;
			}
		}
		urlImageMap.clear();
		for (Image img : classImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
				img = null;
			}
		}
		classImageMap.clear();
		for (Image img : descriptorImageMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
				img = null;
			}
		}
		descriptorImageMap.clear();
		for (Image img : pluginImageFileMap.values())
		{
			if (img != null && !img.isDisposed())
			{
				img.dispose();
				img = null;
			}
		}
		pluginImageFileMap.clear();
		consumers.clear();
	}

	private static boolean isBundleReady(Bundle bundle)
	{
		if (bundle == null)
			return false;
		return isBundleReady(bundle.getState());
	}

	private static boolean isBundleReady(int bundleState)
	{
		// The OSGi state constants are distinct bits, so this passes for any of the four states
		// and fails for INSTALLED and UNINSTALLED.
		return (bundleState & (Bundle.RESOLVED | Bundle.STARTING | Bundle.STOPPING | Bundle.ACTIVE)) != 0;
	}

	/**
	 * Finds the URL of the given path within the bundle.
	 * 
	 * @param bundle
	 *            the bundle to search in
	 * @param path
	 *            absolute (not leading slash) path in the bundle
	 * @return the bundle URL or <code>null</code> if no entry was found
	 */
	public static URL findURL(Bundle bundle, String path)
	{
		// Returns null when no entry is found. A null override map makes FileLocator use the
		// running platform's values for path variables such as $nl$.
		return FileLocator.find(bundle, new Path(path), null);
	}
}
