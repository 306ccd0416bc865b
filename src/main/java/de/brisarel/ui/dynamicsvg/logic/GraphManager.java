package de.brisarel.ui.dynamicsvg.logic;

import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.batik.parser.AWTPathProducer;
import org.w3c.dom.svg.SVGDocument;

/**
 * Turns a path into a graph of the values it is given, drawn inside the bounds of its first path
 * data. Reads "#graph MIN MAX COUNT#" from the element's desc; without it the values are heights
 * above the bottom edge in user units and the last 20 are drawn.
 */
public class GraphManager {

	private final SVGDocument rawDoc;

	private final Map<String, GraphRepresentation> graphs = new HashMap<String, GraphRepresentation>();

	public GraphManager(SVGDocument rawDoc) {
		this.rawDoc = rawDoc;
	}

	public boolean knowsAbout(String name) {
		return graphs.containsKey(name);
	}

	public void init(DynamicSVGCore core, String name, String d) {
		Rectangle2D area = new Rectangle2D.Double();
		try {
			if (d != null && d.trim().length() > 0) {
				Shape s = AWTPathProducer.createShape(new StringReader(d), GeneralPath.WIND_NON_ZERO);
				area = s.getBounds2D();
			}
		} catch (IOException ex) {
			// cannot happen on a StringReader
		}
		String[] spec = Utilities.getSpecification(rawDoc, name, "graph");
		if (spec != null) {
			graphs.put(name, new GraphRepresentation(Double.parseDouble(spec[0]), Double.parseDouble(spec[1]),
					Integer.parseInt(spec[2]), area));
		} else {
			graphs.put(name, new GraphRepresentation(0, area.getHeight(), 20, area));
		}
	}

	public void addValue(String name, double value) {
		graphs.get(name).addValue(value);
	}

	public String getGraph(String name) {
		return graphs.get(name).toPath();
	}

	public GraphRepresentation getGraphRepresentation(String id) {
		return graphs.get(id);
	}
}
