package de.brisarel.ui.dynamicsvg.logic;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Keeps the elements added from other documents under their names, and the transforms set on
 * named elements: an element keeps the transform it had when first changed, followed by the
 * latest translation, rotation and scale given to it, so each new value replaces the last one of
 * its kind instead of adding to it.
 */
public class MappingManager {

	private static final int TRANSLATION = 1, ROTATION = 2, SCALE = 3;

	private final Map<String, Element> externals = new HashMap<String, Element>();

	private final Map<String, String[]> transforms = new HashMap<String, String[]>();

	/**
	 * The element registered under name, or el where no element is.
	 */
	public synchronized Element getExternalElement(Element el, String name) {
		Element rv = externals.get(name);
		return rv == null ? el : rv;
	}

	public synchronized void addExternal(String name, Element el) {
		externals.put(name, el);
	}

	public synchronized boolean knowsAboutExternal(String name) {
		return externals.containsKey(name);
	}

	/**
	 * Forgets all elements and transforms; called when the document is replaced.
	 */
	public synchronized void clear() {
		externals.clear();
		transforms.clear();
	}

	/**
	 * A copy of the node's transform t, to be changed without changing the node.
	 */
	public AffineTransform getAffineTransform(String name, AffineTransform t) {
		return new AffineTransform(t);
	}

	public String mangleTranslation(String name, String transform, String translation) {
		return mangle(name, transform, TRANSLATION, translation);
	}

	public String mangleRotation(String name, String transform, String rotation) {
		return mangle(name, transform, ROTATION, rotation);
	}

	public String mangleScale(String name, String transform, String scale) {
		return mangle(name, transform, SCALE, scale);
	}

	/**
	 * An element without a name cannot be told apart from others, so its part is appended.
	 */
	private synchronized String mangle(String name, String transform, int kind, String part) {
		if (name == null || name.length() == 0) {
			return transform + part;
		}
		String[] parts = transforms.get(name);
		if (parts == null) {
			parts = new String[] { transform, "", "", "" };
			transforms.put(name, parts);
		}
		parts[kind] = part;
		return (parts[0] + parts[TRANSLATION] + parts[ROTATION] + parts[SCALE]).trim();
	}
}
