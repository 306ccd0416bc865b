package de.brisarel.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

/**
 * A round knob inside a circle of dots: the knob's mark points at the value, and the dots from
 * the start of the range up to the value are lit. The range runs clockwise over 300 degrees,
 * from the lower left to the lower right.
 */
public class KnobCircleGauge extends JComponent {

    private static final double EXTENT = Math.PI * 5 / 3;
    private static final int DOTS = 21;

    private double min = 0;
    private double max = 100;
    private double value = 0;
    private Color color = Color.orange;

    public KnobCircleGauge() {
        setPreferredSize(new Dimension(100, 100));
    }

    public void setValue(double newvalue) {
        double oldvalue = value;
        value = Math.max(min, Math.min(max, newvalue));
        firePropertyChange("value", oldvalue, value);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(getWidth() / 2, getHeight() / 2);
        paint(g2, Math.min(getWidth(), getHeight()) - 2);
        g2.dispose();
    }

    /**
     * Paints the gauge with the origin at its centre; size is its diameter.
     */
    public void paint(Graphics2D g, int size) {
        Graphics2D g2 = (Graphics2D) g.create();
        double r = size / 2.0;
        double fraction = (max > min) ? (value - min) / (max - min) : 0;
        double dot = r / 10;

        // the dots, lit up to the value
        AffineTransform centre = g2.getTransform();
        for (int i = 0; i < DOTS; i++) {
            double f = (double) i / (DOTS - 1);
            g2.rotate(-EXTENT / 2 + f * EXTENT);
            g2.setPaint(f <= fraction + 1e-9 ? color : Color.gray);
            g2.fill(new Ellipse2D.Double(-dot / 2, -r + dot / 2, dot, dot));
            g2.setTransform(centre);
        }

        // the knob and its mark
        double kr = r * 0.7;
        g2.setPaint(new RadialGradientPaint((float) (-kr / 3), (float) (-kr / 3), (float) (kr * 1.5),
                new float[] {0f, 1f}, new Color[] {Color.white, Color.darkGray}));
        g2.fill(new Ellipse2D.Double(-kr, -kr, 2 * kr, 2 * kr));
        g2.rotate(-EXTENT / 2 + fraction * EXTENT);
        g2.setPaint(color);
        g2.setStroke(new BasicStroke((float) Math.max(1, r / 15), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.draw(new Line2D.Double(0, -kr * 0.3, 0, -kr * 0.85));
        g2.dispose();
    }
}
