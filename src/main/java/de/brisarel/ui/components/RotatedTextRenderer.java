/*
 * Holds a text and its look, and every setter stores one value and then calls the changed hook.
 * generateIcon builds a font from these settings and renders the text into a transparent image,
 * which is turned for the vertical orientations. paintOnline places that image inside the border's
 * insets by the given alignments. The component supplies the fallback font, the opaqueness, the
 * background and the border insets. A fresh image is made on every call, and nothing is cached.
 */
package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Draws a text, styled and rotated, into an icon for its component.
 */
public class RotatedTextRenderer {

    /** left to right */
    public static final int HORIZONTAL = 0;
    /** bottom to top, turned a quarter counter-clockwise */
    public static final int VERTICAL_UP = 1;
    /** top to bottom, turned a quarter clockwise */
    public static final int VERTICAL_DOWN = 2;

    /**
     * Has no transform and has antialiasing and fractional metrics on, so the text is measured the
     * same way without any screen Graphics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private JComponent component;
    private String text = "";
    /**
     * A value of zero or below keeps the base font's size.
     */
    private int size = -1;
    private Color color = null;
    private int orientation = HORIZONTAL;
    private Font font = null;
    private boolean underline;
    private boolean bold;
    private boolean oblique;
    private boolean enabled = true;
    private Border border = null;

    public RotatedTextRenderer(JComponent component) {
        this.component = component;
    }

    public void setText(String l) {
        text = l != null ? l : "";
        changed();
    }

    public void setSize(int s) {
        size = s;
        changed();
    }

    public void setColor(Color c) {
        color = c;
        changed();
    }

    public void setOrientation(int o) {
        orientation = o;
        changed();
    }

    public void setFont(Font f) {
        font = f;
        changed();
    }

    public void setUnderline(boolean u) {
        underline = u;
        changed();
    }

    public void setBold(boolean b) {
        bold = b;
        changed();
    }

    public void setOblique(boolean o) {
        oblique = o;
        changed();
    }

    public void setEnabled(boolean e) {
        enabled = e;
        changed();
    }

    public void setPlain() {
        underline = false;
        bold = false;
        oblique = false;
        changed();
    }

    public void setBorder(Border border) {
        this.border = border;
        changed();
    }

    /**
     * Called after every setter; the text's new look is taken up here by subclasses.
     */
    protected void changed() {
    }

    /**
     * The base font is the explicit one, else the component's, else 12pt Dialog. Its style is
     * replaced by the bold and oblique flags alone, so a bold base font turns plain unless bold is
     * set. A positive size replaces the base size.
     */
    private Font deriveFont() {
        Font f = font != null ? font : component.getFont();
        if (f == null) {
            f = new Font("Dialog", Font.PLAIN, 12);
        }
        f = f.deriveFont((bold ? Font.BOLD : Font.PLAIN) | (oblique ? Font.ITALIC : Font.PLAIN),
            size > 0 ? (float) size : f.getSize2D());
        // Underline has no style constant, so it is added as a text attribute on the derived font.
        if (underline) {
            f = f.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }
        return f;
    }

    /**
     * @return the text as an image, turned by the orientation; null for an empty text
     */
    public Icon generateIcon() {
        if (text.length() == 0) {
            return null;
        }
        Font f = deriveFont();
        LineMetrics lm = f.getLineMetrics(text, FRC);
        // an oblique text leans out past its advance width
        int w = (int) Math.ceil(f.getStringBounds(text, FRC).getWidth()) + 1 + (oblique ? f.getSize() / 3 : 0);
        // Height is ascent plus descent rounded up, plus one pixel; the leading is left out.
        int h = (int) Math.ceil(lm.getAscent() + lm.getDescent()) + 1;
        boolean vertical = orientation == VERTICAL_UP || orientation == VERTICAL_DOWN;
        // For the vertical orientations the sides swap: a text measuring 50 by 15 gets a 15 wide,
        // 50 high image.
        BufferedImage img = new BufferedImage(vertical ? h : w, vertical ? w : h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Text point (x, y) lands at (y, w - x), so the text starts at the bottom left and runs
        // upward.
        if (orientation == VERTICAL_UP) {
            g.translate(0, w);
            g.rotate(-Math.PI / 2);
        } else if (orientation == VERTICAL_DOWN) {
            // Text point (x, y) lands at (h - y, x), so the text starts at the top right and runs
            // downward.
            g.translate(h, 0);
            g.rotate(Math.PI / 2);
        }
        Color fore = color != null ? color : Color.BLACK;
        // A disabled renderer ignores any set colour and uses the look and feel's disabled label
        // colour, or gray when that is missing.
        if (!enabled) {
            fore = UIManager.getColor("Label.disabledForeground");
            fore = fore != null ? fore : Color.GRAY;
        }
        g.setColor(fore);
        g.setFont(f);
        // The baseline sits at the ascent, so the tops of the tallest glyphs touch the image's
        // first row.
        g.drawString(text, 0, lm.getAscent());
        g.dispose();
        return new ImageIcon(img);
    }

    /**
     * Paints the text into the component's area, placed by the alignments (SwingConstants) inside
     * the border.
     *
     * @param paintBackground whether an opaque component's background is filled first
     */
    public void paintOnline(Graphics g, int width, int height, int halign, int valign, boolean paintBackground) {
        // The background is filled before the empty-text check, so an empty text still clears the
        // area.
        if (paintBackground && component.isOpaque()) {
            g.setColor(component.getBackground());
            g.fillRect(0, 0, width, height);
        }
        Icon icon = generateIcon();
        if (icon == null) {
            return;
        }
        Insets in = border != null ? border.getBorderInsets(component) : new Insets(0, 0, 0, 0);
        int x = in.left;
        // CENTER centres between the insets: width 100, insets 5 and 5, icon 30 gives (100 - 10 -
        // 30) / 2 + 5 = 35. LEFT, LEADING and any other value keep the left inset.
        if (halign == SwingConstants.CENTER) {
            x = (width - in.left - in.right - icon.getIconWidth()) / 2 + in.left;
        } else if (halign == SwingConstants.RIGHT || halign == SwingConstants.TRAILING) {
            x = width - in.right - icon.getIconWidth();
        }
        int y = in.top;
        // TOP and any value other than CENTER or BOTTOM keep the top inset.
        if (valign == SwingConstants.CENTER) {
            y = (height - in.top - in.bottom - icon.getIconHeight()) / 2 + in.top;
        } else if (valign == SwingConstants.BOTTOM) {
            y = height - in.bottom - icon.getIconHeight();
        }
        icon.paintIcon(component, g, x, y);
    }
}
