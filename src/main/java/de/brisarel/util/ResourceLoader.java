package de.brisarel.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads resources from the class path; paths are given without a leading slash.
 */
public class ResourceLoader
{
	public static URL getResource(String path)
	{
		return ResourceLoader.class.getClassLoader().getResource(path);
	}

	public static URL getImgResource(String path)
	{
		return getResource(path);
	}

	/**
	 * @return the icon, or null where no such resource is on the class path
	 */
	public static ImageIcon getIcon(String path)
	{
		URL url = getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
