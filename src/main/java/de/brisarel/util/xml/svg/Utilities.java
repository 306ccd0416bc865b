package de.brisarel.util.xml.svg;

import de.brisarel.util.xml.UniversalNamespaceCache;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Rewrites SVG files so that the dynamic SVG view can use them. Each method reads in and writes
 * out, which may be the same URL; out is only written where something changed and where it is a
 * file: URL.
 */
public class Utilities {

	private static final String SVG_NS = "http://www.w3.org/2000/svg";

	private static final String INKSCAPE_NS = "http://www.inkscape.org/namespaces/inkscape";

	/**
	 * Removes the children of defs that nothing refers to (by url(#id) or by a link to #id).
	 */
	public static void expelUnneededDefs(URL in, URL out) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, TransformerException {
		Document doc = parse(in);
		boolean changed = false;
		boolean removed = true;
		while (removed) {
			removed = false;
			String refs = collectReferences(doc.getDocumentElement(), new StringBuilder()).toString();
			for (Node n : select(doc, ".//svg:defs/*[@id]")) {
				String id = ((Element) n).getAttribute("id");
				if (!refs.contains("#" + id + ")") && !refs.contains("#" + id + "\n")) {
					n.getParentNode().removeChild(n);
					removed = changed = true;
				}
			}
		}
		write(doc, out, changed);
	}

	/**
	 * Wraps each element that has a rotation specification ("#rotate ...#" in its desc) and a
	 * transform of its own in a group, which takes over its id, its desc and its rotation centre,
	 * so that rotations apply in the parent's coordinates; the element keeps its transform and
	 * gets the id ID_content.
	 */
	public static void convertRotatableGroups(URL in, URL out) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, TransformerException {
		Document doc = parse(in);
		boolean changed = false;
		for (Node n : select(doc, "//*[@transform and @id and svg:desc[contains(.,'#rotate')]]")) {
			Element el = (Element) n;
			Element g = doc.createElementNS(SVG_NS, "g");
			el.getParentNode().replaceChild(g, el);
			g.setAttribute("id", el.getAttribute("id"));
			el.setAttribute("id", el.getAttribute("id") + "_content");
			for (String att : new String[] { "transform-center-x", "transform-center-y" }) {
				Attr a = el.getAttributeNodeNS(INKSCAPE_NS, att);
				if (a != null) {
					el.removeAttributeNode(a);
					g.setAttributeNodeNS(a);
				}
			}
			for (Node d : select(el, "./svg:desc")) {
				g.appendChild(d);
			}
			g.appendChild(el);
			changed = true;
		}
		write(doc, out, changed);
	}

	/**
	 * Replaces each flowRoot by a text at the top left of its first flow region rectangle, with
	 * one line per flowPara.
	 */
	public static void convertFlowRoot2Text(URL in, URL out) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, TransformerException {
		Document doc = parse(in);
		boolean changed = false;
		for (Node n : select(doc, "//svg:flowRoot")) {
			Element flow = (Element) n;
			Element text = doc.createElementNS(SVG_NS, "text");
			for (String att : new String[] { "id", "style", "transform" }) {
				if (flow.hasAttribute(att)) {
					text.setAttribute(att, flow.getAttribute(att));
				}
			}
			List<Node> rects = select(flow, ".//svg:flowRegion//svg:rect");
			String x = rects.isEmpty() ? "0" : ((Element) rects.get(0)).getAttribute("x");
			String y = rects.isEmpty() ? "0" : ((Element) rects.get(0)).getAttribute("y");
			text.setAttribute("x", x);
			text.setAttribute("y", y);
			String dy = "1em";
			for (Node p : select(flow, ".//svg:flowPara")) {
				Element tspan = doc.createElementNS(SVG_NS, "tspan");
				tspan.setAttribute("x", x);
				tspan.setAttribute("dy", dy);
				tspan.setTextContent(p.getTextContent());
				text.appendChild(tspan);
				dy = "1.25em";
			}
			flow.getParentNode().replaceChild(text, flow);
			changed = true;
		}
		write(doc, out, changed);
	}

	private static Document parse(URL in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder().parse(in.toString());
	}

	private static List<Node> select(Node context, String xpath) throws XPathExpressionException {
		Document doc = context instanceof Document ? (Document) context : context.getOwnerDocument();
		XPath xpathAPI = XPathFactory.newInstance().newXPath();
		xpathAPI.setNamespaceContext(new UniversalNamespaceCache(doc));
		NodeList nl = (NodeList) xpathAPI.evaluate(xpath, context, XPathConstants.NODESET);
		List<Node> rv = new LinkedList<Node>();
		for (int i = 0; i < nl.getLength(); i++) {
			rv.add(nl.item(i));
		}
		return rv;
	}

	/**
	 * All attribute values and texts of the tree, each closed by a line break, with url(#id)
	 * references found inside them kept as they are.
	 */
	private static StringBuilder collectReferences(Node n, StringBuilder buf) {
		NamedNodeMap atts = n.getAttributes();
		for (int i = 0; atts != null && i < atts.getLength(); i++) {
			buf.append(atts.item(i).getNodeValue()).append('\n');
		}
		if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
			Matcher m = Pattern.compile("#[^\\s)'\";,]+\\)?").matcher(n.getNodeValue());
			while (m.find()) {
				buf.append(m.group().endsWith(")") ? m.group() : m.group() + "\n");
			}
		}
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			collectReferences(c, buf);
		}
		return buf;
	}

	private static void write(Document doc, URL out, boolean changed) throws TransformerException {
		if (changed && out.getProtocol().equalsIgnoreCase("file")) {
			TransformerFactory tf = TransformerFactory.newInstance();
			tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			tf.newTransformer().transform(new DOMSource(doc), new StreamResult(new File(URI.create(out.toString()))));
		}
	}
}
