package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Label whose text is drawn by a RotatedTextRenderer: each change regenerates an icon, and
 * painting is done by the renderer.
 */
public class TextLabel extends JLabel {
    // this is the object that takes care of the text. We use it to set the text, and to paint text-related data.
    private RotatedTextRenderer rtr = null;

    /** Constructs the label.
     */
    public TextLabel() {
        // The JLabel constructor can call overridden setters that create a renderer, but the
        // explicit null initializer runs afterwards and discards it, so a fresh one is made here.
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setText("");
        generateVisuals();
    }

    /**
     * Constructs the label.
     *
     * @param l a string which should be set as text.
     */
    public TextLabel(String l) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setText(l);
        generateVisuals();
    }

    /**
     * Sets the text.
     *
     * @param l the text to set.
     */
    public void setText(String l) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setText(l);
        generateVisuals();
    }

    /**
     * Sets the size.
     *
     * @param s the font size.
     */
    public void setSize(int s) {
        // No lazy creation here: relies on rtr existing, which holds once either constructor has
        // finished.
        rtr.setSize(s);
        generateVisuals();
    }

    /**
     * Sets the color.
     *
     * @param c the new font color.
     */
    public void setColor(Color c) {
        rtr.setColor(c);
        generateVisuals();
    }

    /**
     * Sets the orientation.
     *
     * @param o the text orientation (vertical, horizontal, ...).
     */
    public void setOrientation(int o) {
        rtr.setOrientation(o);
        generateVisuals();
    }

    /**
     * Sets the font.
     *
     * @param f the new font for the text.
     */
    public void setFont(Font f) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setFont(f);
        generateVisuals();
    }

    /**
     * Makes the text underlined - or remove underlining.
     *
     * @param u true to underline the text.
     */
    public void setUnderline(boolean u) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setUnderline(u);
        generateVisuals();
    }

    /**
     * Makes the text bold - or remove boldness.
     *
     * @param b true for bold text.
     */
    public void setBold(boolean b) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setBold(b);
        generateVisuals();
    }

    /**
     * Makes the text oblique - or removes obliqueness.
     *
     * @param o true for oblique text.
     */
    public void setOblique(boolean o) {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setOblique(o);
        generateVisuals();
    }

    /**
     * Sets the text to enabled or disabled.
     *
     * @param e Enable or not.
     */
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        rtr.setEnabled(e);
        generateVisuals();
    }

    /**
     * Sets plain text. Removes all the attributes of the text.
     */
    public void setPlain() {
        if (rtr == null){
            rtr = new RotatedTextRenderer(this);
        }

        rtr.setPlain();
        generateVisuals();
    }

    /**
     * Sets a border.
     *
     * @param border The new border.
     */
    public void setBorder(Border border) {
        super.setBorder(border);
        rtr.setBorder(border);
        generateVisuals();
    }

    /**
     * Generate the icon containing all text. This representation of the text is then used for displaying.
     */
    protected void generateVisuals() {
        // Called after every setter so that the icon matches the current text attributes.
        setIcon(rtr.generateIcon());
    }

    /**
     * Informs the component that it must paint.
     *
     * @param gfx The Graphics context to paint in.
     */
    public void paintComponent(Graphics gfx) {
        // super.paintComponent is not called; the renderer draws the whole label from the
        // component's size and alignments.
        rtr.paintOnline(gfx, getWidth(), getHeight(), getHorizontalAlignment(), getVerticalAlignment(), true);
    }
}
