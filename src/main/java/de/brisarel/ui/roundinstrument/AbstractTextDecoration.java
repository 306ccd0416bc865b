package de.brisarel.ui.roundinstrument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeSupport;

/**
 * A decoration showing a text in its own colour and font, optionally inverse (the text cut out of
 * a filled box).
 */
public abstract class AbstractTextDecoration extends AbstractDecoration {

    protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private Color color = Color.black;
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
    private boolean inverse = false;

    public void setColor(Color newcolor) {
        Color oldcolor = color;
        color = newcolor;
        pcs.firePropertyChange("color", oldcolor, color);
        if (isVisible()) {
            fireChange();
        }
    }

    public Color getColor() {
        return color;
    }

    public void setFont(Font newfont) {
        Font oldfont = font;
        font = newfont;
        pcs.firePropertyChange("font", oldfont, font);
        if (isVisible()) {
            fireChange();
        }
    }

    public Font getFont() {
        return font;
    }

    public void setInverse(boolean newinverse) {
        boolean oldinverse = inverse;
        inverse = newinverse;
        pcs.firePropertyChange("inverse", oldinverse, inverse);
        if (isVisible()) {
            fireChange();
        }
    }

    public boolean isInverse() {
        return inverse;
    }

    public abstract String getText();

    /**
     * The size of getText() in this decoration's font; an empty size for no text.
     */
    public Dimension getSize(Graphics2D g2) {
        String text = getText();
        if (text == null || text.length() == 0) {
            return new Dimension(0, 0);
        }
        Rectangle2D r = getFont().getStringBounds(text, g2.getFontRenderContext());
        return new Dimension((int) Math.ceil(r.getWidth()), (int) Math.ceil(r.getHeight()));
    }

    /**
     * Draws the text left-aligned with its baseline at 0,0, in the context's paint and composite.
     */
    public void paint(Graphics2D g2, String text) {
        g2.setFont(getFont());
        g2.drawString(text, 0, 0);
    }
}
