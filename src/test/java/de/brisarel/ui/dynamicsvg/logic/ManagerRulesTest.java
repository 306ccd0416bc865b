/*
 * Builds each manager over one shared SVG document whose desc texts carry #...# specifications,
 * and checks how each one maps an input value. Each case also calls init for "plain", which has no
 * desc and gets its values back unchanged. The last two cases check how MappingManager combines
 * transform strings and how SetVisible rewrites display styles.
 */
package de.brisarel.ui.dynamicsvg.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.dynamicsvg.logic.helpers.SetVisible;

import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.jupiter.api.Test;
import org.w3c.dom.svg.SVGDocument;

/**
 * The rules the managers apply to the specifications in the desc elements, and the visibility
 * rules of SetVisible.
 */
public class ManagerRulesTest {

	/**
	 * Parsed once and shared by every case that builds a manager. "led:mode-x" shares the "led:"
	 * prefix with the state pair, but the on-off case shows it is not in that pair's group.
	 */
	static final SVGDocument DOC = parse("<svg xmlns='http://www.w3.org/2000/svg'>"
			+ "<path id='n' d='M 0 0 L 0 10'><desc>needle #rotate 0 100 -90 90#</desc></path>"
			+ "<rect id='bar'><desc>#scale 0 50 y#</desc></rect>"
			+ "<rect id='slider'><desc>#translate 10 20 100 0#</desc></rect>"
			+ "<path id='g1'><desc>#graph 0 10 3#</desc></path>"
			+ "<rect id='alarm'><desc>#onoff invert other#</desc></rect><rect id='other'/>"
			+ "<rect id='led:state-on'/><rect id='led:state-off'/><rect id='led:mode-x'/>"
			+ "<rect id='plain'/></svg>");

	static SVGDocument parse(String svg) {
		try {
			// Checked parser exceptions are wrapped in an IllegalStateException, so the method can
			// be called from the static field's initializer.
			return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(
					"file:/test.svg", new StringReader(svg));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Test
	void rotationMapsValueRangeOntoAnglesAndHoldsTheEnds() {
		RotateManager m = new RotateManager(DOC);
		m.init(null, "n", "");
		m.init(null, "plain", "");
		// The spec maps 0..100 onto -90..90 degrees: 50 lies halfway and gives 0, while 150 and -5
		// are held at π/2 and -π/2.
		assertEquals(0, m.getRotationAngle(50, "n"), 1e-9);
		assertEquals(Math.PI / 2, m.getRotationAngle(150, "n"), 1e-9);
		assertEquals(-Math.PI / 2, m.getRotationAngle(-5, "n"), 1e-9);
		assertEquals(0.3, m.getRotationAngle(0.3, "plain"), 1e-9);
	}

	@Test
	void scaleAlongYPivotsOnTheBottomEdge() {
		ScaleManager m = new ScaleManager(DOC);
		m.init(null, "bar");
		m.init(null, "plain");
		Rectangle2D bb = new Rectangle2D.Double(10, 20, 30, 40);
		// The result holds the pivot in x and y and the scale factors in width and height. Centre
		// x is 25 and the bottom edge is 20 + 40 = 60; 25 of the range 0..50 gives a y-factor of
		// 0.5, x stays 1, and 80 is held at 1.
		assertEquals(new Rectangle2D.Double(25, 60, 1, 0.5), m.getCenters(bb, "bar", 25, 25));
		assertEquals(new Rectangle2D.Double(25, 60, 1, 1), m.getCenters(bb, "bar", 80, 80));
		assertEquals(new Rectangle2D.Double(25, 40, 2, 3), m.getCenters(bb, "plain", 2, 3));
		assertEquals(50, m.getScaleSpecification("bar").getMax());
	}

	@Test
	void translationMovesAlongTheGivenOffset() {
		TranslateManager m = new TranslateManager(DOC);
		m.init(null, "slider");
		m.init(null, "plain");
		// 15 lies halfway along 10..20, so x is half of the offset 100; 99 is held at the full
		// offset.
		assertEquals(50, m.getTranslationOffset(15, 0, null, "slider").getX(), 1e-9);
		assertEquals(100, m.getTranslationOffset(99, 0, null, "slider").getX(), 1e-9);
		assertEquals(-7, m.getTranslationOffset(3, -7, null, "plain").getY(), 1e-9);
	}

	@Test
	void graphKeepsTheLastValuesInsideThePathBounds() {
		GraphManager m = new GraphManager(DOC);
		m.init(null, "g1", "M 0 0 L 100 0 L 100 10 Z");
		for (double v : new double[] { 1, 10, 5, 20 }) {
			m.addValue("g1", v);
		}
		// Three points over 0..10 are spread across the path's 100 by 10 box. The first value 1
		// drops out, 10 lands on the top edge, 5 at y 5, and 20 is held at the top.
		assertEquals("M 0.0 0.0 L 50.0 5.0 L 100.0 0.0", m.getGraph("g1"));
		m.init(null, "plain", "M 0 0 L 10 4");
		m.addValue("plain", 1);
		// With no spec the single point lies at y 3, one unit above the box's bottom edge at 4.
		assertEquals("M 0.0 3.0", m.getGraph("plain"));
	}

	@Test
	void onOffInvertsAndHidesTheGroupOnlyWhenShown() {
		OnOffManager m = new OnOffManager(DOC);
		m.init(null, "alarm");
		m.init(null, "led:state-on");
		assertTrue(m.getOnOffSpecification("alarm").isInverted());
		assertEquals(Arrays.asList("other"), m.getGroupMembers(false, "alarm").getGroupMemberNames());
		// Members come back only when the element ends up shown. "alarm" is inverted, so false
		// shows it; "led:state-on" finds "led:state-off" by its id, but not "led:mode-x".
		assertEquals(Collections.emptyList(), m.getGroupMembers(true, "alarm").getGroupMemberNames());
		assertEquals(Arrays.asList("led:state-off"), m.getGroupMembers(true, "led:state-on").getGroupMemberNames());
		assertEquals(Collections.emptyList(), m.getGroupMembers(false, "led:state-on").getGroupMemberNames());
	}

	@Test
	void mappingReplacesEachKindOfTransformAndKeepsTheOriginal() {
		MappingManager m = new MappingManager();
		String t = m.mangleTranslation("a", "scale(2)", " translate(1 2) ");
		t = m.mangleRotation("a", t, " rotate(5 0 0) ");
		t = m.mangleTranslation("a", t, " translate(3 4) ");
		// The later translation replaces the earlier one in place, and the scale and rotation
		// stay. After clear the manager no longer knows its own translation, so the new one is
		// appended.
		assertEquals("scale(2) translate(3 4)  rotate(5 0 0)", t);
		m.clear();
		assertEquals("translate(3 4)  translate(1 1)", m.mangleTranslation("a", "translate(3 4) ", " translate(1 1) ").trim());
	}

	@Test
	void hidingAGroupMemberHidesItsStyledChildrenAndShowFindsSpacedDisplay() {
		SVGDocument doc = parse("<svg xmlns='http://www.w3.org/2000/svg'><rect id='a' style='fill:#0f0; display:none'/>"
				+ "<g id='b'><g><rect id='c' style='fill:#00f; display:inline'/></g></g></svg>");
		// a loses "display:none" even though its style has a space before it; b and the styled c
		// nested inside it both end up hidden.
		new SetVisible(doc.getElementById("a"), true, Arrays.asList(doc.getElementById("b"))).run();
		assertTrue(doc.getElementById("a").getAttribute("style").contains("display:inline"));
		assertTrue(doc.getElementById("b").getAttribute("style").contains("display:none"));
		assertTrue(doc.getElementById("c").getAttribute("style").contains("display:none"));
	}
}
