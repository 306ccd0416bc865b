package de.brisarel.ui.datechooser;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A day button that draws a decoration icon in its upper right corner, over its text.
 */
public class DecoratedButton extends JButton {

    private Icon decoration;

    public void setDecoration(Icon decoration) {
        this.decoration = decoration;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (decoration != null) {
            decoration.paintIcon(this, g, getWidth() - decoration.getIconWidth() - 1, 1);
        }
    }
}
