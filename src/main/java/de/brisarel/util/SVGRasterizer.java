package de.brisarel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Renders SVG files into square PNG bitmaps with Batik's transcoder.
 */
public class SVGRasterizer
{
	private static final Pattern LENGTH = Pattern.compile("\\s*([0-9.eE+-]+)\\s*(px|pt|pc|mm|cm|in)?\\s*");

	/**
	 * Writes a size x size PNG of the SVG; the drawing keeps its aspect ratio. A size of -1 takes
	 * the larger of the SVG's own width and height (its viewBox where these are missing or
	 * relative). A PNG that could not be rendered is deleted.
	 */
	public static void generateQuadratic(File svg, File png, int size) throws IOException, TranscoderException,
			ParserConfigurationException, SAXException, XPathExpressionException
	{
		float side = size == -1 ? naturalSize(svg) : size;
		PNGTranscoder t = new PNGTranscoder();
		if (side > 0)
		{
			t.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, Float.valueOf(side));
			t.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, Float.valueOf(side));
		}
		OutputStream out = new FileOutputStream(png);
		try
		{
			t.transcode(new TranscoderInput(svg.toURI().toString()), new TranscoderOutput(out));
			out.close();
		}
		catch (TranscoderException e)
		{
			out.close();
			png.delete();
			throw e;
		}
	}

	/**
	 * @return the larger side of the SVG in pixels (96 dpi), or 0 where it gives none
	 */
	private static float naturalSize(File svg) throws ParserConfigurationException, SAXException, IOException,
			XPathExpressionException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = dbf.newDocumentBuilder().parse(svg);
		XPath xp = XPathFactory.newInstance().newXPath();
		float w = pixels(xp.evaluate("/*/@width", doc));
		float h = pixels(xp.evaluate("/*/@height", doc));
		String[] viewBox = xp.evaluate("/*/@viewBox", doc).trim().split("[\\s,]+");
		if (viewBox.length == 4)
		{
			if (w <= 0)
				w = Float.parseFloat(viewBox[2]);
			if (h <= 0)
				h = Float.parseFloat(viewBox[3]);
		}
		return (float) Math.ceil(Math.max(w, h));
	}

	/**
	 * @return an absolute SVG length in pixels, or 0 for an empty or relative one
	 */
	private static float pixels(String length)
	{
		Matcher m = LENGTH.matcher(length);
		if (!m.matches())
			return 0;
		float v = Float.parseFloat(m.group(1));
		String unit = m.group(2) == null ? "px" : m.group(2);
		switch (unit)
		{
			case "pt":
				return v * 4 / 3;
			case "pc":
				return v * 16;
			case "mm":
				return v * 96 / 25.4f;
			case "cm":
				return v * 96 / 2.54f;
			case "in":
				return v * 96;
			default:
				return v;
		}
	}
}
