/*
 * Wraps an AbstractTextDecoration as a Swing component that registers as the decoration's change
 * listener. It sizes itself from the decoration's text, measured on a throwaway image, and paints
 * the decoration with the origin moved to its middle. Each change repaints it, and it is laid out
 * again only when the measured size differs from the last one seen.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a text decoration as a Swing component of the text's size, centred, and repaints it on
 * every change.
 */
public class ComponentWrapper extends JComponent implements ChangeListener {

    private AbstractTextDecoration decoration;
    /**
     * This stays null until the first change, so the first stateChanged always revalidates.
     */
    private Dimension lastSize;

    public ComponentWrapper(AbstractTextDecoration decoration) {
        this.decoration = decoration;
        decoration.addChangeListener(this);
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // A 1x1 image supplies a font render context without needing the component to be shown.
        Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        Dimension size = decoration.getSize(g2);
        g2.dispose();
        // one pixel around for the inverse or opaque box
        return new Dimension(size.width + 2, size.height + 2);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(getWidth() / 2, getHeight() / 2);
        // The dim passed is half the shorter side, e.g. 120x40 gives 20.
        decoration.paint(g2, Math.min(getWidth(), getHeight()) / 2);
        g2.dispose();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Dimension size = getPreferredSize();
        if (!size.equals(lastSize)) {
            lastSize = size;
            revalidate();
        }
        repaint();
    }
}
