package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * A button whose text is drawn with a rotation and style of its own.
 */
public interface CustomTextButton {

    void setText(String l);

    /**
     * Sets the font size.
     */
    void setSize(int s);

    void setColor(Color c);

    /**
     * @param o RotatedTextRenderer.HORIZONTAL, VERTICAL_UP or VERTICAL_DOWN
     */
    void setOrientation(int o);

    void setFont(Font f);

    void setUnderline(boolean u);

    void setBold(boolean b);

    void setOblique(boolean o);

    void setEnabled(boolean e);

    void setPlain();

    void setBorder(Border border);
}
