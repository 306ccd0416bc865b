/*
 * Declares the operations offered on loaded SVG content. Most methods take a string element ID and
 * either change that element (text, image, boolean state, translation, emblem, warnings) or return
 * something about it (bounds, specifications, graph representation). Documents come in through the
 * addSVGFromURL methods and addSVGFromURLAsTemplate, which return DocumentInformation and may fail
 * with I/O, transformer or XPath errors. Serialization writes to a caller-supplied PrintWriter,
 * shaped by a Properties object.
 */
package de.brisarel.ui.dynamicsvg;

import de.brisarel.ui.dynamicsvg.logic.DocumentInformation;
import de.brisarel.ui.dynamicsvg.logic.GraphRepresentation;
import de.brisarel.ui.dynamicsvg.logic.OnOffSpecification;
import de.brisarel.ui.dynamicsvg.logic.RotationSpecification;
import de.brisarel.ui.dynamicsvg.logic.ScaleSpecification;
import de.brisarel.ui.dynamicsvg.logic.TranslationSpecification;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

public interface Abilities {

	void textSetElement(String elementID, String text);

	void imageReloadElement(String elementID, URI imageURI);

	void serializeCurrentContent(PrintWriter pw, Properties properties)
			throws TransformerConfigurationException, TransformerException;

	/**
	 * Unlike serializeCurrentContent, this can also fail with IOException.
	 */
	void serializeUnmodifiedContent(PrintWriter pw, Properties properties)
			throws TransformerConfigurationException, TransformerException,
			IOException;

	DocumentInformation addSVGFromURL(String id, URL url) throws IOException,
			TransformerException, XPathExpressionException;

	/**
	 * Same as the two-argument overload, plus a boolean flag whose effect is left to the
	 * implementation.
	 */
	DocumentInformation addSVGFromURL(String id, URL url, boolean fix)
			throws IOException, TransformerException, XPathExpressionException;

	void booleanSetElement(String elementID, boolean set);

	Rectangle2D getBounds(String elementID);

	void translationSetElement(String elementID, double x, double y);

	/**
	 * Unlike the other setters, reports an outcome as a boolean.
	 */
	boolean adjustEmblem(String elementID, String emblemCode);

	DocumentInformation addSVGFromURLAsTemplate(String id, URL url)
			throws IOException, TransformerException, XPathExpressionException;

	/**
	 * Both arguments are string IDs; can fail with I/O or transformer errors.
	 */
	void useTemplate(String sourceID, String templateID) throws IOException,
			TransformerException;

	RotationSpecification getRotationSpecification(String elementID);

	OnOffSpecification getOnOffSpecification(String elementID);

	TranslationSpecification getTranslationSpecification(String elementID);

	ScaleSpecification getScaleSpecification(String elementID);

	GraphRepresentation getGraphRepresentation(String elementID);

	/**
	 * Warnings are keyed by element ID and message text; removeWarning takes the same pair.
	 */
	void addWarning(String elementID, String message);

	void removeWarning(String elementID, String message);

}
