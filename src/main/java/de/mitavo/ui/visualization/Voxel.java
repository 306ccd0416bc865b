package de.mitavo.ui.visualization;

import de.mitavo.algorithms.terrain.fbm.LandscapeRawDataContainer;
import de.mitavo.algorithms.terrain.fbm.TerrainPictureType;
import de.mitavo.algorithms.terrain.logic.ImageBuilderConfig;
import de.mitavo.algorithms.terrain.visualization.ImageBuilder;
import de.brisarel.model.table.ColorGradientTableModel;
import de.brisarel.util.threads.CubbyHole;
import de.brisarel.util.threads.SimpleNonBlockingCubbyHole;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders a voxel-style terrain flyover. A signed height array and a colour texture, both tiled
 * endlessly, are ray-cast column by column into an int pixel buffer, which is then copied into a
 * BufferedImage and topped with a rotating minimap. A Swing Timer asks for a repaint every 30 ms.
 * Each paint first applies the held keys to the camera, then splits the width into strips, hands
 * them to worker threads through paired cubby holes, and collects every strip before copying.
 * componentResized allocates the buffers and setMap supplies the map; until both have happened,
 * nothing or only black is drawn.
 */
public class Voxel
		extends JPanel
		implements ActionListener,ComponentListener,MouseListener
{
	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(Voxel.class);
	/**
	 * DEPTH is the distance to the view plane along the heading, and also sets each ray's length.
	 */
	private int DEPTH;
	private BufferedImage texture;
	private byte[] height, colorindex;
	private int [] image;
	private WritableRaster raster;
	/**
	 * These flags are set by InputProcessor on key events and read once per frame by processKeys.
	 */
	private boolean forward, reverse, right, up, down,lookup,lookdown,lookright,lookleft;
	boolean left;
	/**
	 * xp and yp are in heightfield pixels. angle is the heading, and viewangleoffset turns only
	 * the rays, not the direction of travel.
	 */
	private double xp, yp, angle,viewangleoffset;
	private int eyeHeight, pitch,resultantPitch;
	private double speed, turnRate;
	private BufferedImage bimage, minimap;
	private InputProcessor inputProcessor = new InputProcessor();
	private int[] rasterline;
	/**
	 * Holes with the same index belong to the same worker: parameters go in through one, and the
	 * finished bean comes back through the other.
	 */
	private CubbyHole<ThreadParamBean>[] inputHoles;
	private CubbyHole<ThreadParamBean>[] outputHoles;

	public Voxel() {
		this(-1);
	}

	public Voxel(int threads) {
		DEPTH = 800;
		if (threads < 0)
			threads = Runtime.getRuntime().availableProcessors();
		new Timer(30, this).start();
		this.addComponentListener(this);
		this.addMouseListener(this);
		addKeyListener(inputProcessor);
		inputHoles = new CubbyHole[threads];
		outputHoles = new CubbyHole[threads];
		for (int tcount = 0; tcount < inputHoles.length; ++tcount) {
			inputHoles[tcount] = new SimpleNonBlockingCubbyHole<>();
			outputHoles[tcount] = new SimpleNonBlockingCubbyHole<>();
			RayCastThread thread = new RayCastThread(inputHoles[tcount], outputHoles[tcount]);
			// The workers never end, so they must not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void init() throws IOException {
		// Until this runs, eyeHeight and pitch stay 0.
		eyeHeight = -50;
		pitch = -100;
		resultantPitch =pitch;
	}

	/**
	 * Overriding paint skips Swing's normal painting, and because keys are applied once per paint,
	 * motion depends on the paint rate.
	 */
	public void paint(Graphics g) {
		inputProcessor.processKeys();
		update(g);
	}

	public void update(Graphics g) {
		if (bimage != null) {
			// Rows that no terrain reaches stay 0, which shows as black sky.
			Arrays.fill(image, 0);
			final int bimgw = bimage.getWidth();
			final int bimgh = bimage.getHeight();

			// hand each worker thread a vertical strip of columns to render
			int start = 0;
			for (int tcount = 0; tcount < inputHoles.length; ++tcount) {
				// Integer strip bounds, e.g. width 1000 with 3 workers gives 0-333, 333-666 and
				// 666-1000, so the last strip always ends at the full width.
				int end = (bimgw * (tcount + 1)) / inputHoles.length;
				inputHoles[tcount].put(new ThreadParamBean(start, end, bimgw));
				start = end;
			}
			// Each worker puts its bean back only after its strip is cast, so collecting from
			// every output hole separates rendering from the copy below.
			for (int tcount = 0; tcount < inputHoles.length; ++tcount) {
				try {
					outputHoles[tcount].get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			for (int k = 0; k < bimgh; ++k) {
				for (int i = 0; i < bimgw; ++i) {
					int rgb = image[i + k * bimgw];
					// The TYPE_INT_RGB raster takes three samples per pixel, so each packed colour
					// is split into R, G and B and written one row at a time.
					rasterline[i * 3 + 0] = (rgb >> 16) & 0xff;
					rasterline[i * 3 + 1] = (rgb >> 8) & 0xff;
					rasterline[i * 3 + 2] = (rgb >> 0) & 0xff;
				}
				raster.setPixels(0, k, bimgw, 1, rasterline);
			}
			g.drawImage(bimage, 0, 0, this);
			if (minimap != null) {
				// The camera is wrapped into one texture tile, e.g. xp = -10 with width 512 gives
				// -10 % 512 = -10, corrected to 502.
				int xinmap = (int) xp % texture.getWidth();
				int yinmap = (int) yp % texture.getHeight();
				if (xinmap < 0)
					xinmap += texture.getWidth();
				if (yinmap < 0)
					yinmap += texture.getHeight();
				// The minimap holds a 3 by 3 grid of tiles, so one tile measures a third of its
				// width and height.
				xinmap = xinmap * (minimap.getWidth() / 3) / texture.getWidth();
				yinmap = yinmap * (minimap.getHeight() / 3) / texture.getHeight();
				g.setClip(new java.awt.geom.Rectangle2D.Double(30, 30, minimap.getWidth() / 3, minimap.getHeight() / 3));
				Graphics2D g2 = (Graphics2D) g;
				AffineTransform savedTransform = g2.getTransform();
				AffineTransform t = AffineTransform.getTranslateInstance(30 + minimap.getWidth() / 6, 30 + minimap.getHeight() / 6);
				t.rotate(angle);
				// After moving to the window centre and rotating by the heading, the camera's
				// point in the middle tile (one tile in) is shifted to the origin; the surrounding
				// tiles keep the clipped window filled at every rotation.
				t.translate(-xinmap - minimap.getWidth() / 3, -yinmap - minimap.getHeight() / 3);
				g2.setTransform(t);
				g.drawImage(minimap, 0, 0, null);
				g2.setTransform(savedTransform);
				g.setColor(Color.RED);
				// The red ring marks the camera at the window centre.
				g.drawOval(30 + minimap.getWidth() / 6 - 4, 30 + minimap.getHeight() / 6 - 4, 9, 9);
				g.setClip(null);
			}
		}
	}

	/**
	 * Carries a half-open column range and the image width to a worker; the same object returns as
	 * its completion token.
	 */
	class ThreadParamBean {
		private final int start, end, bimgw;

		ThreadParamBean(int start, int end, int bimgw) {
			this.start = start;
			this.end = end;
			this.bimgw = bimgw;
		}

		public int getBimgw() {
			return bimgw;
		}

		public int getEnd() {
			return end;
		}

		public int getStart() {
			return start;
		}
	}

	class RayCastThread extends Thread {
		CubbyHole<ThreadParamBean> input;
		CubbyHole<ThreadParamBean> output;

		RayCastThread(CubbyHole input, CubbyHole output) {
			this.input = input;
			this.output = output;
		}

		public void run() {
			while (true) {
				try {
					ThreadParamBean params = input.get();
					raycastpart(params.start, params.end, params.bimgw);
					output.put(params);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private void raycastpart(int start, int end, final int bimgw) {
			// The view plane lies DEPTH units along negative y before rotation, which is the same
			// direction processKeys moves forward at angle 0.
			double y3d = -DEPTH;
			final double y3dsquared = y3d * y3d;
			double vangle = angle + viewangleoffset;
			double sinvangle = Math.sin(vangle);
			double cosvangle = Math.cos(vangle);

			for (int i = start; i < end; ++i) {
				// Columns spread 1.5 units apart, e.g. width 800 puts column 0 at x3d = -600.
				double x3d = (i - bimgw / 2) * 1.5;
				double rotx = cosvangle * x3d + sinvangle * y3d;
				double roty = -sinvangle * x3d + cosvangle * y3d;
				// The last argument is the cosine of the column's angle off the centre line,
				// negated, e.g. x3d = -600 with DEPTH 800 gives -800/1000 = -0.8; raycast uses its
				// size to undo fisheye stretching.
				raycast(i, xp, yp, rotx + xp, roty + yp, y3d / Math.sqrt(x3d * x3d + y3dsquared));
			}
		}

		public void raycast(int line, double x1, double y1, double x2, double y2, double d) {
			if (texture != null) {
				int bimgw = bimage.getWidth();
				int bimgh = bimage.getHeight();

				double dx = x2 - x1;
				double dy = y2 - y1;
				double r = Math.sqrt(dx * dx + dy * dy);
				dx /= r;
				// dx and dy become a unit step, so the ray walks one heightfield pixel per step, r
				// - 20 steps in all.
				dy /= r;
				double absd = Math.abs(d);
				int eyeLevel = eyeHeight + 128;
				// ymin is the highest row already filled in this column. The ray moves from near
				// to far, so farther terrain can only fill rows above it, which gives occlusion.
				int ymin = bimgh;
				for (int i = 0; i < r - 20; ++i) {
					x1 += dx;
					y1 += dy;

					// wrap the ray position around so the map tiles endlessly
					while (y1 >= (texture.getHeight() - 1)) {
						y1 -= texture.getHeight();
					}
					while (y1 < 0.0) {
						y1 += texture.getHeight();
					}
					while (x1 >= (texture.getWidth() - 1)) {
						x1 -= texture.getWidth();
					}
					while (x1 < 0.0) {
						x1 += texture.getWidth();
					}

					int x = (int) x1;
					int y = (int) y1;
					// The height array is indexed with the texture's width, so the heightfield and
					// the texture are expected to have the same size.
					int index = y * texture.getWidth() + x;
					try {
						int h = height[index];
						h = bimgh - h;
						int rgb =
								texture.getRGB(x, y);

						h -= eyeLevel;
						// Example: bimgh 600, stored height 0 and eyeHeight -50 give h = 600 - 78
						// = 522; at i = 199 with absd 1, y3 = 200 and z3 = 261 + 100 = 361 when
						// resultantPitch is -100.
						double y3 = (i + 1) * absd;
						// Perspective: the height over the camera is divided by the scaled
						// distance of the point, i + 1 steps out, and the vertical view offset is
						// subtracted.
						double z3 = (h / y3) * 100 - resultantPitch;
						// Terrain above the top of the screen is clamped to row 0.
						z3 = Math.max(z3, 0.0);
						if (z3 < (bimgh - 1)) {
							int offset = (int) z3 * bimgw + line;
							// Fills from the projected top down to the previous top, so a point
							// that projects lower than nearer terrain fills nothing.
							for (int k = (int) z3; k < ymin; ++k) {
								image[offset] = rgb;
								offset += bimgw;
							}
						}
						ymin = (int) Math.min(z3, ymin);
					} catch (ArrayIndexOutOfBoundsException exp) {
						exp.printStackTrace();
						CLASS_LOGGER.error(x1 + " " + y1 + " " + texture.getWidth() + " " + texture.getHeight());
					}
				}
			}
		}
	}

	public void setMap(BufferedImage heightfield, BufferedImage texture) {
		setMap(heightfield, texture, 1.0);
	}

	/**
	 * The green channel gives the height: 0..255 becomes -128..127 times scale, stored truncated
	 * to a byte. The view starts at the centre.
	 */
	public void setMap(BufferedImage heightfield, BufferedImage texture, double scale) {
		int w = heightfield.getWidth();
		int h = heightfield.getHeight();
		height = new byte[w * h];
		colorindex = new byte[w * h];
		xp = w / 2;
		yp = h / 2;
		for (int i = 0; i < height.length; ++i) {
			int x = i % w;
			int y = i / w;
			// Green 200 with scale 1 gives 72; with scale 2 it gives 144, which the byte cast
			// wraps to -112.
			height[i] = (byte) ((((heightfield.getRGB(x, y) & 0x0ff00) >> 8) - 128) * scale);
		}
		if (texture != null) {
			this.texture = texture;
		} else {
			// With no texture given, one is built from the heightfield: the heights are
			// normalised, then coloured with the TERRA3 gradient and shading, and contours are
			// turned off. The range is logged before and after normalising.
			float[] ls = new float[height.length];
			for (int i = 0; i < height.length; ++i) {
				ls[i] = height[i];
			}
			LandscapeRawDataContainer lrdc = new LandscapeRawDataContainer(heightfield.getWidth(), heightfield.getHeight());
			lrdc.setHeightfield(ls);
			CLASS_LOGGER.debug(Objects.toString(lrdc.getHeightfieldMiniMax()));
			lrdc.norm();
			CLASS_LOGGER.debug(Objects.toString(lrdc.getHeightfieldMiniMax()));

			ColorGradientTableModel cgtm = new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3);

			ImageBuilderConfig config = new ImageBuilderConfig();
			config.setDoshading(true);
			config.setContourLevels(5);
			config.setContourColor(Color.BLACK);
			config.setDocontour(false);

			ImageBuilder imageBuilder = new ImageBuilder(config, cgtm, lrdc);

			this.texture = imageBuilder.buildImage(TerrainPictureType.GEOLOGY);
		}
		// The minimap is a third of the map, capped at 400 on each side with its aspect kept, e.g.
		// 3000 by 1500 gives 1000 by 500, then 800 by 400, then 400 by 200.
		int minimapw = heightfield.getWidth() / 3;
		int minimaph = heightfield.getHeight() / 3;
		if (minimaph > 400) {
			minimapw = minimapw * 400 / minimaph;
			minimaph = 400;
		}
		if (minimapw > 400) {
			minimaph = minimaph * 400 / minimapw;
			minimapw = 400;
		}
		minimap = new BufferedImage(minimapw, minimaph, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = minimap.createGraphics();
		// Each of the nine tiles is the texture scaled to a third of the minimap; update needs the
		// 3 by 3 layout to rotate around the centre tile.
		Image scaled = this.texture.getScaledInstance(minimapw / 3, minimaph / 3, Image.SCALE_SMOOTH);
		for (int y = 0; y < 3; ++y) {
			for (int x = 0; x < 3; ++x) {
				g2.drawImage(scaled, x * (minimapw / 3), y * (minimaph / 3), null);
			}
		}
		g2.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		repaint();
	}

	public synchronized void componentResized(ComponentEvent e) {
		// The panel size sets every render buffer, so image, raster and rasterline are replaced
		// together.
		bimage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		raster = bimage.getRaster();
		image = new int[bimage.getWidth() * bimage.getHeight()];
		rasterline = new int[bimage.getWidth() * 3];
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// The key listener receives keys only while the panel has focus, and a click gives it
		// focus.
		requestFocusInWindow();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	class InputProcessor implements KeyListener {
		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			keyEvent(e, true);
		}

		public void keyReleased(KeyEvent e) {
			keyEvent(e, false);
		}

		private void keyEvent(KeyEvent e, boolean pressed) {
			// Keys are matched by character, so digits from either the number row or the keypad
			// work; '-' zeroes the look offset on both press and release.
			char c = e.getKeyChar();
			if (c == '4')
				left = pressed;
			if (c == '6')
				right = pressed;
			if (c == '8')
				forward = pressed;
			if (c == '2')
				reverse = pressed;
			if (c == '7')
				up = pressed;
			if (c == '1')
				down = pressed;
			if (c == '9')
				lookup = pressed;
			if (c == '3')
				lookdown = pressed;
			if (c == ',')
				lookright = pressed;
			if (c == '.')
				lookleft = pressed;
			if (c == '-')
				viewangleoffset = 0;
		}

		private void processKeys() {
			// Turn rate and speed build up while a key is held and stay after release, within 0.15
			// rad and 30 units per frame.
			if (left)
				turnRate += 0.007;
			if (right)
				turnRate -= 0.007;
			turnRate = Math.min(Math.max(-0.15, turnRate), 0.15);
			angle += turnRate;

			if (lookleft)
				viewangleoffset += 0.07;
			if (lookright)
				viewangleoffset -= 0.07;

			if (forward)
				speed += 0.3;
			if (reverse)
				speed -= 0.3;
			speed = Math.min(Math.max(-30.0, speed), 30.0);
			// Moving by minus sin and minus cos follows the rays' centre direction, so forward is
			// the way the view faces when the look offset is 0.
			xp -= speed * Math.sin(angle);
			yp -= speed * Math.cos(angle);

			if (up)
				eyeHeight += 2;
			if (down)
				eyeHeight -= 2;
			if (lookup)
				pitch += 2;
			if (lookdown)
				pitch -= 2;

			// Speed tilts the view, e.g. pitch -100 at speed 10 gives -70.
			resultantPitch = pitch+(int)(speed*3);
		}
	}

}
