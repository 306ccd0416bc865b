/*
 * Holds one SVG document loaded from a URL together with its rendering tree, and changes its
 * elements by name: visibility, fill, text, style, alpha, translation, rotation, scale, graph
 * paths and image links. Each setter resolves a name first by id in doc and then through
 * mappingManager, and passes a helper Runnable to schedule, which here runs it at once in the
 * calling thread. Two parses of the same file are kept: doc, which setters edit and bridgeContext
 * renders, and rawDoc, over which the lazily built managers are constructed. reload must succeed
 * before other calls, since almost every method dereferences doc and bridgeContext, and each
 * reload discards all per-element manager state. Further SVG files can be merged in, either as
 * drawn groups or as templates placed under defs, with colliding ids given a prefix.
 */
package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.logic.DocumentInformation;
import de.brisarel.ui.dynamicsvg.logic.GraphManager;
import de.brisarel.ui.dynamicsvg.logic.GraphRepresentation;
import de.brisarel.ui.dynamicsvg.logic.ImageManager;
import de.brisarel.ui.dynamicsvg.logic.MappingManager;
import de.brisarel.ui.dynamicsvg.logic.OnOffManager;
import de.brisarel.ui.dynamicsvg.logic.OnOffSpecification;
import de.brisarel.ui.dynamicsvg.logic.RotateManager;
import de.brisarel.ui.dynamicsvg.logic.RotationSpecification;
import de.brisarel.ui.dynamicsvg.logic.ScaleManager;
import de.brisarel.ui.dynamicsvg.logic.ScaleSpecification;
import de.brisarel.ui.dynamicsvg.logic.TranslateManager;
import de.brisarel.ui.dynamicsvg.logic.TranslationSpecification;
import de.brisarel.ui.dynamicsvg.logic.helpers.AppendChild;
import de.brisarel.ui.dynamicsvg.logic.helpers.ChangeAttribute;
import de.brisarel.ui.dynamicsvg.logic.helpers.RemoveChild;
import de.brisarel.ui.dynamicsvg.logic.helpers.Repaint;
import de.brisarel.ui.dynamicsvg.logic.helpers.Rotation;
import de.brisarel.ui.dynamicsvg.logic.helpers.RunnableBatch;
import de.brisarel.ui.dynamicsvg.logic.helpers.Scale;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetAlpha;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetFillColor;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetImageXLink;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetStyle;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetText;
import de.brisarel.ui.dynamicsvg.logic.helpers.SetVisible;
import de.brisarel.ui.dynamicsvg.logic.helpers.Translation;
import de.brisarel.util.xml.UniversalNamespaceCache;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.CSSUtilities;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.SVGUtilities;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.filter.Mask;
import org.apache.batik.util.XMLResourceDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;
import org.xml.sax.SAXException;

/**
 * Most mutators are synchronized on this instance, while the reads getAlpha, getFill, getText,
 * getBounds and the serializers are not, so a read can run alongside a change.
 */
public class DynamicSVGCore implements Abilities {

	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(DynamicSVGCore.class);

	/**
	 * Caught exceptions that the code recovers from are logged here as warnings with their stack
	 * trace.
	 */
	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");

	private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());

	private static DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

	/**
	 * Static, so the count is shared by every instance; each four-argument import call raises it
	 * by one, even when nothing is imported. The overloads without a disambiguator pass its value
	 * before that increment, so the first import in a fresh JVM uses "0" and the next "1".
	 */
	private static int doccount = 0;

	/**
	 * The live document: setters edit it and bridgeContext renders it. It is replaced on each
	 * successful reload.
	 */
	protected SVGDocument doc = null;

	/**
	 * A second parse of the same file taken during reload; the per-element setters never edit it,
	 * only the imports and resizeDocument do. Every manager is constructed over it.
	 */
	protected SVGDocument rawDoc = null;

	/**
	 * Source of every reload, of serializeUnmodifiedContent and of the file written by writeBack.
	 */
	protected URL loadedURL;

	/**
	 * The graph, scale, rotate, on/off and translate managers start null, are created on first use
	 * for any element, and are set back to null by reload, so state built for a name does not
	 * outlive its document.
	 */
	protected GraphManager graphManager;

	protected ScaleManager scaleManager;

	protected RotateManager rotateManager;

	protected OnOffManager onOffManager;

	protected TranslateManager translateManager;

	/**
	 * Created in reload after rawDoc is set, and disposed before the next reload replaces it.
	 */
	protected ImageManager imageManager;
	
	/**
	 * Created once in the constructor and only cleared on reload. It resolves names that are not
	 * ids in doc, such as groups registered by addSVGFromURL and use elements from useTemplate.
	 */
	protected MappingManager mappingManager;
	
	private final Object monitor = new Object();

	private RunnableBatch runnableCollector;

	/**
	 * The single marker added by addRect, kept so the next addRect call can remove it before
	 * adding another.
	 */
	private Element rectangle;
	
	/**
	 * Maps elements of doc to their graphics nodes; rebuilt by each reload.
	 */
	private BridgeContext bridgeContext;
	
	/**
	 * Switching it off removes the marker rectangle through addRect.
	 */
	private boolean debug;

	/**
	 * Fits the element named by emblemName inside the element name, or inside the mask that applies to
	 * it, then centers it there. Returns true only if a graphics node exists for emblemName. The
	 * emblem is scaled by at least 1, never down, about its centre. The translation is applied
	 * outside that scale, so it is the target's centre less the emblem's own centre.
	 */
	@Override
	public boolean adjustEmblem(String name, String emblemName) {
		boolean rv = false;
		// The target is looked up by id first; only when that fails does mappingManager resolve
		// the name.
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + emblemName + " " + el);
		if (el != null) {
			// get containing mask
			Element transverse = el, maskel = null, masked = el;
			// Walks from el up through its element ancestors until one carries a mask of the form
			// url(#id); that element, possibly el itself, becomes masked and the referenced
			// element maskel. With no mask found, masked stays el and maskel stays null.
			while (transverse != null) {
				// getAttribute gives an empty string when the attribute is absent, which fails the
				// url pattern, so the walk goes on to the parent.
				String mask = transverse.getAttribute("mask");
				if (mask != null) {
					// For "url(#mask12)" the group holds "mask12", which is then looked up by id.
					Pattern p = Pattern.compile("url\\(#(.*)\\)");
					Matcher m = p.matcher(mask);
					if (m.matches()) {
						maskel = doc.getElementById(m.group(1));
						masked = transverse;
						transverse = null;
					}
				}
				if (transverse != null) {
					// The walk stops at the document node, which is not an Element, or at a
					// detached node with no parent.
					Node n = transverse.getParentNode();
					if (n != null) {
						if (n instanceof Element) {
							transverse = (Element) transverse.getParentNode();
						} else {
							transverse = null;
						}
					} else {
						transverse = null;
					}
				}
			}
			// the mask, and its region, belong to the element that carries it
			GraphicsNode gnp = getBridgeContext().getGraphicsNode(masked);
			// The emblem is resolved only through mappingManager, never by id in doc, so it must
			// have been registered there, for example by addSVGFromURL.
			GraphicsNode gn = getBridgeContext().getGraphicsNode(mappingManager.getExternalElement(null, emblemName));
			CLASS_LOGGER.debug("" + mappingManager.getExternalElement(null, emblemName));
			if (gn != null) {
					Rectangle2D rect = gnp.getBounds();
					// With a mask, the target rectangle becomes the bounds of the mask's own
					// graphics node, as converted for the masked element.
					if (maskel != null) {
						rect = SVGUtilities.convertMaskRegion(maskel, masked, gnp, getBridgeContext());
						Mask bm = CSSUtilities.convertMask(masked,gnp,getBridgeContext());
						GraphicsNode mgn = bm.getMaskNode();
						rect = mgn.getBounds();
					}
					Rectangle2D wrect = gn.getBounds();
					// at starts as the masked element's global transform, the same element whose
					// node gave rect, so rect is mapped from its own space.
					AffineTransform at = gnp.getGlobalTransform();
					// The emblem's scale and translation are read in its parent's user space, so the
					// target is mapped there through both global transforms (viewBox, groups).
					try {
						// preConcatenate applies the inverse after the global transform, so a
						// point goes to device space and then back into the emblem parent's user
						// space. If that inverse does not exist, the warning is logged and at
						// stays the global transform.
						at.preConcatenate(gn.getParent().getGlobalTransform().createInverse());
					} catch (NoninvertibleTransformException e) {
						EXCEPTION_LOGGER.warn(e.getMessage(), e);
					}
					// Bounds of the transformed shape, so a rotated target yields a larger
					// axis-aligned box than its own.
					Rectangle2D trect = at.createTransformedShape(rect).getBounds2D();
					// c is half the target's half-diagonal, as drawn in the emblem's parent, and g the
					// emblem's half-diagonal. For example, a 100x100 target gives c of about 35.36, a
					// 20x20 emblem gives g of about 14.14, and factor is 2.5.
					double c = Math.sqrt(trect.getWidth() / 2.0 * trect.getWidth() / 2.0 + trect.getHeight() / 2.0
							* trect.getHeight() / 2.0) / 2.0;
					double g = Math.sqrt(wrect.getWidth() / 2.0 * wrect.getWidth() / 2.0 + wrect.getHeight() / 2.0
							* wrect.getHeight() / 2.0);
					// The factor never drops below 1: a 100x100 target gives c of about 35.36, a
					// 60x60 emblem gives g of about 42.43, c/g is about 0.83, so factor is 1. A
					// zero-size emblem makes g zero, so c/g is infinite, or NaN when c is zero
					// too.
					double factor = Math.max(1.0, c / g);
					// The emblem's bounds leave out its own transform, so the scale, about their
					// centre, keeps that centre, from which the centering offsets below are taken.
					scaleSetElement(emblemName, factor, factor);
					// The target rectangle is taken again, the same way as before, now that the
					// emblem's scale has been applied.
					rect = gnp.getBounds();
					if (maskel != null) {
						rect = SVGUtilities.convertMaskRegion(maskel, masked, gnp, getBridgeContext());
						Mask bm = CSSUtilities.convertMask(masked,gnp,getBridgeContext());
						GraphicsNode mgn = bm.getMaskNode();
						rect = mgn.getBounds();
					}
					// The emblem's bounds after scaling, whose centre is subtracted from the
					// target centre to get the offset.
					Rectangle2D wwrect = gn.getBounds();
					// el must implement SVGLocatable, or this cast throws ClassCastException;
					// getBBox gives its box in its own user space.
					SVGRect srect = ((SVGLocatable) el).getBBox();
					if (maskel != null) {
						// Masked case: the target centre is the centre of the mask node's bounds,
						// mapped by at into the emblem parent's space.
						Point2D p = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
						Point2D tp = at.transform(p, null);
						p = new Point2D.Double(srect.getWidth(), srect.getHeight());
						Point2D p2 = at.transform(p, null);
						// The point is the target centre mapped into the emblem's parent, minus the
						// emblem's centre (its bounds leave out its own transform).
						if (rect != null) {
							double dx = tp.getX();
							double dy = tp.getY();
							if (wwrect != null) {
								dx -= wwrect.getCenterX();
								dy -= wwrect.getCenterY();
							}
							// For example a target centre mapped to (150, 80) and an emblem
							// centred at (10, 10) give a translation of (140, 70).
							translationSetElement(emblemName, dx, dy);
						}
					} else {
						// Unmasked case: masked is el, so at is el's global transform and the
						// centre of el's bounding box is mapped from the space it was measured in.
						Point2D p = new Point2D.Double(srect.getX() + srect.getWidth() / 2.0f, srect.getY()
								+ srect.getHeight() / 2.0f);
						Point2D tp = at.transform(p, null);
						p = new Point2D.Double(srect.getWidth(), srect.getHeight());
						Point2D p2 = at.transform(p, null);
						if (rect != null) {
							double dx = tp.getX();
							double dy = tp.getY();
							if (wwrect != null) {
								dx -= wwrect.getCenterX();
								dy -= wwrect.getCenterY();
							}
							translationSetElement(emblemName, dx, dy);
						}
					}
					// true is returned whenever the emblem has a graphics node, even when rect is
					// null and no translation is set.
					rv = true;
			}
		}
		return rv;
	}

	public String getRootElementId() {
		// Returns the root svg element's id, or an empty string when the root has none.
		Element el = doc.getRootElement();
		return el.getAttribute("id");
	}

	/**
	 * A user agent with a fixed pixel size.
	 */
	protected static class JRUserAgent extends UserAgentAdapter {

		/**
		 * Returns the size of a px CSS unit in millimeters.
		 * 
		 * @return 0.353 mm
		 */
		@Override
		public float getPixelUnitToMillimeter() {
			// 0.35277778 mm is 25.4 / 72, so one px is taken as 1/72 inch, that is 72 pixels per
			// inch.
			return 0.35277778f;
		}
	}

	/**
	 * Creates the core and loads the document from the given URL.
	 */
	public DynamicSVGCore(URL url) throws MalformedURLException {
		// mappingManager must exist before setup, because reload clears it. setup catches every
		// exception, so a constructor call can return with doc still null.
		mappingManager = new MappingManager();
		loadedURL = url;
		setup();
	}
	
	/**
	 * Loads the document.
	 */
	protected void setup() {
		try {
			// Any failure is printed and swallowed; callers see it only as a null doc or
			// bridgeContext later.
			reload();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public synchronized void addText(Point2D location, int fontsize, String text) {
		// Wraps the size in a fixed style: black fill, no stroke, start anchor, normal weight. A
		// fontsize of 12 gives a style starting "font-size:12px;".
		addText(location,"font-size:"+fontsize+"px;font-style:normal;font-variant:normal;font-weight:normal;font-stretch:normal;text-align:start;line-height:125%;letter-spacing:0px;word-spacing:0px;writing-mode:lr-tb;text-anchor:start;fill:#000000;fill-opacity:1;stroke:none", text);
	}
	
	public synchronized void addText(Point2D location, String style, String text) {
		// Builds a text element with one tspan at the same x and y; the tspan's own style sets
		// text-anchor:middle, so the text is centred on x although the outer style says start.
		Element el = doc.getRootElement();
		String svgNS = "http://www.w3.org/2000/svg";
		Element startupMessage = doc.createElementNS(svgNS, "text");
		startupMessage.setAttributeNS("xml", "space",
		"preserve");
		startupMessage.setAttributeNS(null, "x", Double.toString(location.getX()));
		startupMessage.setAttributeNS(null, "y", Double.toString(location.getY()));
		startupMessage.setAttributeNS(null, "style", style);
		Element startupSpan = doc.createElementNS(svgNS, "tspan");
		startupSpan.setAttributeNS(null, "x", Double.toString(location.getX()));
		startupSpan.setAttributeNS(null, "y", Double.toString(location.getY()));
		startupSpan.setAttributeNS(null, "style", "text-align:center;text-anchor:middle");
		startupMessage.appendChild(startupSpan);
		startupSpan.appendChild(doc.createTextNode(text));
		// Appended last under the root, so it is drawn above all existing content.
		schedule(new AppendChild(el, startupMessage));
	}

	@Override
	public synchronized void booleanSetElement(String name, boolean selected) {
		// Lookup order: id in doc, then mappingManager.
		Element el = doc.getElementById(name);
		CLASS_LOGGER.debug("" + name + " " + el);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			if (onOffManager == null) {
				// Created on the first boolean change or on-off query for any element, and built
				// over rawDoc.
				onOffManager = new OnOffManager(rawDoc);
			}
			if (!onOffManager.knowsAbout(name)) {
				// Each name is initialised once per manager, so once per loaded document.
				onOffManager.init(this, name);
			}
			OnOffSpecification onOffSpecification = onOffManager.getGroupMembers(selected, name);
			List<String> groupMemberNames = onOffSpecification.getGroupMemberNames();
			// For an inverted specification the flag passed on to SetVisible is the negation of
			// the caller's value.
			if (onOffSpecification.isInverted()) {
				selected = !selected;
			}
			List<Element> groupMembers = new LinkedList<Element>();
			if (groupMemberNames != null) {
				for (String groupMemberName : groupMemberNames) {
					// Member names are looked up by id in doc only, not through mappingManager; a
					// name with no such id adds null to the list.
					groupMembers.add(doc.getElementById(groupMemberName));
				}
			}
			schedule(new SetVisible(el, selected, groupMembers));
		}
	}

	public synchronized void fillElement(String name, String color) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			schedule(new SetFillColor(el, color));
		}
	}

	protected void schedule(Runnable r) {
		// Runs the change at once in the caller's thread, so it is applied before the setter
		// returns. It is protected, so a subclass can replace it to run the work elsewhere.
		r.run();
	}

	public synchronized void textSetElement(String name, int value) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + el);
		if (el != null) {
			// The value is passed as its decimal string, so -5 becomes "-5".
			schedule(new SetText(el, Integer.toString(value)));
		}
	}

	@Override
	public synchronized void textSetElement(String name, String value) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + el);
		if (el != null) {
			schedule(new SetText(el, value));
		}
	}

	public synchronized void styleSetElement(String name, String value) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + el);
		if (el != null) {
			// The given style string is handed to SetStyle as a whole.
			schedule(new SetStyle(el, value));
		}
	}

	public synchronized void alphaSetElement(String name, int value) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			schedule(new SetAlpha(el, value));
		}
	}

	public int getAlpha(String name) {
		// -1 means the element was not found or its composite is not an AlphaComposite.
		int rv = -1;
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			// The element must have a graphics node in bridgeContext for this lookup to succeed.
			Composite comp = getBridgeContext().getGraphicsNode(el).getComposite();
			if (comp != null && comp instanceof AlphaComposite) {
				// The alpha is scaled to a percentage and truncated, so 0.505 becomes 50.
				rv = (int) (100 * ((AlphaComposite) comp).getAlpha());
			}
		}
		return rv;
	}

	public Color getFill(String name) {
		Color rv = null;
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			String style = el.getAttribute("style");
			if (style != null) {
				CLASS_LOGGER.debug("" + name + " " + style);
				// Only a six-digit hex fill followed by a semicolon matches;
				// "fill:#ff0000;stroke:none" gives red, while "fill:red", or a fill at the very
				// end of the style with no semicolon, gives null. The leading greedy part makes
				// the last matching fill win, and "fill-opacity" never matches "fill:".
				Pattern pattern = Pattern.compile(".*fill:(#\\p{XDigit}{6});.*");
				Matcher matcher = pattern.matcher(style);
				if (matcher.matches()) {
					rv = Color.decode(matcher.group(1));
				}
			}
		}
		return rv;
	}

	public String getText(String name) {
		String rv = null;
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + el + " " + (el != null ? el.getNodeName() : null));
		if (el != null) {
			// For a text element the first tspan child is read, descending through nested tspans;
			// if that finds nothing, the last text node directly under the element is used.
			if (el.getLocalName().equals("text")) {
				CLASS_LOGGER.debug("text");
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xpathAPI = xPathFactory.newXPath();
				// The namespace context from the document supplies the svg prefix used in the
				// expression.
				xpathAPI.setNamespaceContext(new UniversalNamespaceCache(doc));
				try {
					NodeList nl = (NodeList) xpathAPI.evaluate("./svg:tspan", el, XPathConstants.NODESET);
					if (nl != null && nl.getLength() > 0) {
						Node nn = nl.item(0).getFirstChild();
						// Text nodes have a null local name, so the descent stops at the first
						// child that is not an element.
						while (nn.getLocalName() != null && nn.getLocalName().equals("tspan")) {
							nn = nn.getFirstChild();
						}
						CLASS_LOGGER.debug(nl.getLength() + " "
								+ nl.item(0).getFirstChild().getLocalName() + " "
								+ nl.item(0).getFirstChild().getNodeType() + " "
								+ nl.item(0).getNodeType());
						if (nn.getNodeType() == Node.TEXT_NODE) {
							rv = nn.getNodeValue();
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (rv == null) {
					// The loop keeps overwriting rv, so the last direct text child wins.
					for (int i = 0; i < el.getChildNodes().getLength(); i++) {
						Node nn = el.getChildNodes().item(i);
						if (nn != null && nn.getNodeType() == Node.TEXT_NODE) {
							rv = nn.getNodeValue();
						}
					}
				}
			} else if (el.getNodeName().equals("tspan")) {
				CLASS_LOGGER.debug("tspan " + el.getFirstChild().getNodeType() + " "
						+ el.getTextContent());
				if (el.getFirstChild().getNodeType() == Node.TEXT_NODE) {
					rv = el.getFirstChild().getNodeValue();
				}
			}
		}
		return rv;
	}

	public BridgeContext getBridgeContext() {
		return bridgeContext;
	}

	/**
	 * Translates the specified element together with the contents of its
	 * mask and clip path.
	 * 
	 * @param name
	 *            name of the element
	 * @param dx
	 *            horizontal offset
	 * @param dy
	 *            vertical offset
	 */
	@Override
	public synchronized void translationSetElement(String name, double dx, double dy) {
		// Lookup order: id in doc, then mappingManager.
		Element el = doc.getElementById(name);
		CLASS_LOGGER.debug(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + el);
		double cx = 0, cy = 0;
		CLASS_LOGGER.debug(""+getBridgeContext().getGraphicsNode(el));
		// Without a graphics node the offset passes through unchanged and the centre stays (0, 0).
		if (getBridgeContext().getGraphicsNode(el) != null) {
			if (getBridgeContext().getGraphicsNode(el).getBounds() != null) {
				// The centre comes from geometry bounds, which leave out stroke, while the guard
				// above uses the full bounds.
				Rectangle2D bb = getBridgeContext().getGraphicsNode(el).getGeometryBounds();
				String scx = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape",
						"transform-center-x");
				cx = bb.getCenterX();
				// The x offset is added and the y offset subtracted, so the y attribute counts
				// upward. For a box centred at (50, 40), x 10 and y 5 give a centre of (60, 35).
				if (scx != null && scx.trim().length() > 0) {
					cx += Double.parseDouble(scx);
				}
				String scy = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape",
						"transform-center-y");
				cy = bb.getCenterY();
				if (scy != null && scy.trim().length() > 0) {
					cy -= Double.parseDouble(scy);
				}
				if (translateManager == null) {
					translateManager = new TranslateManager(rawDoc);
				}
				if (!translateManager.knowsAbout(name)) {
					translateManager.init(this, name);
				}
				// The manager maps the requested offset, using the element's bounds, and the
				// result replaces dx and dy for everything below.
				Point2D d = translateManager.getTranslationOffset(dx, dy, bb, name);
				dx = d.getX();
				dy = d.getY();
			}
		}
		CLASS_LOGGER.debug(dx + " " + dy);
		if (el != null) {
			String mask = el.getAttribute("mask");
			if (mask != null) {
				Pattern p = Pattern.compile("url\\(#(.*)\\)");
				Matcher m = p.matcher(mask);
				if (m.matches()) {
					// The referenced mask must exist in doc; only its element children that
					// implement SVGLocatable are moved, and text nodes are skipped.
					NodeList nl = doc.getElementById(m.group(1)).getChildNodes();
					for (int loop = 0; loop < nl.getLength(); loop++) {
						Node n = nl.item(loop);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element e = (Element) n;
							if (e instanceof SVGLocatable) {
								// Mask children get the opposite offset with a zero centre; each
								// is passed its id, an empty string when it has none.
								schedule(new Translation(doc, mappingManager,e.getAttribute("id"), e,
										-dx, -dy, 0, 0));
							}
						}
					}
				}
			}
			// Clip-path children are handled like mask children, with the same opposite offset.
			String clippath = el.getAttribute("clip-path");
			if (clippath != null) {
				Pattern p = Pattern.compile("url\\(#(.*)\\)");
				Matcher m = p.matcher(clippath);
				if (m.matches()) {
					NodeList nl = doc.getElementById(m.group(1)).getChildNodes();
					for (int loop = 0; loop < nl.getLength(); loop++) {
						Node n = nl.item(loop);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element e = (Element) n;
							if (e instanceof SVGLocatable) {
								schedule(new Translation(doc, mappingManager,e.getAttribute("id"), e,
										-dx, -dy, 0, 0));
							}
						}
					}
				}
			}
			// The element itself is moved last, after its mask and clip-path contents.
			schedule(new Translation(doc, mappingManager,name, el, dx, dy, cx, cy));
		}
	}

	/**
	 * Rotates the specified element.
	 * 
	 * @param name
	 *            element ID
	 * @param d
	 *            rotation angle
	 */
	public synchronized void rotationSetElement(String name, double d) {
		// Both documents are traced because the manager works over rawDoc while the change goes to
		// doc.
		CLASS_LOGGER.trace("rot doc " + doc + " " + doc.getElementById(name));
		CLASS_LOGGER.trace("rot rawdoc " + rawDoc + " " + rawDoc.getElementById(name));
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		CLASS_LOGGER.debug("" + name + " " + el);
		if (el != null) {
			if (rotateManager == null) {
				rotateManager = new RotateManager(rawDoc);
			}
			if (!rotateManager.knowsAbout(name)) {
				// The manager is given the element's d attribute, an empty string for elements
				// without path data.
				rotateManager.init(this, name, el.getAttribute("d"));
			}
			// The manager maps the caller's value to the angle used; the private overload feeds it
			// to AffineTransform.getRotateInstance, which takes radians.
			d = rotateManager.getRotationAngle(d, name);
			rotationSetElement(name, el, d);
		}
	}

	@Override
	public RotationSpecification getRotationSpecification(String id) {
		if (rotateManager == null) {
			rotateManager = new RotateManager(rawDoc);
		}
		if (!rotateManager.knowsAbout(id)) {
			// init receives an empty path here, while rotationSetElement passes the element's d
			// attribute; whichever call comes first for an id decides what init sees, since
			// knowsAbout then stays true.
			rotateManager.init(this, id, "");
		}
		return rotateManager.getRotationSpecification(id);
	}

	@Override
	public OnOffSpecification getOnOffSpecification(String id) {
		if (onOffManager == null) {
			onOffManager = new OnOffManager(rawDoc);
		}
		if (!onOffManager.knowsAbout(id)) {
			onOffManager.init(this, id);
		}
		return onOffManager.getOnOffSpecification(id);
	}

	@Override
	public GraphRepresentation getGraphRepresentation(String id) {
		if (graphManager == null) {
			graphManager = new GraphManager(rawDoc);
		}
		// init runs only when the element is found; otherwise the manager is asked about an id it
		// was never given.
		if (!graphManager.knowsAbout(id)) {
			Element el = doc.getElementById(id);
			if (el == null) {
				el = mappingManager.getExternalElement(el, id);
			}
			if (el != null) {
				graphManager.init(this, id, el.getAttribute("d"));
			}
		}
		return graphManager.getGraphRepresentation(id);
	}

	@Override
	public TranslationSpecification getTranslationSpecification(String id) {
		if (translateManager == null) {
			translateManager = new TranslateManager(rawDoc);
		}
		if (!translateManager.knowsAbout(id)) {
			translateManager.init(this, id);
		}
		return translateManager.getTranslationSpecification(id);
	}

	@Override
	public ScaleSpecification getScaleSpecification(String id) {
		if (scaleManager == null) {
			scaleManager = new ScaleManager(rawDoc);
		}
		if (!scaleManager.knowsAbout(id)) {
			scaleManager.init(this, id);
		}
		return scaleManager.getScaleSpecification(id);
	}

	private void rotationSetElement(final String name, Element el, double d) {
		if (el != null) {
			double cx = 0, cy = 0;
			// Without a graphics node the centre starts at (0, 0) and only the attribute offsets
			// below move it.
			if (getBridgeContext().getGraphicsNode(el) != null) {
				Rectangle2D bb = new Rectangle2D.Double(0, 0, 0, 0);
				try {
				    // A NullPointerException thrown while getting the bounds is swallowed, and the
				    // empty box at the origin stays in place.
				    bb = getBridgeContext().getGraphicsNode(el).getBounds();
				} catch (NullPointerException e) {
					
				}
				if (bb == null) {
					bb = new Rectangle2D.Double(0, 0, 0, 0);
				}
				cx = bb.getCenterX();
				cy = bb.getCenterY();
				CLASS_LOGGER.debug(name + " bbox.x " + bb.getCenterX() + " bbox.y " + bb.getCenterY());
			}
			String scx = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape",
					"transform-center-x");
			String scy = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape",
					"transform-center-y");
			CLASS_LOGGER.debug(name + " x " + scx);
			CLASS_LOGGER.debug(name + " y " + scy);
			// The same centre offsets as in translationSetElement: x added, y subtracted.
			if (scx != null && scx.trim().length() > 0) {
				cx += Double.parseDouble(scx);
			}
			if (scy != null && scy.trim().length() > 0) {
				cy -= Double.parseDouble(scy);
			}
			if (getBridgeContext().getGraphicsNode(el) != null) {
				AffineTransform t = getBridgeContext().getGraphicsNode(el).getTransform();
				if (t == null) {
					t = new AffineTransform();
				}
				t= mappingManager.getAffineTransform(name, t);
				t.concatenate(AffineTransform.getTranslateInstance(cx, cy));
				t.concatenate(AffineTransform.getRotateInstance(d));
				t.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
				// Unlike translation, the whole mask element and clip-path element are rotated, by
				// -d about the same centre, rather than their children.
				String mask = el.getAttribute("mask");
				if (mask != null) {
					Pattern p = Pattern.compile("url\\(#(.*)\\)");
					Matcher m = p.matcher(mask);
					if (m.matches()) {
						schedule(new Rotation(mappingManager,m.group(1), doc.getElementById(m.group(1)),
								-d, cx, cy));
					}
				}
				String clippath = el.getAttribute("clip-path");
				if (clippath != null) {
					Pattern p = Pattern.compile("url\\(#(.*)\\)");
					Matcher m = p.matcher(clippath);
					if (m.matches()) {
						schedule(new Rotation(mappingManager,m.group(1), doc.getElementById(m.group(1)),
								-d, cx, cy));
					}
				}
				// The element is rotated last, after its mask and clip path.
				schedule(new Rotation(mappingManager,name, el, d, cx, cy));
			}
		}
	}

	public synchronized Point2D scaleSetElement(String name, double x, double y) {
		Point2D rv = null;
		// Lookup order: id in doc, then mappingManager.
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			if (scaleManager == null) {
				scaleManager = new ScaleManager(rawDoc);
			}
			// On the first call for a name the element is first scaled to the specification's
			// maximum, or to 1 when there is no specification, and then to the requested factors;
			// both Scale runnables run, in that order.
			if (!scaleManager.knowsAbout(name)) {
				scaleManager.init(this, name);
				ScaleSpecification sspec = scaleManager.getScaleSpecification(name);
				if (sspec != null) {
					rv = scaleSetElement(name, el, sspec.getMax(), sspec.getMax());
				} else {
					rv = scaleSetElement(name, el, 1.0, 1.0);
				}
			}
			// The returned point is the centre used by this last scale.
			rv = scaleSetElement(name, el, x, y);
		}
		return rv;
	}

	/**
	 * Callers must have created scaleManager, which the public overload does before calling here.
	 * Returns (0, 0) when the element has no graphics node.
	 */
	private Point2D scaleSetElement(String name, Element el, double sx, double sy) {
		double cx = 0, cy = 0;
		if (el != null) {
			if (getBridgeContext().getGraphicsNode(el) != null) {
				Rectangle2D bb = getBridgeContext().getGraphicsNode(el).getBounds();
				cx = bb.getCenterX();
				cy = bb.getCenterY();
				// getCenters returns its result packed in a rectangle: x and y are the centre,
				// width and height the scale factors, all replacing the values computed above.
				Rectangle2D d = scaleManager.getCenters(bb, name, sx, sy);
				cx = d.getX();
				cy = d.getY();
				sx = d.getWidth();
				sy = d.getHeight();
				AffineTransform t = getBridgeContext().getGraphicsNode(el).getTransform();
				if (t == null) {
					t = new AffineTransform();
				}
				t= mappingManager.getAffineTransform(name, t);
				t.concatenate(AffineTransform.getTranslateInstance(cx, cy));
				t.concatenate(AffineTransform.getScaleInstance(sx, sy));
				t.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
				// The Scale runnable receives the factors and centre from the manager.
				schedule(new Scale(mappingManager, name, el, sx, sy, cx, cy));
			}
		}
		return new Point2D.Double(cx, cy);
	}

	public synchronized void addRect(String name) {
		String svgNS = "http://www.w3.org/2000/svg";
		// Only one marker exists at a time; the old one is removed from the root directly, not
		// through schedule.
		Element el = doc.getRootElement();
		// if we already are marking a graphics node, delete the old marker
		if (rectangle != null) {
			el.removeChild(rectangle);
			rectangle = null;
		}
		// if an element id is specified, then we add a rectangle marking the
		// bounds of the graphics node.
		if (el != null && doc.getElementById(name) != null) {
			// The target is looked up by id in doc only, not through mappingManager.
			GraphicsNode gn = getBridgeContext().getGraphicsNode(doc.getElementById(name));
			if (gn != null) {
				rectangle = doc.createElementNS(svgNS, "rect");
				// The rectangle covers the node's geometry bounds in its own space; the transform
				// set below places it where the node is drawn.
				rectangle.setAttributeNS(null, "x", Double.toString(gn.getGeometryBounds().getX()));
				rectangle.setAttributeNS(null, "y", Double.toString(gn.getGeometryBounds().getY()));
				rectangle.setAttributeNS(null, "width", Double
						.toString(gn.getGeometryBounds().getWidth()));
				rectangle.setAttributeNS(null, "height", Double.toString(gn.getGeometryBounds()
						.getHeight()));

				rectangle.setAttributeNS(null, "stroke", "red");
				rectangle.setAttributeNS(null, "fill", "#ff0000");
				rectangle.setAttributeNS(null, "fill-opacity", "0.2");
				// Appended to the root directly; the repaint is the only step that goes through
				// schedule.
				el.appendChild(rectangle);

				if (gn.getGlobalTransform() != null) {
					double[] coeff = new double[6];
					gn.getGlobalTransform().getMatrix(coeff);
					// Writes the six coefficients in getMatrix order, so the identity gives
					// "matrix(1.0,0.0,0.0,1.0,0.0,0.0)".
					StringBuffer buf = new StringBuffer("matrix(");
					for (int i = 0; i < coeff.length; i++) {
						if (i > 0) {
							buf.append(",");
						}
						buf.append(coeff[i]);
					}
					buf.append(")");
					rectangle.setAttributeNS(null, "transform", buf.toString());
				}
			}
		}
		schedule(new Repaint());
	}

	@Override
	public synchronized void addWarning(String name, String id) {
		String svgNS = "http://www.w3.org/2000/svg";
		// The element is looked up by id in doc only, and the warning is appended next to it under
		// the same parent.
		Element el = doc.getElementById(name);
		Element warning = null, anim = null;
		// if the element exists and no warning with this id exists yet, add a
		// blinking ellipse over the graphics node.
		if (doc.getElementById(name) != null) {
			// An existing element with this id blocks a second warning, so repeated calls with the
			// same id add only one.
			if (doc.getElementById(id) == null) {
				GraphicsNode gn = getBridgeContext().getGraphicsNode(doc.getElementById(name));
				if (gn != null) {
					warning = doc.createElementNS(svgNS, "ellipse");
					warning.setAttributeNS(null, "cx", Double.toString(gn.getGeometryBounds()
							.getX()
							+ gn.getGeometryBounds().getWidth() / 2));
					warning.setAttributeNS(null, "cy", Double.toString(gn.getGeometryBounds()
							.getY()
							+ gn.getGeometryBounds().getHeight() / 2));

					double w = gn.getGeometryBounds().getWidth();
					double h = gn.getGeometryBounds().getHeight();
					// The radius is 0.3 times the diagonal of the geometry bounds: a 30 by 40 box
					// has a diagonal of 50, so both radii are 15.
					double d = Math.sqrt(w * w + h * h) * .3;
					warning.setAttributeNS(null, "rx", Double.toString(d));
					warning.setAttributeNS(null, "ry", Double.toString(d));

					warning.setAttributeNS(null, "stroke", "red");
					warning.setAttributeNS(null, "fill", "#ff0000");
					warning.setAttributeNS(null, "opacity", "1");

					warning.setAttributeNS(null, "id", id);
					// The animation fades opacity from 1 to 0 every 2 seconds without end; its id
					// is the warning id plus "_anim".
					anim = doc.createElementNS(svgNS, "animate");
					anim.setAttributeNS(null, "id", id + "_anim");
					anim.setAttributeNS(null, "attributeType", "CSS");
					anim.setAttributeNS(null, "attributeName", "opacity");
					anim.setAttributeNS(null, "from", "1");
					anim.setAttributeNS(null, "to", "0");
					anim.setAttributeNS(null, "dur", "2s");
					anim.setAttributeNS(null, "repeatCount", "indefinite");
					warning.appendChild(anim);

					if (gn.getGlobalTransform() != null) {
						double[] coeff = new double[6];
						gn.getGlobalTransform().getMatrix(coeff);
						StringBuffer buf = new StringBuffer("matrix(");
						for (int i = 0; i < coeff.length; i++) {
							if (i > 0) {
								buf.append(",");
							}
							buf.append(coeff[i]);
						}
						buf.append(")");
						warning.setAttributeNS(null, "transform", buf.toString());
					}

					schedule(new AppendChild(el.getParentNode(), warning));
				}
			}
		}
	}

	@Override
	public synchronized void removeWarning(String name, String id) {
		// The warning is found by its own id and removed from whatever parent holds it.
		Element el = doc.getElementById(id);
		if (el != null) {
			schedule(new RemoveChild(el.getParentNode(), el));
		}
	}

	@Override
	public Rectangle2D getBounds(String name) {
		Rectangle2D rv = null;
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}

		if (el != null) {
			// The parent's graphics node is requested before the element's own.
			getBridgeContext().getGraphicsNode(el.getParentNode());
			GraphicsNode gn = getBridgeContext().getGraphicsNode(el);
			if (gn != null) {
				rv = gn.getBounds();
			}
		}
		return rv;
	}

	public boolean isDebug() {
		return debug ;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
		if (!debug) {
			// remove the marker rectangle
			addRect(null);
		}
	}

	/**
	 * Tells the image manager of the URI before the xlink is set. imageReloadElement sets only
	 * the link.
	 */
	public synchronized void imageSetElement(String name, URI uri) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			// The URI is stored in the image manager before the link is changed.
			imageManager.store(name, uri);
			schedule(new SetImageXLink(el, uri));
		}
	}

	@Override
	public synchronized void imageReloadElement(String name, URI uri) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			schedule(new SetImageXLink(el, uri));
		}
	}

	public List<String> getItemNames() {
		// Walks the whole document depth-first and lists each node carrying an id as "id <name>",
		// for example "layer1 <g>"; nodes without an id are left out.
		NodeList nl = doc.getChildNodes();
		List<String> rv = new LinkedList<String>();
		rv.addAll(extractNamedItems(nl));
		return rv;
	}

	/**
	 * Evaluated from the root element; every matched node is listed, with "id <name>" when it has
	 * an id and "<name>" otherwise. Attribute and text nodes have no attribute map and so always
	 * give "<name>". A bad expression is printed and an empty list returned.
	 */
	public List<String> getItemNames(String xpath) {
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpathAPI = xPathFactory.newXPath();
		xpathAPI.setNamespaceContext(new UniversalNamespaceCache(doc));

		List<String> rv = new LinkedList<String>();

		try {
			final NodeList nl = (NodeList) xpathAPI.evaluate(xpath, doc.getDocumentElement(),
					XPathConstants.NODESET);

			for (int i = 0; i < nl.getLength(); i++) {
				final Node node = nl.item(i);
				if (node.getAttributes() != null) {
					final Node idatt = node.getAttributes().getNamedItem("id");
					if (idatt != null) {
						rv.add(idatt.getNodeValue()+" <"+node.getNodeName()+">");			
					} else {
						rv.add("<"+node.getNodeName()+">");
					}
				} else {
					rv.add("<"+node.getNodeName()+">");
				}
			}
		} catch (XPathExpressionException exp) {
			exp.printStackTrace();
		}
		return rv;
	}

	private List<String> extractNamedItems(NodeList nl) {
		List<String> rv = new LinkedList<String>();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getAttributes() != null) {
				Node idatt = node.getAttributes().getNamedItem("id");
				if (idatt != null) {
					rv.add(idatt.getNodeValue()+" <"+node.getNodeName()+">");
				} 
			}
			// Recurses into every node's children, so the list is in document order.
			rv.addAll(extractNamedItems(node.getChildNodes()));
		}
		return rv;
	}

	protected SVGDocument loadDocumentSafely() throws TransformerException, IOException {
	    SVGDocument loadedDoc = null;
	    // A new factory is built for each call using the parser class Batik is configured with.
	    String parser = XMLResourceDescriptor.getXMLParserClassName();
	    SAXSVGDocumentFactory fact = new SAXSVGDocumentFactory(parser);
	    try {
	        // Both preprocessing steps are given loadedURL as source and target, then the file is
	        // parsed.
	        de.brisarel.util.xml.svg.Utilities.expelUnneededDefs(loadedURL, loadedURL);
	        de.brisarel.util.xml.svg.Utilities.convertRotatableGroups(loadedURL, loadedURL);
	        loadedDoc = (SVGDocument) fact.createDocument(loadedURL.toString());
	    } catch (Throwable exp) {
	        // try again, this time with changed flowRoots
	        try {
	            // On any failure in the first attempt, flowRoot text is converted and parsing is
	            // tried once more. The three listed exception types are logged and give null;
	            // anything else propagates.
	            de.brisarel.util.xml.svg.Utilities.convertFlowRoot2Text(loadedURL, loadedURL);
	            loadedDoc = (SVGDocument) fact.createDocument(loadedURL.toString());
	        } catch (ParserConfigurationException ex) {
	            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
	        } catch (SAXException ex) {
	            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
	        } catch (XPathExpressionException ex) {
	            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
	        }
	    }
	    return loadedDoc;
	}
	
	public synchronized boolean reload() throws IOException,
			TransformerException, XPathExpressionException {
		boolean rv = false;
		// A null result leaves every field untouched and makes reload return false.
		SVGDocument loadedDoc = loadDocumentSafely();
		String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory fact = new SAXSVGDocumentFactory(parser);
		if (loadedDoc != null) {
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpathAPI = xPathFactory.newXPath();
			xpathAPI.setNamespaceContext(new UniversalNamespaceCache(loadedDoc));

			final String xpathString = ".//svg:desc";
			NodeList nl = (NodeList) xpathAPI.evaluate(xpathString, loadedDoc
					.getDocumentElement(), XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				// normalize merges adjacent text nodes and drops empty ones under each desc
				// element.
				node.normalize();
			}
			// doc is replaced before rawDoc is parsed again from the same URL without the retry
			// logic.
			doc = loadedDoc;
			rawDoc = (SVGDocument) fact.createDocument(loadedURL.toString());
			if (imageManager != null) {
				imageManager.dispose();
			}
			UserAgent userAgent = new JRUserAgent();
		    bridgeContext = new BridgeContext(userAgent);
            // Made dynamic before the build, so the element-to-node bindings that every
            // getGraphicsNode lookup relies on are kept.
            getBridgeContext().setDynamic(true);
            GVTBuilder builder = new GVTBuilder();
            builder.build(bridgeContext, doc);

			// reinit fields
			graphManager = null;
			scaleManager = null;
			rotateManager = null;
			translateManager = null;
			onOffManager = null;
			// the marker rectangle belonged to the previous doc
			rectangle = null;
			// Created after rawDoc is set, because it is built over it.
			imageManager = new ImageManager(this, rawDoc);
			// Names registered by earlier imports and useTemplate pointed into the old doc, so
			// they are cleared.
			mappingManager.clear();

			rv = true;

		}
		return rv;
	}

	/**
	 * Switches the source URL and reloads. If reload returns false, the old URL is restored and
	 * the old document stays in place. If reload throws, the exception is logged, the old URL is
	 * restored and reloaded, and an exception from that second reload propagates to the caller.
	 */
	public void loadFromURL(URL url) throws Exception {
		URL previousURL = loadedURL;
		loadedURL = url;
		try {
			if (!reload()) {
				loadedURL = previousURL;
			}
		} catch (Throwable t) {
			EXCEPTION_LOGGER.warn(t.getMessage(), t);
			loadedURL = previousURL;
			reload();
		}
	}

	public List<String> getMarkerDescriptions() {
		// Read from rawDoc, so imported files mirrored there are included, while setter edits on
		// doc are not.
		return Utilities.getMarkerDescriptions(rawDoc);
	}

	public synchronized void graphAddElement(String name, double value) {
		Element el = doc.getElementById(name);
		if (el == null) {
			el = mappingManager.getExternalElement(el, name);
		}
		if (el != null) {
			if (graphManager == null) {
				graphManager = new GraphManager(rawDoc);
			}
			// The first value for a name first initialises the graph from the element's current d
			// attribute; every value is then appended.
			if (graphManager.knowsAbout(name)) {
				graphManager.addValue(name, value);
			} else {
				graphManager.init(this, name, el.getAttribute("d"));
				graphManager.addValue(name, value);
			}
			// The element's whole d attribute is replaced by the manager's graph for that name.
			schedule(new ChangeAttribute(el, "d", graphManager.getGraph(name)));
		}
	}

	public void serializeCurrentContent(final OutputStream sink, final Properties outputProperties)
			throws TransformerConfigurationException, TransformerException {
		if (doc != null) {
			TransformerFactory factory = TransformerFactory.newInstance();
			// A transformer created without a stylesheet copies the tree unchanged, so the output
			// is the root element with every setter edit in it. Nothing is written when doc is
			// null.
			Transformer trans = factory.newTransformer();
			trans.setOutputProperties(outputProperties);
			final Source src = new DOMSource(doc.getRootElement());
			final Result res = new StreamResult(sink);
			trans.transform(src, res);
		}
	}
	
	@Override
	public void serializeCurrentContent(final PrintWriter sink, final Properties outputProperties)
	throws TransformerConfigurationException, TransformerException {
if (doc != null) {
	TransformerFactory factory = TransformerFactory.newInstance();
	// Same copy as the stream variant, written through the given writer.
	Transformer trans = factory.newTransformer();
	trans.setOutputProperties(outputProperties);
	final Source src = new DOMSource(doc.getRootElement());
	final Result res = new StreamResult(sink);
	trans.transform(src, res);
}
}
	
	public void serializeUnmodifiedContent(final OutputStream sink, final Properties outputProperties) throws TransformerConfigurationException,
			TransformerException, IOException {
		if (doc != null) {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer trans = factory.newTransformer();
			trans.setOutputProperties(outputProperties);
			// Reads the file at loadedURL again rather than doc, so setter edits do not appear in
			// the output.
			InputStream is = loadedURL.openStream();
			final Source src = new StreamSource(is);
			final Result res = new StreamResult(sink);
			trans.transform(src, res);
			is.close();
		}
	}
	
	@Override
	public void serializeUnmodifiedContent(final PrintWriter sink, final Properties outputProperties) throws TransformerConfigurationException,
	TransformerException, IOException {
if (doc != null) {
	TransformerFactory factory = TransformerFactory.newInstance();
	Transformer trans = factory.newTransformer();
	trans.setOutputProperties(outputProperties);
	// Same as the stream variant: the loaded file is copied, not doc.
	InputStream is = loadedURL.openStream();
	final Source src = new StreamSource(is);
	final Result res = new StreamResult(sink);
	trans.transform(src, res);
	is.close();
}
}
	
	public File serializeCurrentContent() throws TransformerConfigurationException, TransformerException, IOException {
		// The temporary file is marked for deletion when the JVM exits and is written as UTF-8
		// with default output properties.
		File rv = File.createTempFile("dynamicSVGSerializedContent", null);
		rv.deleteOnExit();
		PrintWriter pw = new PrintWriter(rv, StandardCharsets.UTF_8.name());
		serializeCurrentContent(pw,new Properties());
		pw.close();
		return rv;
	}

	public void writeBack() {
		// Passed through schedule like the other changes.
		schedule(new Runnable(){

			@Override
			public void run() {
				try {
					// Only file URLs are written back; for any other protocol nothing happens. Any
					// failure is printed and swallowed.
					if (loadedURL.getProtocol().equalsIgnoreCase("FILE")) {
						File file = new File(loadedURL.toURI());
						PrintWriter pw = new PrintWriter(file, StandardCharsets.UTF_8.name());
						serializeCurrentContent(pw,new Properties());
						pw.close();
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}});
	}

	@Override
	public synchronized DocumentInformation addSVGFromURL(String name, URL url) throws IOException, 
			TransformerException, XPathExpressionException {
		// The disambiguator defaults to doccount's current value as a string.
		return addSVGFromURL(name, url, false, Integer.toString(doccount));
	}

	public synchronized DocumentInformation addSVGFromURL(String name, URL url, String disambiguator) throws IOException, 
	TransformerException, XPathExpressionException {
return addSVGFromURL(name, url, false, disambiguator);
}

	@Override
	public synchronized DocumentInformation addSVGFromURL(String name, URL url, boolean analyzeIt) throws IOException,
			TransformerException, XPathExpressionException {
		return addSVGFromURL(name, url, analyzeIt, Integer.toString(doccount));
	}
	
	@Override
	public DocumentInformation addSVGFromURLAsTemplate(String name, URL url) throws IOException, 
	TransformerException, XPathExpressionException {
return addSVGFromURLAsTemplate(name, url, false, Integer.toString(doccount));
}
	
	/**
	 * Imports a document as a template placed inside the root defs of doc and rawDoc. Ids that
	 * collide get the disambiguator as a prefix, for example "rect1" becomes "3rect1". Ids
	 * matching the radio pattern get it in two places. Renamed defs have their xlink:href and
	 * url(#...) references rewritten. The file is parsed twice, once for doc and once, unchanged
	 * on disk, for rawDoc, and the same renaming is applied to each. Nothing happens and null is
	 * returned if name is already an id in doc, or if the document cannot be parsed.
	 */
	public synchronized DocumentInformation addSVGFromURLAsTemplate(String name, URL url, boolean analyzeIt,
			String disambiguator) throws IOException, TransformerException, XPathExpressionException {
        // The counter rises even when name already exists and nothing is imported.
        doccount ++;
		
		DocumentInformation documentInformation = null;
		List<String> markers = null;
		
		// Guarded by an id lookup in doc, unlike addSVGFromURL, which checks mappingManager.
		if (doc.getElementById(name) == null) {
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory fact = new SAXSVGDocumentFactory(parser);
			SVGDocument inserteddoc = null;
	        try {
		        // The same preprocessing and single flowRoot retry as loadDocumentSafely, applied
		        // to the imported file.
		        de.brisarel.util.xml.svg.Utilities.expelUnneededDefs(url, url);
		        de.brisarel.util.xml.svg.Utilities.convertRotatableGroups(url, url);
		        inserteddoc = (SVGDocument) fact.createDocument(url.toString());
	        } catch (Throwable exp) {
		        // try again, this time with changed flowRoots
		        try {
		            de.brisarel.util.xml.svg.Utilities.convertFlowRoot2Text(url, url);
		            inserteddoc = (SVGDocument) fact.createDocument(url.toString());
		        } catch (ParserConfigurationException ex) {
		            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
		        } catch (SAXException ex) {
		            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
		        } catch (XPathExpressionException ex) {
		            EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
		        }
	        }			
			
			if (inserteddoc == null) {
				return null;
			}
			
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpathAPI = xPathFactory.newXPath();
			xpathAPI.setNamespaceContext(new UniversalNamespaceCache(inserteddoc));

			final String xpathString = ".//svg:desc";
			NodeList nl = (NodeList) xpathAPI.evaluate(xpathString, inserteddoc
					.getDocumentElement(), XPathConstants.NODESET);
		
			// First pass: for each desc, its parent's id gets the prefix when that id already
			// exists in doc. A radio-pattern id with groups "x", "y", "z" and disambiguator "3"
			// becomes "3x:y3-z".
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				node.normalize();
				CLASS_LOGGER.debug("" + node.getParentNode().getAttributes());
				if (node.getParentNode().getAttributes() != null) {
					Attr idatt = (Attr) node.getParentNode().getAttributes().getNamedItem("id");
					CLASS_LOGGER.debug("" + idatt);
					if (idatt != null) {
						if (doc.getElementById(idatt.getValue()) != null) {
							Matcher m = Utilities.radioPattern.matcher(idatt.getValue());
							if (m.matches()) {
								CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to " + disambiguator
										+ m.group(1) + ":" + m.group(2) + disambiguator  + "-"
										+ m.group(3));
								idatt.setValue(disambiguator + m.group(1) + ":" + m.group(2) + disambiguator
										+ "-" + m.group(3));
								CLASS_LOGGER.debug("changed to " + idatt.getValue());
							} else {
								CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to " + disambiguator
										+ idatt.getValue());
								idatt.setValue(disambiguator + idatt.getValue());
								CLASS_LOGGER.debug("changed to " + idatt.getValue());
							}
						}
					}
				}
			}

			// Second pass: children of defs whose ids exist in rawDoc are renamed, and each
			// old-to-new pair is kept in idmap for rewriting references.
			nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc.getDocumentElement(),
					XPathConstants.NODESET);
			Map<String, String> idmap = new HashMap<String, String>();
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				node.normalize();
				if (node.getAttributes() != null) {
					Attr idatt = (Attr) node.getAttributes().getNamedItem("id");
					CLASS_LOGGER.debug(idatt != null ? idatt.getValue() : null);
					if (idatt != null) {
						if (rawDoc.getElementById(idatt.getValue()) != null) {
							String newidattvalue = disambiguator + idatt.getValue();
							CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to "
									+ newidattvalue);
							idmap.put(idatt.getValue(), newidattvalue);
							idatt.setValue(newidattvalue);
							CLASS_LOGGER.debug("changed to " + idatt.getValue());
						}
					}
				}
			}
			// References are rewritten only when at least one defs child was renamed.
			if (!idmap.isEmpty()) {
				nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc.getDocumentElement(),
						XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					node.normalize();
					if (node.getAttributes() != null) {
						Attr xlinkatt = (Attr) node.getAttributes().getNamedItem("xlink:href");
						if (xlinkatt != null) {
							CLASS_LOGGER.debug(xlinkatt.getValue());
							if (xlinkatt.getValue() != null
									&& idmap.containsKey(xlinkatt.getValue().substring(1))) {
								xlinkatt.setValue("#"
										+ idmap.get(xlinkatt.getValue().substring(1)));
							}
						}
					}
				}
				nl = (NodeList) xpathAPI.evaluate(".//@*[contains(.,'url(#')]", inserteddoc
						.getDocumentElement(), XPathConstants.NODESET);
				// The reluctant pattern with find visits each url(#...) in a value in turn; with
				// grad1 mapped to 3grad1, "url(#grad1)" becomes "url(#3grad1)".
				Pattern pattern = Pattern.compile(".*?url\\(#(.*?)\\).*?");
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					String nv = node.getNodeValue();
					Matcher m = pattern.matcher(node.getNodeValue());
					while (m.find()) {
						if (idmap.containsKey(m.group(1))) {
							nv = nv.replace("url(#" + m.group(1) + ")", "url(#"
									+ idmap.get(m.group(1)) + ")");
							node.setNodeValue(nv);
						}
					}
				}
			}	
			// The root is detached and its children are copied one by one into a new g with id
			// name, so the imported svg element itself, with its width, height and viewBox, is not
			// kept.
			final Element insertedRoot = inserteddoc.getDocumentElement();
			inserteddoc.removeChild(insertedRoot);
			Node importedNode = doc.importNode(insertedRoot, true);
			String svgNS = "http://www.w3.org/2000/svg";
			Element importedg = doc.createElementNS(svgNS, "g");
			importedg.setAttribute("id", name);
			Element rt = doc.getRootElement();

			nl = importedNode.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				CLASS_LOGGER.trace("" + i);
				importedNode = doc.importNode(nl.item(i), true);
				importedg.appendChild(importedNode);
			}

			// The root of doc must have a defs child; the group is appended to the first one, so a
			// template is stored but not drawn until useTemplate references it.
			nl = (NodeList) xpathAPI.evaluate("./svg:defs", rt, XPathConstants.NODESET);
			schedule(new AppendChild(nl.item(0), importedg));

			nl = (NodeList) xpathAPI.evaluate(".//svg:desc", rt, XPathConstants.NODESET);
			CLASS_LOGGER.debug("addSVGFromURL " + nl.getLength());

			// The file is parsed again for rawDoc. Desc ids are checked against rawDoc this time,
			// and defs ids are renamed from idmap rather than by a new lookup, so both copies end
			// up with the same defs ids.
			inserteddoc = (SVGDocument) fact.createDocument(url.toString());
			nl = (NodeList) xpathAPI.evaluate(".//svg:desc", inserteddoc.getDocumentElement(),
					XPathConstants.NODESET);
			for (int i = 0; i < nl.getLength(); i++) {
				final Node node = nl.item(i);
				node.normalize();
				if (node.getParentNode().getAttributes() != null) {
					final Attr idatt = (Attr) node.getParentNode().getAttributes()
							.getNamedItem("id");
					CLASS_LOGGER.debug(idatt != null ? idatt.getValue() : null);
					if (idatt != null) {
						if (rawDoc.getElementById(idatt.getValue()) != null) {
							Matcher m = Utilities.radioPattern.matcher(idatt.getValue());
							if (m.matches()) {
								CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to "
										+ disambiguator + m.group(1) + ":" + m.group(2)
										+ disambiguator + "-" + m.group(3));
								idatt.setValue(disambiguator + m.group(1) + ":" + m.group(2)
										+ disambiguator + "-" + m.group(3));
								CLASS_LOGGER.debug("changed to " + idatt.getValue());
							} else {
								CLASS_LOGGER.debug("change needed: from " + idatt.getValue()
										+ " to " + disambiguator + idatt.getValue());
								idatt.setValue(disambiguator + idatt.getValue());
								CLASS_LOGGER.debug("changed to " + idatt.getValue());
							}
						}
					}
				}
			}
			if (!idmap.isEmpty()) {
				nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc
						.getDocumentElement(), XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					node.normalize();
					if (node.getAttributes() != null) {
						Attr idatt = (Attr) node.getAttributes().getNamedItem("id");
						if (idatt != null && idmap.containsKey(idatt.getValue())) {
							idatt.setValue(idmap.get(idatt.getValue()));
						}
						Attr xlinkatt = (Attr) node.getAttributes().getNamedItem("xlink:href");
						if (xlinkatt != null) {
							CLASS_LOGGER.debug(xlinkatt.getValue());
							if (xlinkatt.getValue() != null
									&& idmap.containsKey(xlinkatt.getValue().substring(1))) {
								xlinkatt.setValue("#"
										+ idmap.get(xlinkatt.getValue().substring(1)));
							}
						}
					}
				}
				nl = (NodeList) xpathAPI.evaluate(".//@*[contains(.,'url(#')]", inserteddoc
						.getDocumentElement(), XPathConstants.NODESET);
				Pattern pattern = Pattern.compile(".*?url\\(#(.*?)\\).*?");
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					String nv = node.getNodeValue();
					Matcher m = pattern.matcher(node.getNodeValue());
					while (m.find()) {
						if (idmap.containsKey(m.group(1))) {
							nv = nv.replace("url(#" + m.group(1) + ")", "url(#"
									+ idmap.get(m.group(1)) + ")");
							node.setNodeValue(nv);
						}
					}
				}
			}	
			// Markers come from this second copy after renaming, so they carry the prefixed ids.
			markers = Utilities.getMarkerDescriptions(inserteddoc);
			documentInformation = new DocumentInformation();
			documentInformation.setMarkers(markers);
			// direct: - not mangled - values
			final Element insertedRoot1 = inserteddoc.getDocumentElement();
			// The root's width and height are returned as written, for example "210mm", without
			// unit conversion.
			String docWidth = insertedRoot1.getAttribute("width");
			String docHeight = insertedRoot1.getAttribute("height");

			documentInformation.setWidth(docWidth);
			documentInformation.setHeight(docHeight);
			
			inserteddoc.removeChild(insertedRoot1);
			
			importedNode = rawDoc.importNode(insertedRoot1, true);
			svgNS = "http://www.w3.org/2000/svg";
			// In rawDoc the group gets no id, and it is appended directly rather than through
			// schedule.
			importedg = rawDoc.createElementNS(svgNS, "g");
			rt = rawDoc.getRootElement();
			

			nl = (NodeList) xpathAPI.evaluate("./svg:defs", rt, XPathConstants.NODESET);
			nl.item(0).appendChild(importedg);
			
			NodeList nl2 = importedNode.getChildNodes();
			for (int i = 0; i < nl2.getLength(); i++) {
				importedNode = rawDoc.importNode(nl2.item(i), true);
				importedg.appendChild(importedNode);
			}
			
		}

		return documentInformation;
	}

	@Override
	public synchronized void useTemplate(String name, String templateid) throws IOException,
			TransformerException {
		CLASS_LOGGER.debug("" + name + " " + templateid);
		String svgNS = "http://www.w3.org/2000/svg";
		Element rt = doc.getRootElement();
		// The use element gets id name and points at templateid, which must be the name given to
		// addSVGFromURLAsTemplate.
		Element use = doc.createElementNS(svgNS, "use");
		use.setAttribute("id", name);
		use.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", "#" + templateid);
		schedule(new AppendChild(rt,use));
		// Registered under name, so setters can reach the use element through mappingManager as
		// well as by id.
		mappingManager.addExternal(name, use);
	}

	public synchronized DocumentInformation addSVGFromURL(String name, URL url, boolean analyzeIt, String disambiguator) throws IOException,
		TransformerException, XPathExpressionException {
	    doccount ++;
		
		DocumentInformation documentInformation = null;
		List<String> markers = null;
		
		// A name already registered in mappingManager blocks the import and null is returned.
		if (!mappingManager.knowsAboutExternal(name)) {
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory fact = new SAXSVGDocumentFactory(parser);
			SVGDocument inserteddoc = null;
			try {
				de.brisarel.util.xml.svg.Utilities.expelUnneededDefs(url, url);
				de.brisarel.util.xml.svg.Utilities.convertRotatableGroups(url, url);
				inserteddoc = (SVGDocument) fact.createDocument(url.toString());
			} catch (Throwable exp) {
				// The first failure is printed before the flowRoot retry, which is logged the same
				// way as in the template import.
				exp.printStackTrace( );
				// try again, this time with changed flowRoots
				try {
					de.brisarel.util.xml.svg.Utilities.convertFlowRoot2Text(url, url);
					inserteddoc = (SVGDocument) fact.createDocument(url.toString());
				} catch (ParserConfigurationException ex) {
					EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
				} catch (SAXException ex) {
					EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
				} catch (XPathExpressionException ex) {
					EXCEPTION_LOGGER.warn(ex.getMessage(), ex);
				}
			}		
			if (inserteddoc != null) {
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xpathAPI = xPathFactory.newXPath();
				xpathAPI.setNamespaceContext(new UniversalNamespaceCache(inserteddoc));
	
				final String xpathString = ".//svg:desc";
				NodeList nl = (NodeList) xpathAPI.evaluate(xpathString, inserteddoc
						.getDocumentElement(), XPathConstants.NODESET);
			
				// The same renaming as addSVGFromURLAsTemplate: colliding desc parent ids get the
				// prefix, with the radio pattern given it twice.
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					node.normalize();
					CLASS_LOGGER.debug("" + node.getParentNode().getAttributes());
					if (node.getParentNode().getAttributes() != null) {
						Attr idatt = (Attr) node.getParentNode().getAttributes().getNamedItem("id");
						CLASS_LOGGER.debug("" + idatt);
						if (idatt != null) {
							CLASS_LOGGER.debug(idatt.getName()+" "+idatt.getValue());
							if (doc.getElementById(idatt.getValue()) != null) {
								Matcher m = Utilities.radioPattern.matcher(idatt.getValue());
								if (m.matches()) {
									CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to " + disambiguator
											+ m.group(1) + ":" + m.group(2) + disambiguator  + "-"
											+ m.group(3));
									idatt.setValue(disambiguator + m.group(1) + ":" + m.group(2) + disambiguator
											+ "-" + m.group(3));
									CLASS_LOGGER.debug("changed to " + idatt.getValue());
								} else {
									CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to " + disambiguator
											+ idatt.getValue());
									idatt.setValue(disambiguator + idatt.getValue());
									CLASS_LOGGER.debug("changed to " + idatt.getValue());
								}
							}
						}
					}
				}
	
				// Defs ids already in rawDoc are renamed and recorded in idmap for rewriting
				// references.
				nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc.getDocumentElement(),
						XPathConstants.NODESET);
				Map<String, String> idmap = new HashMap<String, String>();
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					node.normalize();
					if (node.getAttributes() != null) {
						Attr idatt = (Attr) node.getAttributes().getNamedItem("id");
						CLASS_LOGGER.debug(idatt != null ? idatt.getValue() : null);
						if (idatt != null) {
							if (rawDoc.getElementById(idatt.getValue()) != null) {
								String newidattvalue = disambiguator + idatt.getValue();
								CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to "
										+ newidattvalue);
								idmap.put(idatt.getValue(), newidattvalue);
								idatt.setValue(newidattvalue);
								CLASS_LOGGER.debug("changed to " + idatt.getValue());
							}
						}
					}
				}
				if (!idmap.isEmpty()) {
					nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc.getDocumentElement(),
							XPathConstants.NODESET);
					for (int i = 0; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						node.normalize();
						if (node.getAttributes() != null) {
							Attr xlinkatt = (Attr) node.getAttributes().getNamedItem("xlink:href");
							if (xlinkatt != null) {
								CLASS_LOGGER.debug(xlinkatt.getValue());
								if (xlinkatt.getValue() != null
										&& idmap.containsKey(xlinkatt.getValue().substring(1))) {
									xlinkatt.setValue("#"
											+ idmap.get(xlinkatt.getValue().substring(1)));
								}
							}
						}
					}
					nl = (NodeList) xpathAPI.evaluate(".//@*[contains(.,'url(#')]", inserteddoc
							.getDocumentElement(), XPathConstants.NODESET);
					Pattern pattern = Pattern.compile(".*?url\\(#(.*?)\\).*?");
					for (int i = 0; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						String nv = node.getNodeValue();
						Matcher m = pattern.matcher(node.getNodeValue());
						while (m.find()) {
							if (idmap.containsKey(m.group(1))) {
								nv = nv.replace("url(#" + m.group(1) + ")", "url(#"
										+ idmap.get(m.group(1)) + ")");
								node.setNodeValue(nv);
							}
						}
					}
				}	
				Element insertedRoot = inserteddoc.getDocumentElement();
				inserteddoc.removeChild(insertedRoot);
				Node importedNode = doc.importNode(insertedRoot, true);
				String svgNS = "http://www.w3.org/2000/svg";
				// Unlike the template import, this group gets no id; setters find it only through
				// the registration below.
				Node importedg = doc.createElementNS(svgNS, "g");
				Element rt = doc.getRootElement();
		
				nl = importedNode.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					CLASS_LOGGER.trace("" + i);
					importedNode = doc.importNode(nl.item(i), true);
					importedg.appendChild(importedNode);
				}
		
				// Appended to the root of doc, so the imported content is drawn above what is
				// already there.
				schedule(new AppendChild(rt,importedg));
				
				nl = (NodeList) xpathAPI.evaluate(".//svg:desc", rt, XPathConstants.NODESET);
				CLASS_LOGGER.debug("addSVGFromURL " + nl.getLength());
		
				// Registered under name, which also makes a second import under the same name a
				// no-op.
				mappingManager.addExternal(name, (Element) importedg);
		
				// Second parse for rawDoc, renamed the same way, with defs ids taken from idmap so
				// both copies match.
				inserteddoc = (SVGDocument) fact.createDocument(url.toString());
				nl = (NodeList) xpathAPI.evaluate(".//svg:desc", inserteddoc.getDocumentElement(),
						XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); i++) {
					final Node node = nl.item(i);
					node.normalize();
					if (node.getParentNode().getAttributes() != null) {
						final Attr idatt = (Attr) node.getParentNode().getAttributes()
								.getNamedItem("id");
						CLASS_LOGGER.debug(idatt != null ? idatt.getValue() : null);
						if (idatt != null) {
							if (rawDoc.getElementById(idatt.getValue()) != null) {
								Matcher m = Utilities.radioPattern.matcher(idatt.getValue());
								if (m.matches()) {
									CLASS_LOGGER.debug("change needed: from " + idatt.getValue() + " to "
											+ disambiguator + m.group(1) + ":" + m.group(2)
											+ disambiguator + "-" + m.group(3));
									idatt.setValue(disambiguator + m.group(1) + ":" + m.group(2)
											+ disambiguator + "-" + m.group(3));
									CLASS_LOGGER.debug("changed to " + idatt.getValue());
								} else {
									CLASS_LOGGER.debug("change needed: from " + idatt.getValue()
											+ " to " + disambiguator + idatt.getValue());
									idatt.setValue(disambiguator + idatt.getValue());
									CLASS_LOGGER.debug("changed to " + idatt.getValue());
								}
							}
						}
					}
				}
				if (!idmap.isEmpty()) {
					nl = (NodeList) xpathAPI.evaluate(".//svg:defs/*", inserteddoc
							.getDocumentElement(), XPathConstants.NODESET);
					for (int i = 0; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						node.normalize();
						if (node.getAttributes() != null) {
							Attr idatt = (Attr) node.getAttributes().getNamedItem("id");
							if (idatt != null && idmap.containsKey(idatt.getValue())) {
								idatt.setValue(idmap.get(idatt.getValue()));
							}
							Attr xlinkatt = (Attr) node.getAttributes().getNamedItem("xlink:href");
							if (xlinkatt != null) {
								CLASS_LOGGER.debug(xlinkatt.getValue());
								if (xlinkatt.getValue() != null
										&& idmap.containsKey(xlinkatt.getValue().substring(1))) {
									xlinkatt.setValue("#"
											+ idmap.get(xlinkatt.getValue().substring(1)));
								}
							}
						}
					}
					nl = (NodeList) xpathAPI.evaluate(".//@*[contains(.,'url(#')]", inserteddoc
							.getDocumentElement(), XPathConstants.NODESET);
					Pattern pattern = Pattern.compile(".*?url\\(#(.*?)\\).*?");
					for (int i = 0; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						String nv = node.getNodeValue();
						Matcher m = pattern.matcher(node.getNodeValue());
						while (m.find()) {
							if (idmap.containsKey(m.group(1))) {
								nv = nv.replace("url(#" + m.group(1) + ")", "url(#"
										+ idmap.get(m.group(1)) + ")");
								node.setNodeValue(nv);
							}
						}
					}
				}	
				// Markers are read from the renamed second copy; width and height are the root
				// attributes as written.
				markers = Utilities.getMarkerDescriptions(inserteddoc);
				documentInformation = new DocumentInformation();
				documentInformation.setMarkers(markers);
				// direct: - not mangled - values
				insertedRoot = inserteddoc.getDocumentElement();
				String docWidth = insertedRoot.getAttribute("width");
				String docHeight = insertedRoot.getAttribute("height");

				documentInformation.setWidth(docWidth);
				documentInformation.setHeight(docHeight);
				
				inserteddoc.removeChild(insertedRoot);
				
				importedNode = rawDoc.importNode(insertedRoot, true);
				svgNS = "http://www.w3.org/2000/svg";
				importedg = rawDoc.createElementNS(svgNS, "g");
				rt = rawDoc.getRootElement();
				
				// In rawDoc the group is appended to the root directly, not through schedule.
				rt.appendChild(importedg);
				
				NodeList nl2 = importedNode.getChildNodes();
				for (int i = 0; i < nl2.getLength(); i++) {
					importedNode = rawDoc.importNode(nl2.item(i), true);
					importedg.appendChild(importedNode);
				}
				
				nl = (NodeList) xpathAPI.evaluate(".//svg:desc", rawDoc
						.getDocumentElement(), XPathConstants.NODESET);
			}
		}
		
		return documentInformation;
	}

	public void resizeDocument(Dimension dim) {
		Element rt = doc.getDocumentElement();
		// Both roots get the size as unitless user units, so a width of 800 is written as "800.0".
		rt.setAttribute("width", Double.toString(dim.getWidth()));
		rt.setAttribute("height", Double.toString(dim.getHeight()));
		rt = rawDoc.getDocumentElement();
		rt.setAttribute("width", Double.toString(dim.getWidth()));
		rt.setAttribute("height", Double.toString(dim.getHeight()));
		// The flag passed to Repaint is the one value that differs from the repaint addRect
		// schedules.
		schedule(new Repaint(true)); 
	}
	
	protected void initialize() {
		// Replaces all five per-element managers with fresh ones over rawDoc, discarding any state
		// they held; the image and mapping managers are left alone.
		graphManager = new GraphManager(rawDoc);
		scaleManager = new ScaleManager(rawDoc);
		rotateManager = new RotateManager(rawDoc);
		onOffManager = new OnOffManager(rawDoc);
		translateManager = new TranslateManager(rawDoc);
	}
	
	/**
	 * Reads the root width and height in user units: units such as "mm" are converted, and a
	 * missing attribute stands for 100% of the viewport. getAttribute returns an empty string for
	 * a missing attribute, so the null check never applies.
	 */
	public Dimension getBounds() {
		Dimension rv = null;
		Element root = doc.getDocumentElement();
		String docWidth = root.getAttribute("width");
		String docHeight = root.getAttribute("height");
		if (docHeight != null && docWidth != null) {
			rv = new Dimension();
			// Dimension holds ints and setSize rounds up, so a width of 210.3 user units becomes
			// 211.
			rv.setSize(doc.getRootElement().getWidth().getBaseVal().getValue(), doc.getRootElement().getHeight()
					.getBaseVal().getValue());
		}
		return rv;
	}
	
}
