/*
 * Builds a one-column panel of Swing controls that write their values into the canvas's
 * CanvasConfig. The canvas listens to that config and rebuilds or restyles its terrain. The
 * constructor first registers this panel with the canvas, so the canvas can disable it while a
 * rebuild runs. The sliders commit only when a drag ends. The two buttons read an image file and
 * hand it to the canvas. The overridden setEnabled walks nested panels and spinners so that every
 * control follows.
 */
package de.mitavo.ui.j3d;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The control panel of a HeightFieldCanvas: edits its CanvasConfig and loads terrain and texture
 * images. It is disabled while the canvas rebuilds its geometry.
 */
public class HeightFieldControl extends JPanel
{
	/**
	 * One chooser is kept for both buttons, so the folder last browsed is offered again on the
	 * next load.
	 */
	private final JFileChooser chooser = new JFileChooser();

	public HeightFieldControl(final HeightFieldCanvas canvas)
	{
		// Zero rows means the grid grows by one row for each added component, and every row holds
		// one component.
		super(new GridLayout(0, 1, 2, 2));
		// Registering first lets the canvas disable this panel during any rebuild that the
		// controls below trigger.
		canvas.setControl(this);
		final CanvasConfig config = canvas.getCanvasConfig();
		// the combo box list must lie above the heavyweight 3D canvas
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		final JComboBox<CanvasConfig.Appearance> appearance = new JComboBox<CanvasConfig.Appearance>(CanvasConfig.Appearance.values());
		appearance.setSelectedItem(config.getAppearance());
		appearance.addActionListener(e -> config.setAppearance((CanvasConfig.Appearance) appearance.getSelectedItem()));
		add(new JLabel("Appearance"));
		add(appearance);

		// The slider works in hundredths; a height scale of 0.35 shows as 35, and position 35
		// writes back 0.35f.
		final JSlider heightScale = new JSlider(0, 100, Math.round(config.getHeightScale() * 100));
		heightScale.addChangeListener(e -> {
			// While the knob is dragged, getValueIsAdjusting is true, so one drag leads to a
			// single config change.
			if (!heightScale.getValueIsAdjusting())
				config.setHeightScale(heightScale.getValue() / 100f);
		});
		add(new JLabel("Height scale"));
		add(heightScale);

		final JSlider density = new JSlider(5, 100, config.getPercentage());
		density.addChangeListener(e -> {
			if (!density.getValueIsAdjusting())
				config.setPercentage(density.getValue());
		});
		add(new JLabel("Mesh density (%)"));
		add(density);

		// the sea level is a height relative to the middle grey, -0.5..0.5; unchecked it is off
		final JCheckBox sea = new JCheckBox("Sea level");
		// Slider positions -50..50 become levels -0.5..0.5; for example, position 25 sends 0.25f.
		final JSlider seaLevel = new JSlider(-50, 50, 0);
		sea.addActionListener(e -> {
			config.setSeaLevel(sea.isSelected() ? seaLevel.getValue() / 100f : -Float.MAX_VALUE);
		});
		seaLevel.addChangeListener(e -> {
			// Moving the slider while the box is unchecked changes nothing; checking the box later
			// sends the current slider value.
			if (!seaLevel.getValueIsAdjusting() && sea.isSelected())
				config.setSeaLevel(seaLevel.getValue() / 100f);
		});
		add(sea);
		add(seaLevel);

		final JCheckBox normals = new JCheckBox("Calculate normals", config.isCalcNormalsFlag());
		normals.addActionListener(e -> config.setCalcNormalsFlag(normals.isSelected()));
		add(normals);

		// Steps of 0.5 from 0.5 to 20; the config's current tiling must lie in that range or the
		// SpinnerNumberModel constructor throws.
		final JSpinner uTileing = new JSpinner(new SpinnerNumberModel(config.getuTileing(), 0.5, 20.0, 0.5));
		// A spinner fires once for each committed step, so it needs no adjusting filter.
		uTileing.addChangeListener(e -> config.setuTileing(((Number) uTileing.getValue()).floatValue()));
		add(new JLabel("Texture tiling u / v"));
		JPanel tiling = new JPanel(new GridLayout(1, 2, 2, 2));
		tiling.add(uTileing);
		final JSpinner vTileing = new JSpinner(new SpinnerNumberModel(config.getvTileing(), 0.5, 20.0, 0.5));
		vTileing.addChangeListener(e -> config.setvTileing(((Number) vTileing.getValue()).floatValue()));
		tiling.add(vTileing);
		add(tiling);

		JButton terrain = new JButton("Load terrain image...");
		terrain.addActionListener(e -> {
			BufferedImage img = chooseImage();
			// A null result means the dialog was cancelled or the file was unreadable, and the
			// error was already shown, so the canvas is left as it is.
			if (img != null)
				canvas.setTerrainImage(img);
		});
		add(terrain);
		JButton texture = new JButton("Load texture image...");
		texture.addActionListener(e -> {
			BufferedImage img = chooseImage();
			if (img != null)
				canvas.setTextureImage(img);
		});
		add(texture);
	}

	/**
	 * The image the user picks, or null when cancelled or unreadable (the user is told).
	 */
	private BufferedImage chooseImage()
	{
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		try
		{
			// ImageIO.read returns null when no installed reader understands the file, which is
			// handled like an IOException.
			BufferedImage img = ImageIO.read(file);
			if (img != null)
				return img;
		}
		catch (IOException ex)
		{
		}
		// The read can fail in two ways, a null image or an IOException, and both end at this
		// message.
		JOptionPane.showMessageDialog(this, "Not a readable image: " + file, "Load image", JOptionPane.ERROR_MESSAGE);
		return null;
	}

	/**
	 * Enables or disables every control.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// super only changes this panel's own flag; the helper passes the change on to each child.
		setEnabled(this, enabled);
	}

	private static void setEnabled(Container parent, boolean enabled)
	{
		for (Component c : parent.getComponents())
		{
			c.setEnabled(enabled);
			// Recursion is needed for the tiling row, a JPanel, and for spinners, whose buttons
			// and editor are child components.
			if (c instanceof JPanel || c instanceof JSpinner)
				setEnabled((Container) c, enabled);
		}
	}
}
