package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class TextToggleButton extends JToggleButton implements CustomTextButton {

    /**
     * Overridden setters can be reached from the JToggleButton constructor before this field is
     * assigned; the null checks in setText, setFont, setEnabled and setBorder cover that window.
     */
    private CustomTextButtonHelper helper = new CustomTextButtonHelper(this);

    /** Creates a new TextToggleButton object.
     */
    public TextToggleButton() {
        // The text is kept by the helper; the toggle button's own text is not set.
        helper.setText("");
    }

    /**
     * Creates a new TextToggleButton object.
     *
     * @param text The button's text.
     */
    public TextToggleButton(String text) {
        helper.setText(text);
    }

    /**
     * Creates a new TextToggleButton object.
     *
     * @param action The Action object.
     */
    public TextToggleButton(Action action) {
        super(action);
        // super(action) passes the action name through setText while helper is null, where it is
        // lost; hence it is set again. An action without NAME keeps its icon.
        if(action.getValue(Action.NAME) != null) {
            helper.setText(action.getValue(Action.NAME).toString());
        }
    }

    /**
     * Sets the text to display next to the button.
     *
     * @param l The new text.
     */
    public void setText(String l) {
        if(!(helper == null)) {
            helper.setText(l);
        }
    }

    /**
     * Sets the font size.
     *
     * @param s the size.
     */
    public void setSize(int s) {
        // Sets the font size of the text; the component's size is untouched.
        helper.setSize(s);
    }

    /**
     * Sets the font color.
     *
     * @param c the font color.
     */
    public void setColor(Color c) {
        helper.setColor(c);
    }

    /**
     * Sets the orientation of the text (vertical, horizontal,...).
     *
     * @param o The new orientation.
     */
    public void setOrientation(int o) {
        helper.setOrientation(o);
    }

    /**
     * Sets the font.
     *
     * @param f The new font.
     */
    public void setFont(Font f) {
        if(!(helper == null)) {
            helper.setFont(f);
        }
    }

    /**
     * Makes the text underlined, or removes the underlining.
     *
     * @param u true to underline, false to remove underlining.
     */
    public void setUnderline(boolean u) {
        helper.setUnderline(u);
    }

    /**
     * Makes the text bold, or unbolds a bold text.
     *
     * @param b true for bold text.
     */
    public void setBold(boolean b) {
        helper.setBold(b);
    }

    /**
     * Makes the text oblique, or de-oblique an oblique text.
     *
     * @param o true for oblique text.
     */
    public void setOblique(boolean o) {
        helper.setOblique(o);
    }

    /**
     * Makes the text appear enabled or disabled.
     *
     * @param e true for enabled, false for disabled.
     */
    public void setEnabled(boolean e) {
        // Super first, so the enabled state changes even while helper is still null.
        super.setEnabled(e);

        if(!(helper == null)) {
            helper.setEnabled(e);
        }
    }

    /** Sets the text to plain text.
     */
    public void setPlain() {
        helper.setPlain();
    }

    /**
     * Sets a border.
     *
     * @param border The new border.
     */
    public void setBorder(Border border) {
        super.setBorder(border);

        if(!(helper == null)) {
            helper.setBorder(border);
        }
    }
}
