/*
 * Places modules a, b, c and d in a null-layout panel, with c and d joined in group g, and sends
 * WidgetWorker select, alignment and move events. Every case reads the x and y of all four modules
 * as one string. Any module that moves when it should not therefore breaks the comparison.
 */
package de.brisarel.ui.moduleworkspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationAlignmentEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationMoveEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationSelectEvent;
import de.brisarel.util.lang.Alignment;
import de.mitavo.ui.moduleworkspace.WidgetGroup;

import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The alignment rules: reference A (first selected) stays, B is a single module, C and D form a
 * group that moves whole.
 */
public class WidgetWorkerTest {

    private WidgetWorker worker;
    private ModuleWidget a, b, c, d;
    private WidgetGroup g;

    private static ModuleWidget module(int x, int y, int w, int h) {
        ModuleWidget m = new ModuleWidget();
        m.setBounds(x, y, w, h);
        return m;
    }

    @BeforeEach
    void workspace() {
        // With a null layout, the bounds set by module() stay as given.
        worker = new WidgetWorker(new JPanel(null));
        a = module(100, 100, 50, 40);
        b = module(500, 200, 30, 20);
        c = module(300, 50, 40, 30);
        d = module(360, 90, 20, 20);
        g = new WidgetGroup(c, d);
        for (ModuleWidget m : Arrays.asList(a, b, c, d, g)) {
            worker.addWidget(m);
        }
    }

    private String align(Alignment alignment, ModuleWidget... selection) {
        worker.organizedWidget(new WidgetOrganizationSelectEvent(selection, true));
        worker.organizedWidget(new WidgetOrganizationAlignmentEvent(this, alignment));
        return positions();
    }

    private String positions() {
        StringBuilder rv = new StringBuilder();
        for (ModuleWidget m : Arrays.asList(a, b, c, d)) {
            rv.append(m.getX()).append(' ').append(m.getY()).append(' ');
        }
        return rv.toString().trim();
    }

    /**
     * Group g covers x 300..380 and y 50..110 and moves as one unit. ALIGN_LEFT shifts it by -200
     * to a's left edge and keeps d 60 to the right of c. ALIGN_CENTER_H moves every centre y to
     * a's 120, so b goes to 110 and g moves by +40. ALIGN_SPACE_OUT_H orders a, g and b by x and
     * splits the 270 free pixels between 100 and 530 into two gaps of 135, which puts g at 285.
     */
    @ParameterizedTest
    @CsvSource({
        "ALIGN_LEFT,        100 100 100 200 100 50 160 90",
        "ALIGN_RIGHT,       100 100 120 200 70 50 130 90",
        "ALIGN_TOP,         100 100 500 100 300 100 360 140",
        "ALIGN_BOTTOM,      100 100 500 120 300 80 360 120",
        "ALIGN_CENTER_H,    100 100 500 110 300 90 360 130",
        "ALIGN_CENTER_V,    100 100 110 200 85 50 145 90",
        "ALIGN_SPACE_OUT_H, 100 100 500 200 285 50 345 90",
        "ALIGN_SPACE_OUT_V, 100 135 500 200 300 50 360 90"})
    void eachAlignmentMovesModulesAndGroupsWhole(Alignment alignment, String positions) {
        assertEquals(positions, align(alignment, a, b, c));
        // The group's bounds follow its moved members.
        assertEquals(c.getBounds().union(d.getBounds()), g.getBounds());
    }

    @Test
    void referenceInAGroupAlignsToTheGroupWhichStays() {
        // d is selected first, so the reference is its group, and the others take the group's left
        // edge 300.
        assertEquals("300 100 300 200 300 50 360 90", align(Alignment.ALIGN_LEFT, d, a, b));
    }

    @Test
    void aloneOrUnselectedReferenceMovesNothing() {
        assertEquals("100 100 500 200 300 50 360 90", align(Alignment.ALIGN_LEFT, a));
        worker.organizedWidget(new WidgetOrganizationSelectEvent(new ModuleWidget[0], true));
        worker.organizedWidget(new WidgetOrganizationAlignmentEvent(this, Alignment.ALIGN_TOP));
        assertEquals(new Rectangle(500, 200, 30, 20), b.getBounds());
    }

    @Test
    void selectingAGroupedWidgetSelectsAndMovesItsGroupWhole() {
        // Selecting d pulls c in as well, and adding b keeps both. Moving d by (5, -10) then
        // shifts b, c and d but not a.
        worker.organizedWidget(new WidgetOrganizationSelectEvent(d));
        worker.organizedWidget(new WidgetOrganizationSelectEvent(b, false));
        assertTrue(worker.getSelectedModules().contains(c));
        worker.organizedWidget(new WidgetOrganizationMoveEvent(d, 5, -10));
        assertEquals("100 100 505 190 305 40 365 80", positions());
    }
}
