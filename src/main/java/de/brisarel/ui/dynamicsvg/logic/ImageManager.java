package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;

import java.net.URI;

import org.w3c.dom.svg.SVGDocument;

/**
 * Told of each image an image element is given, and of the document being replaced; it keeps
 * nothing, as nothing reads it back.
 */
public class ImageManager {

	public ImageManager(DynamicSVGCore core, SVGDocument rawDoc) {
	}

	public synchronized void store(String name, URI uri) {
	}

	/**
	 * Called when the document is replaced.
	 */
	public synchronized void dispose() {
	}
}
