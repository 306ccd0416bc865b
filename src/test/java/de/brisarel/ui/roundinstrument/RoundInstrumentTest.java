/*
 * Paints instruments and decorations into a 200x200 image with the origin at its centre. It then
 * samples pixels at polar positions or compares pixel strips between two renders. The cases cover
 * the pointer angle over the scale, the fill arc and its gradient, the example's LED, and the
 * odometer's fraction part. They also cover the digit text of RollingNumberTextDecoration and
 * where an inverse text list sits.
 */
package de.brisarel.ui.roundinstrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

public class RoundInstrumentTest {

    /** Paints a decoration or instrument on white, origin at the centre of a 200x200 image. */
    private static BufferedImage render(java.util.function.Consumer<Graphics2D> painter) {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(Color.white);
        // The white background makes untouched pixels compare equal to Color.white.
        g.fillRect(0, 0, 200, 200);
        g.translate(100, 100);
        painter.accept(g);
        g.dispose();
        return img;
    }

    /** The colour at a distance from the centre, angle 0 at the top and clockwise positive. */
    private static Color at(BufferedImage img, double degrees, double radius) {
        double a = Math.toRadians(degrees);
        // Angle 0 points up and y grows downward, so 90 degrees at radius 20 gives pixel (120,
        // 100), and 0 degrees gives (100, 80).
        return new Color(img.getRGB((int) Math.round(100 + radius * Math.sin(a)), (int) Math.round(100 - radius * Math.cos(a))));
    }

    private static int[] column(BufferedImage img, int x0, int x1) {
        // With the scansize equal to the strip width, the array holds every row of columns x0 to
        // x1 - 1, so two strips compare pixel by pixel.
        return img.getRGB(x0, 0, x1 - x0, img.getHeight(), null, 0, x1 - x0);
    }

    @Test
    void exampleSliderMovesInstrumentAndSwitchesLed() {
        Component c = Example.create("RoundInstrument");
        RoundInstrument ri = ExampleTest.find(c, RoundInstrument.class).get(0);
        JSlider slider = ExampleTest.find(c, JSlider.class).get(0);
        BufferedImage off = render(g -> ri.paint(g, 400));
        // Before this change the LED column shows no pure green; after it, some green appears.
        slider.setValue(700);
        BufferedImage on = render(g -> ri.paint(g, 400));
        // the LED sits straight above the centre: filled pure green only when switched on
        boolean litOff = false, litOn = false;
        for (int y = 0; y < 100; y++) {
            litOff |= off.getRGB(100, y) == Color.green.getRGB();
            litOn |= on.getRGB(100, y) == Color.green.getRGB();
        }
        assertFalse(litOff);
        assertTrue(litOn);
        assertEquals(2, ExampleTest.find(c, ComponentWrapper.class).size());
    }

    @Test
    void valueTurnsThePointerToItsAngleOnTheScale() {
        RoundInstrument ri = new RoundInstrument();
        ri.setDigit(new SimpleDigit(Color.red));
        // default scale: 0 at the lower left, 100 at the lower right, clockwise over 270 degrees
        double[][] cases = {{0, -135}, {50, 0}, {100, 135}, {150, 135}};
        for (double[] c : cases) {
            ri.setValue(c[0]);
            assertEquals(Color.red, at(render(g -> ri.paint(g, 200)), c[1], 50), "value " + c[0]);
        }

        SmallRoundInstrumentDecoration small = new SmallRoundInstrumentDecoration();
        small.setDigit(new SimpleDigit(Color.blue));
        small.setValue(3);
        assertEquals(Color.blue, at(render(g -> small.paint(g, 100)), 90, 20));
    }

    @Test
    void fillDigitFillsScaleFromStartToValueInGradient() {
        RoundInstrument ri = new RoundInstrument();
        ri.setDigit(new FillDigit(Color.red));
        ri.setValue(50);
        BufferedImage half = render(g -> ri.paint(g, 200));
        // At value 50 the arc is filled from its start at -135 up to the top. Just after the start
        // it is red; just before the end at 135 it is still white.
        assertEquals(Color.red, at(half, -130, 84));
        assertEquals(Color.white, at(half, 130, 84));

        ri.setDigit(new FillDigit(new float[] {0f, 1f}, new Color[] {Color.green, Color.red}));
        ri.setValue(100);
        BufferedImage full = render(g -> ri.paint(g, 200));
        Color start = at(full, -130, 84);
        Color end = at(full, 130, 84);
        // With the green-to-red gradient over the full scale, the start is mostly green and the
        // end has more red and less green.
        assertTrue(start.getGreen() > 200 && start.getRed() < 100, "start " + start);
        assertTrue(end.getRed() > start.getRed() && end.getGreen() < start.getGreen(), "end " + end);
    }

    @Test
    void odometerShowsFractionsBesideIntegerPart() {
        RollingNumberTextDecoration odo = new RollingNumberTextDecoration();
        JComponent panel = odo.createComponentWithFractions();
        List<ComponentWrapper> parts = ExampleTest.find(panel, ComponentWrapper.class);
        assertEquals(2, parts.size());
        ComponentWrapper fractions = parts.get(1);
        // The panel is not laid out, so the wrapper gets its preferred size before it is painted.
        fractions.setSize(fractions.getPreferredSize());
        odo.setValue(7.25);
        BufferedImage a = new BufferedImage(fractions.getWidth(), fractions.getHeight(), BufferedImage.TYPE_INT_ARGB);
        fractions.paint(a.createGraphics());
        odo.setValue(7.75);
        // The fraction part holds thousandths: 0.75 becomes 750, and further down -12.345 gives
        // 345.
        assertEquals(750, odo.getFractions().getValue(), 1e-6);
        BufferedImage b = new BufferedImage(fractions.getWidth(), fractions.getHeight(), BufferedImage.TYPE_INT_ARGB);
        fractions.paint(b.createGraphics());
        assertFalse(Arrays.equals(column(a, 0, a.getWidth()), column(b, 0, b.getWidth())));
    }

    @Test
    void rollingNumberTextSignAndFractions() {
        RollingNumberTextDecoration r = new RollingNumberTextDecoration();
        r.setValue(99);
        assertEquals("199", r.getText());
        r.setMinimumDigits(3);
        r.setValue(5);
        assertEquals("005", r.getText());
        r.setValue(-5);
        // With three minimum digits the minus sign takes one of the places; going back to 5 drops
        // the sign again.
        assertEquals("-05", r.getText());
        r.setValue(5);
        assertEquals("005", r.getText());
        r.setValue(-12.345);
        assertEquals(345, r.getFractions().getValue(), 1e-6);
    }

    @Test
    void onlyTheLastDigitRollsUnlessLowerDigitsCarry() {
        RollingNumberTextDecoration r = new RollingNumberTextDecoration();
        r.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 30));
        r.setValue(15);
        BufferedImage i15 = render(g -> r.paint(g, 80));
        r.setValue(15.5);
        BufferedImage i155 = render(g -> r.paint(g, 80));
        // "15" is centred: the tens column lies left of the centre, the units column right of it
        assertTrue(Arrays.equals(column(i15, 60, 100), column(i155, 60, 100)));
        assertFalse(Arrays.equals(column(i15, 100, 140), column(i155, 100, 140)));
        r.setValue(19);
        BufferedImage i19 = render(g -> r.paint(g, 80));
        r.setValue(19.5);
        BufferedImage i195 = render(g -> r.paint(g, 80));
        // From 19 the rolling units pass 9 and carry, so the tens digit rolls with them.
        assertFalse(Arrays.equals(column(i19, 60, 100), column(i195, 60, 100)));
    }

    @Test
    void inverseBoxOfTextListSitsOnItsLine() {
        TextDecorationListDecoration list = new TextDecorationListDecoration(SwingConstants.LEFT);
        list.setInverse(true);
        list.add(new TextDecoration("MMMM"));
        BufferedImage img = render(g -> {
            g.setPaint(Color.red);
            list.paint(g, 100);
        });
        // dim 100: the first line starts at y = -70, 30 pixels from the image's top
        boolean above = false, below = false;
        // There is no red in rows 0 to 28 and some at row 35, so the inverse box reaches no higher
        // than row 29.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 29; y++) {
                above |= img.getRGB(x, y) == Color.red.getRGB();
            }
            below |= img.getRGB(x, 35) == Color.red.getRGB();
        }
        assertFalse(above);
        assertTrue(below);
    }
}
