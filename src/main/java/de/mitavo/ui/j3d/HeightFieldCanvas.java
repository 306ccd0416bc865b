package de.mitavo.ui.j3d;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import de.brisarel.model.table.ColorGradientTableModel;
import de.mitavo.algorithms.terrain.fbm.LandscapeRawDataContainer;
import de.mitavo.algorithms.terrain.fbm.TerrainPictureType;
import de.mitavo.algorithms.terrain.logic.ImageBuilderConfig;
import de.mitavo.algorithms.terrain.visualization.ImageBuilder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/**
 * The 3D view of a HeightField: a universe with lights and mouse rotation, zoom and translation.
 * It owns a CanvasConfig and applies its changes; a new terrain or texture image, the height scale,
 * tiling, normals, sea level and mesh density rebuild the geometry. At start it shows a terrain of
 * its own, textured by an ImageBuilder.
 */
public class HeightFieldCanvas extends Canvas3D implements PropertyChangeListener
{
	private final CanvasConfig config = new CanvasConfig();
	private final HeightField heightField = new HeightField();
	private final SimpleUniverse universe;
	private HeightFieldControl control;
	private Image terrainImage;
	private Image textureImage;
	/**
	 * True while the texture is the one built from the terrain, so a new terrain gets a new one.
	 */
	private boolean builtTexture = true;

	public HeightFieldCanvas()
	{
		super(SimpleUniverse.getPreferredConfiguration());
		universe = new SimpleUniverse(this);
		universe.getViewingPlatform().setNominalViewingTransform();

		BranchGroup root = new BranchGroup();
		BoundingSphere bounds = new BoundingSphere(new Point3d(), 100.0);
		TransformGroup tg = new TransformGroup();
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// tilt the terrain towards the viewer so it is seen from above
		Transform3D tilt = new Transform3D();
		tilt.rotX(Math.PI / 6);
		tilt.setScale(0.75);
		tg.setTransform(tilt);
		tg.addChild(heightField);
		root.addChild(tg);

		MouseRotate rotate = new MouseRotate();
		MouseZoom zoom = new MouseZoom();
		MouseTranslate translate = new MouseTranslate();
		rotate.setTransformGroup(tg);
		zoom.setTransformGroup(tg);
		translate.setTransformGroup(tg);
		rotate.setSchedulingBounds(bounds);
		zoom.setSchedulingBounds(bounds);
		translate.setSchedulingBounds(bounds);
		root.addChild(rotate);
		root.addChild(zoom);
		root.addChild(translate);

		AmbientLight ambient = new AmbientLight(new Color3f(0.3f, 0.3f, 0.3f));
		ambient.setInfluencingBounds(bounds);
		root.addChild(ambient);
		DirectionalLight sun = new DirectionalLight(new Color3f(1f, 1f, 1f), new Vector3f(-1f, -1f, -1f));
		sun.setInfluencingBounds(bounds);
		root.addChild(sun);
		Background background = new Background(new Color3f(0.05f, 0.05f, 0.2f));
		background.setApplicationBounds(bounds);
		root.addChild(background);
		root.compile();
		universe.addBranchGraph(root);

		config.addPropertyChangeListener(this);
		setTerrainImage(createDefaultTerrain(200, 200));
	}

	public CanvasConfig getCanvasConfig()
	{
		return config;
	}

	public HeightField getHeightField()
	{
		return heightField;
	}

	/**
	 * The control that is disabled while the geometry is rebuilt.
	 */
	public void setControl(HeightFieldControl control)
	{
		this.control = control;
	}

	/**
	 * Shows a new terrain; the grey level (mean of red, green and blue) of each pixel is its height.
	 * Unless a texture image was set, the texture is built from the terrain.
	 */
	public void setTerrainImage(Image terrainImage)
	{
		this.terrainImage = terrainImage;
		if (builtTexture)
			textureImage = buildTexture(createTerrain(terrainImage, 1f));
		generate();
		// the textured appearance holds the texture it was made with
		if (builtTexture)
			heightField.selectAppearance(config.getAppearance().getValue());
	}

	public void setTextureImage(Image textureImage)
	{
		this.textureImage = textureImage;
		builtTexture = false;
		heightField.setTexImage(textureImage);
		heightField.selectAppearance(config.getAppearance().getValue());
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("appearance".equals(evt.getPropertyName()))
			heightField.selectAppearance(config.getAppearance().getValue());
		else if (!"percentage".equals(evt.getPropertyName()) && !"allowRotationControlFromOutside".equals(evt.getPropertyName()))
			generate();
	}

	/**
	 * Rebuilds the geometry from the terrain image at the configured mesh density.
	 */
	public void generate()
	{
		heightField.generate(createTerrain(terrainImage, config.getMeshDensity()), textureImage, config.getHeightScale(),
				config.getuTileing(), config.getvTileing(), config.isCalcNormalsFlag(), config.getSeaLevel(), control);
	}

	/**
	 * The heights 0..1 of an image scaled by density, at least 2x2 points.
	 */
	static LandscapeRawDataContainer createTerrain(Image img, float density)
	{
		int w = Math.max(2, Math.round(img.getWidth(null) * density));
		int h = Math.max(2, Math.round(img.getHeight(null) * density));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		LandscapeRawDataContainer terrain = new LandscapeRawDataContainer(w, h);
		float[] hf = terrain.getHeightfield();
		for (int y = 0; y < h; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				int rgb = scaled.getRGB(x, y);
				hf[x + y * w] = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 765f;
			}
		}
		return terrain;
	}

	/**
	 * A shaded terrain picture of the normalised heights.
	 */
	static BufferedImage buildTexture(LandscapeRawDataContainer terrain)
	{
		terrain.norm();
		ImageBuilderConfig ibc = new ImageBuilderConfig();
		ibc.setDoshading(true);
		return new ImageBuilder(ibc, new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3), terrain)
				.buildImage(TerrainPictureType.GEOLOGY);
	}

	/**
	 * Rolling hills as a grey image.
	 */
	static BufferedImage createDefaultTerrain(int w, int h)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				double v = 0.5 + 0.3 * Math.sin(x * 0.045) * Math.cos(y * 0.035) + 0.12 * Math.sin((x + y) * 0.11)
						+ 0.06 * Math.cos(x * 0.27 - y * 0.19);
				int g = (int) Math.max(0, Math.min(255, v * 255));
				img.setRGB(x, y, (g << 16) | (g << 8) | g);
			}
		}
		return img;
	}
}
