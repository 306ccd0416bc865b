package de.brisarel.ui.roundinstrument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A round instrument: a face with a labelled scale from min to max, a Digit showing the value
 * and any number of decorations. Angle 0 is at the top; the scale starts startAngle against its
 * direction from the top and runs angleExtent in its direction (clockwise).
 */
public class RoundInstrument extends JComponent implements ChangeListener {

    private double min = 0;
    private double max = 100;
    private double value = 0;
    private double direction = 1.0;
    private double startAngle = Math.PI * 3 / 4;
    private double angleExtent = Math.PI * 3 / 2;
    private int labelCount = 10;
    private Color faceColor = Color.white;
    private Color scaleColor = Color.darkGray;
    private Digit digit = new DefaultDigit();
    private List<AbstractDecoration> decorations = new ArrayList<AbstractDecoration>();
    private NumberFormat nf = NumberFormat.getInstance();

    public RoundInstrument() {
        nf.setMaximumFractionDigits(1);
        setPreferredSize(new Dimension(300, 300));
    }

    /**
     * Sets the value, fixed to min or max when outside the scale.
     */
    public void setValue(double newvalue) {
        double oldvalue = value;
        value = Math.max(min, Math.min(max, newvalue));
        firePropertyChange("value", oldvalue, value);
        repaint();
    }

    public boolean isClockwise() {
        return direction > 0;
    }

    public void setDigit(Digit newdigit) {
        Digit olddigit = digit;
        digit = newdigit;
        firePropertyChange("digit", olddigit, digit);
        repaint();
    }

    public void addDecoration(AbstractDecoration decoration) {
        decorations.add(decoration);
        decoration.addChangeListener(this);
        repaint();
    }

    /**
     * The rotation from the top (clockwise positive) that shows the value v on the scale.
     */
    private double angleOf(double v) {
        return direction * ((v - min) / (max - min) * angleExtent - startAngle);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        g2.translate(in.left + w / 2, in.top + h / 2);
        paint(g2, Math.min(w, h) - 2);
        g2.dispose();
    }

    /**
     * Paints the instrument with the origin at its centre; size is its diameter.
     */
    public void paint(Graphics2D g, int size) {
        Graphics2D g2 = (Graphics2D) g.create();
        int r = size / 2;
        int outerScaleRadius = r * 9 / 10;
        int scaleWidth = Math.max(1, r / 8);
        AffineTransform centre = g2.getTransform();

        // face
        g2.setPaint(faceColor);
        g2.fill(new Ellipse2D.Double(-r, -r, 2 * r, 2 * r));
        g2.setPaint(scaleColor);
        g2.draw(new Ellipse2D.Double(-r, -r, 2 * r, 2 * r));

        // the digit behind the labels, in the frame turned to the value
        double rotation = angleOf(value);
        g2.rotate(rotation);
        digit.paint(g2, outerScaleRadius, scaleWidth, startAngle, rotation, isClockwise(), true);
        g2.setTransform(centre);

        // scale: outer arc, ticks and labels
        g2.setPaint(scaleColor);
        g2.draw(new Arc2D.Double(-outerScaleRadius, -outerScaleRadius, 2 * outerScaleRadius, 2 * outerScaleRadius,
                direction * startAngle * 180.0 / Math.PI + 90, -direction * angleExtent * 180.0 / Math.PI, Arc2D.OPEN));
        g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(6, r / 10)));
        FontMetrics fm = g2.getFontMetrics();
        int labelRadius = outerScaleRadius - scaleWidth - fm.getHeight() * 2 / 3;
        for (int i = 0; i <= 2 * labelCount; i++) {
            double v = min + (max - min) * i / (2 * labelCount);
            double a = angleOf(v);
            int tick = (i % 2 == 0) ? scaleWidth : scaleWidth / 2;
            g2.rotate(a);
            g2.draw(new Line2D.Double(0, -outerScaleRadius, 0, -outerScaleRadius + tick));
            g2.setTransform(centre);
            if (i % 2 == 0) {
                String label = nf.format(v);
                double x = Math.sin(a) * labelRadius - fm.stringWidth(label) / 2.0;
                double y = -Math.cos(a) * labelRadius + (fm.getAscent() - fm.getDescent()) / 2.0;
                g2.drawString(label, (float) x, (float) y);
            }
        }

        // decorations, with the radius of the face inside the labels, each on its own translucent
        // image, so that what an inverse decoration cuts out shows the face beneath
        int inner = labelRadius - fm.getHeight();
        for (AbstractDecoration decoration : decorations) {
            BufferedImage img = new BufferedImage(Math.max(1, 2 * r + 1), Math.max(1, 2 * r + 1), BufferedImage.TYPE_INT_ARGB);
            Graphics2D dg = img.createGraphics();
            dg.setRenderingHints(g2.getRenderingHints());
            dg.setPaint(g2.getPaint());
            dg.setFont(g2.getFont());
            dg.translate(r, r);
            decoration.paint(dg, inner);
            dg.dispose();
            g2.drawImage(img, -r, -r, null);
        }

        // the digit in front of the labels
        g2.rotate(rotation);
        digit.paint(g2, outerScaleRadius, scaleWidth, startAngle, rotation, isClockwise(), false);
        g2.dispose();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        repaint();
    }
}
