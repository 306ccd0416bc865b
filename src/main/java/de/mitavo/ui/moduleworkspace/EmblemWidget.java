package de.mitavo.ui.moduleworkspace;

import de.brisarel.ui.moduleworkspace.ModuleWidget;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An image that a module widget carries as its child, e.g. above itself; it is sized to the image.
 */
public class EmblemWidget extends ModuleWidget {

    /**
     * @param owner the widget that carries the emblem and moves it along
     * @param image the emblem's image
     */
    public EmblemWidget(ModuleWidget owner, URL image) {
        add(new JLabel(new ImageIcon(image)));
        setSize(getPreferredSize());
        doLayout();
    }
}
