/*
 * Builds one prefix-to-URI map from the namespace attributes of the document's elements when
 * constructed, then answers XPath lookups from it in both directions without looking at the
 * document again.
 */
package de.brisarel.util.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The namespaces a document declares, for XPath: every xmlns:prefix of its elements, and its
 * default namespace under the prefix "svg" (unless the document binds "svg" itself), so that
 * "svg:desc" works on a file that declares only xmlns="http://www.w3.org/2000/svg".
 */
public class UniversalNamespaceCache implements NamespaceContext {

	private static final String SVG_NS = "http://www.w3.org/2000/svg";

	private final Map<String, String> prefix2Uri = new HashMap<String, String>();

	public UniversalNamespaceCache(Document document) {
		NodeList nl = document.getElementsByTagNameNS("*", "*");
		// The walk runs backwards over document order, so when a prefix is bound on several
		// elements the earliest binding is put last and wins: root xmlns:a=X and child xmlns:a=Y
		// leave a mapped to X.
		for (int i = nl.getLength() - 1; i >= 0; i--) {
			NamedNodeMap atts = ((Element) nl.item(i)).getAttributes();
			for (int j = 0; j < atts.getLength(); j++) {
				Attr att = (Attr) atts.item(j);
				if (att.getName().startsWith("xmlns:")) {
					// Dropping the six characters of "xmlns:" turns "xmlns:xlink" into the prefix
					// "xlink".
					prefix2Uri.put(att.getName().substring(6), att.getValue());
				} else if (att.getName().equals("xmlns")) {
					prefix2Uri.put(XMLConstants.DEFAULT_NS_PREFIX, att.getValue());
				}
			}
		}
		// A document binding "svg" itself keeps its own URI; otherwise svg takes the default
		// namespace, or the SVG URI when there is none.
		if (!prefix2Uri.containsKey("svg")) {
			String def = prefix2Uri.get(XMLConstants.DEFAULT_NS_PREFIX);
			prefix2Uri.put("svg", def != null ? def : SVG_NS);
		}
	}

	@Override
	public String getNamespaceURI(String prefix) {
		String rv = prefix2Uri.get(prefix);
		// An unbound prefix gets NULL_NS_URI instead of null.
		return rv == null ? XMLConstants.NULL_NS_URI : rv;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		Iterator<String> it = getPrefixes(namespaceURI);
		// Which prefix comes first follows HashMap order, so when svg and the default prefix share
		// a URI either may be returned.
		return it.hasNext() ? it.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		List<String> rv = new LinkedList<String>();
		for (Map.Entry<String, String> e : prefix2Uri.entrySet()) {
			if (e.getValue().equals(namespaceURI)) {
				rv.add(e.getKey());
			}
		}
		return rv.iterator();
	}
}
