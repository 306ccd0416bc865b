package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.Border;

/** TextButton is a button class whose text is handled by a CustomTextButtonHelper, which allows for
 * rotated and styled text.
 */
public class TextButton extends JButton implements CustomTextButton {

    /**
     * The JButton constructor may call the overridden setters before this initializer runs, while
     * helper is still null; setText, setFont, setEnabled and setBorder guard against that.
     */
    private CustomTextButtonHelper helper = new CustomTextButtonHelper(this);

    /** Creates a new TextButton object.
     */
    public TextButton() {
        // The text goes to the helper, not to the JButton text.
        helper.setText("");
    }

    /**
     * Creates a new TextButton object.
     *
     * @param text The button's text.
     */
    public TextButton(String text) {
        helper.setText(text);
    }

    /**
     * Creates a new TextButton object.
     *
     * @param action The Action object.
     */
    public TextButton(Action action) {
        super(action);
        // Text set by super(action) went through setText while helper was null and was dropped, so
        // it is set again here. An action without NAME keeps its icon.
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
     * @param s The size.
     */
    public void setSize(int s) {
        // Font size of the text, not the size of the component.
        helper.setSize(s);
    }

    /**
     * Sets the font color.
     *
     * @param c The font color.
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
     * Makes the text oblique, or de-obliques an oblique text.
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
        // Super first, so the button's enabled state is updated even while helper is not yet set.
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
