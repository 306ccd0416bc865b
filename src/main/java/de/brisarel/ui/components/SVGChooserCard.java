package de.brisarel.ui.components;

import de.brisarel.util.lang.URLTriple;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A grid of thumbnails, one per SVG instrument, of which one at a time is selected. The chooser
 * panel (the listener given) hears the mouse on every thumbnail, so a double click there reaches it.
 */
public class SVGChooserCard extends JPanel {

	private final ButtonGroup group = new ButtonGroup();
	private final Map<ButtonModel, URLTriple> triples = new HashMap<ButtonModel, URLTriple>();

	public SVGChooserCard(List<URLTriple> svgs, int columns, MouseListener panel) {
		super(new GridLayout(0, columns));
		for (final URLTriple triple : svgs) {
			// createImage rather than getImage, so a thumbnail rendered anew is not taken from the
			// toolkit's cache.
			final JToggleButton button = new JToggleButton(new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					triple.getThumbnail())));
			button.addMouseListener(panel);
			this.group.add(button);
			this.triples.put(button.getModel(), triple);
			this.add(button);
		}
	}

	/**
	 * @return the selected thumbnail's triple, or null while none is selected
	 */
	public URLTriple getSelected() {
		return this.triples.get(this.group.getSelection());
	}
}
