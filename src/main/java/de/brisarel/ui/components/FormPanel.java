/*
 * Lays out labelled rows in a three-column GridBagLayout: a label, the component that takes the
 * spare width, and an initially empty decoration label that is remembered under the row's key. The
 * decorate methods look that label up and set its icon, text, tooltip and foreground colour, and a
 * key without a row is silently ignored. A row must be added before its key can be decorated, and
 * adding a key twice replaces the map entry, so only the newest row's decoration is reachable.
 */
package de.brisarel.ui.components;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A form of labelled rows. Each row is known by a key, under which a decoration (an icon and a
 * description after the component) can be set later.
 */
public class FormPanel extends JPanel
{
	private final Map<String, JLabel> decorations = new HashMap<String, JLabel>();
	private int rows;

	public FormPanel()
	{
		super(new GridBagLayout());
	}

	public void addRow(String key, String labeltext, JComponent component)
	{
		GridBagConstraints c = new GridBagConstraints();
		// rows counts the rows added so far, so the post-increment puts each call on its own grid
		// row: 0, 1, 2 and so on.
		c.gridy = rows++;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel(labeltext);
		label.setLabelFor(component);
		add(label, c);
		// The same constraints object is reused for all three cells; gridy and insets stay, and
		// only the component column gets weight and horizontal fill, so extra width goes to it
		// while the label and decoration keep their preferred widths.
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(component, c);
		c.gridx = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		// Starts with no icon and no text, so the third column takes no width until it is
		// decorated.
		JLabel decoration = new JLabel();
		add(decoration, c);
		decorations.put(key, decoration);
	}

	public void decorateProperty(String key, Icon icon, String description)
	{
		JLabel decoration = decorations.get(key);
		if (decoration != null)
		{
			decoration.setIcon(icon);
			decoration.setText(description);
			decoration.setToolTipText(description);
			// A new icon or a text of another length changes the label's preferred size, so the
			// layout has to be redone.
			revalidate();
		}
	}

	public void decorateWarningProperty(String key, String description)
	{
		decorateProperty(key, UIManager.getIcon("OptionPane.warningIcon"), description);
		colour(key, Color.ORANGE.darker());
	}

	public void decorateErrorProperty(String key, String description)
	{
		decorateProperty(key, UIManager.getIcon("OptionPane.errorIcon"), description);
		colour(key, Color.RED);
	}

	public void decorateOkProperty(String key, String description)
	{
		decorateProperty(key, null, description);
		colour(key, Color.GREEN.darker());
	}

	public void decorateNothingProperty(String key)
	{
		// Clears the icon, text and tooltip but leaves the foreground colour as the last
		// decoration set it.
		decorateProperty(key, null, null);
	}

	private void colour(String key, Color color)
	{
		JLabel decoration = decorations.get(key);
		if (decoration != null)
			decoration.setForeground(color);
	}
}
