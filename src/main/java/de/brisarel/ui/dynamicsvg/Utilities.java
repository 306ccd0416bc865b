package de.brisarel.ui.dynamicsvg;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the specifications that an element's desc carries. A desc holds free text for the reader
 * (the canvas shows it as tooltip) and specifications, each enclosed in #...#, for example
 * "Speed #rotate 0 200 -120 120#". A specification is a word followed by its arguments.
 */
public class Utilities {

	/**
	 * Ids of the form NAME:GROUP-MEMBER form a radio group: all ids with the same NAME:GROUP.
	 */
	public static Pattern radioPattern = Pattern.compile("([^:]+):([^-]+)-(.+)");

	private static final Pattern SPECIFICATION = Pattern.compile("#([^#]*)#");

	/** Prefix of a static marker, one that takes a value once (e.g. a label). */
	public static final String STATIC_PREFIX = "=";

	/** Prefix of every other marker. */
	public static final String DYNAMIC_PREFIX = "#";

	/**
	 * One line per element with an id and a desc: prefix and id, the specification words and the
	 * free text of the desc, separated by tabs, e.g. "#needle\trotate\tSpeed".
	 */
	public static List<String> getMarkerDescriptions(Document doc) {
		List<String> rv = new LinkedList<String>();
		if (doc != null) {
			NodeList nl = doc.getElementsByTagNameNS("*", "desc");
			for (int i = 0; i < nl.getLength(); i++) {
				Node parent = nl.item(i).getParentNode();
				if (parent instanceof Element && ((Element) parent).getAttribute("id").length() > 0) {
					String text = nl.item(i).getTextContent();
					StringBuilder words = new StringBuilder();
					boolean isStatic = false;
					Matcher m = SPECIFICATION.matcher(text);
					while (m.find()) {
						String[] spec = m.group(1).trim().split("\\s+");
						isStatic |= spec[0].equals("static");
						words.append(words.length() > 0 ? " " : "").append(spec[0]);
					}
					rv.add((isStatic ? STATIC_PREFIX : DYNAMIC_PREFIX) + ((Element) parent).getAttribute("id") + "\t"
							+ words + "\t" + m.replaceAll("").trim().replaceAll("\\s+", " "));
				}
			}
		}
		return rv;
	}

	/**
	 * Whether a marker id (as the first field of a marker description) names a static marker.
	 */
	public static boolean isPortStatic(String id) {
		return id.startsWith(STATIC_PREFIX);
	}

	/**
	 * The arguments of the specification with the given word in the desc of the element id, or
	 * null where there is no such element, desc or specification.
	 */
	public static String[] getSpecification(Document doc, String id, String word) {
		Element el = doc == null ? null : doc.getElementById(id);
		if (el != null) {
			for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "desc".equals(n.getLocalName())) {
					Matcher m = SPECIFICATION.matcher(n.getTextContent());
					while (m.find()) {
						String[] spec = m.group(1).trim().split("\\s+");
						if (spec[0].equals(word)) {
							String[] rv = new String[spec.length - 1];
							System.arraycopy(spec, 1, rv, 0, rv.length);
							return rv;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The ids in doc that belong to the same radio group as id, id itself left out; empty where id
	 * is no radio id.
	 */
	public static List<String> getRadioGroup(Document doc, String id) {
		List<String> rv = new LinkedList<String>();
		Matcher m = radioPattern.matcher(id);
		if (m.matches()) {
			NodeList nl = doc.getElementsByTagNameNS("*", "*");
			for (int i = 0; i < nl.getLength(); i++) {
				String other = ((Element) nl.item(i)).getAttribute("id");
				Matcher o = radioPattern.matcher(other);
				if (!other.equals(id) && o.matches() && o.group(1).equals(m.group(1)) && o.group(2).equals(m.group(2))) {
					rv.add(other);
				}
			}
		}
		return rv;
	}
}
