package de.brisarel.ui.components;

import de.brisarel.model.table.ColorGradientTableModel;
import de.brisarel.ui.beans.customizerwidgets.java.awt.ColorCustomizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Shows a colour gradient as a preview strip above the table of its samples, where positions and
 * colours can be edited in a copy of the model set (null: an empty one).
 */
public class ColorGradientPanel extends JPanel implements TableModelListener {

	private static final int PREVIEWWIDTH = 100;
	private static final int PREVIEWHEIGHT = 16;

	private ColorGradientTableModel model;
	private final JTable table = new JTable();
	private final JLabel preview = new JLabel();

	public ColorGradientPanel(ColorGradientTableModel model) {
		super(new BorderLayout());
		ColorCustomizer colors = new ColorCustomizer();
		table.setDefaultEditor(Color.class, colors);
		table.setDefaultRenderer(Color.class, colors);
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(2 * PREVIEWWIDTH, 6 * table.getRowHeight()));
		add(preview, BorderLayout.NORTH);
		add(new JScrollPane(table));
		setModel(model);
	}

	public ColorGradientTableModel getModel() {
		return model;
	}

	public void setModel(ColorGradientTableModel newmodel) {
		if (model != null)
			model.removeTableModelListener(this);
		model = new ColorGradientTableModel();
		if (newmodel != null)
			model.setColorSamples(newmodel.getColorSamples());
		table.setModel(model);
		model.addTableModelListener(this);
		tableChanged(null);
	}

	public void setEnabled(boolean cond) {
		super.setEnabled(cond);
		table.setEnabled(cond);
	}

	/** A strip of the gradient from position 0 on the left to 1 on the right. */
	public Image createPreviewImage() {
		BufferedImage img = new BufferedImage(PREVIEWWIDTH, PREVIEWHEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < PREVIEWWIDTH; x++) {
			int rgb = model.getColor(x / (float) (PREVIEWWIDTH - 1)).getRGB();
			for (int y = 0; y < PREVIEWHEIGHT; y++)
				img.setRGB(x, y, rgb);
		}
		return img;
	}

	public void tableChanged(TableModelEvent e) {
		preview.setIcon(new ImageIcon(createPreviewImage()));
		if (e != null)
			firePropertyChange("model", null, model);
	}
}
