package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.svg.SVGDocument;

/**
 * Remembers which image each image element was given, for the document it was built for.
 */
public class ImageManager {

	private final Map<String, URI> images = new HashMap<String, URI>();

	public ImageManager(DynamicSVGCore core, SVGDocument rawDoc) {
	}

	public synchronized void store(String name, URI uri) {
		images.put(name, uri);
	}

	/**
	 * Forgets all images; called when the document is replaced.
	 */
	public synchronized void dispose() {
		images.clear();
	}
}
