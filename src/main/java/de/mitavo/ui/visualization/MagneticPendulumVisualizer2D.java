package de.mitavo.ui.visualization;

import de.mitavo.algorithms.ode.MagneticPendulum;
import de.brisarel.util.lang.MiniMax;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fixed 600 by 600 panel that draws a moving bob's path as a blue trail over coloured magnet
 * markers, and also serves as a per-pixel canvas for a colour map of outcomes. update stores a
 * copy of the point and asks for a repaint; paintComponent then extends the trail into the
 * persistent off-screen image bimg, blits it, and draws the magnets and the bob on top. The
 * setPixel overloads write into that same image, and writeImage can recolour the pixels recorded
 * by the Point overload before saving the image as a PNG. Model coordinates are centred, so model
 * (0,0) lands on pixel (300,300).
 */
public class MagneticPendulumVisualizer2D extends JPanel implements MagneticPendulumVisualizer
{
	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(MagneticPendulumVisualizer2D.class);
	private	Point2D position;
	private	BufferedImage bimg;
	private Stroke pen;
	private Graphics2D traceGraphics;
	private Point p;
	private List<MagneticPendulum.Magnet> magnets;
	private Point[][] raw;

	public MagneticPendulumVisualizer2D(List<MagneticPendulum.Magnet> magnets)
	{
		super();
		this.magnets=magnets;
		setMinimumSize(new	Dimension(600,600));
		setPreferredSize(new	Dimension(600,600));
		bimg	=	new	BufferedImage(600,600,BufferedImage.TYPE_INT_ARGB);
		pen = new BasicStroke(5.0f);
		traceGraphics=bimg.createGraphics();
		traceGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
	@Override
	public void update(Point2D p)
	{
		// The clone keeps later changes to the caller's point from moving what is drawn.
		position=(Point2D)p.clone();
		repaint();
	}

	public Component getComponent()
	{
		return this;
	}
	protected	void	paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if((position != null))
		{
			// The trail grows only when a paint runs, so positions from updates whose repaints
			// were merged never join it.
			Point old=p;
			// The int cast truncates toward zero, e.g. position (-50.7, 20) gives pixel (250,
			// 320).
			p=new Point(600/2+(int)position.getX()	,600/2+	(int)position.getY()	);
			if(old!=null)
			{
				traceGraphics.setColor(Color.blue);
				traceGraphics.drawLine(old.x,old.y,p.x,p.y);
			}
			Graphics2D g2 = (Graphics2D)g;
			g2.drawImage(bimg,null,0,0);
			g2.setColor(Color.blue);
			for(MagneticPendulum.Magnet magnet:magnets)
			{
				// The hue is the magnet's list position over the list size, e.g. three magnets get
				// hues 0, 1/3 and 2/3; indexOf returns the first match, so equal entries share a
				// hue.
				g2.setColor(new Color(Color.HSBtoRGB(((float)magnets.indexOf(magnet)/magnets.size()),1.0f,1.0f)));
				// A 20-pixel disc centred on the magnet.
				g2.fillOval(600 / 2 + (int) magnet.getX() - 10, 600/ 2 + (int) magnet.getY() - 10, 20, 20);
			}

			g2.setStroke(pen);
			g2.setColor(Color.black);
			// A 1 by 1 oval drawn with the 5-pixel stroke gives a visible dot.
			g2.drawOval(p.x,p.y,1,1);
		}
		else
		{
			Graphics2D g2 = (Graphics2D)g;
			g2.drawImage(bimg,null,0,0);
		}
	}
	/**
	 * magnetIndex equal to numberOfMagnets is drawn black; any other value picks the hue
	 * magnetIndex/numberOfMagnets. x and y must lie in -300..299.
	 */
	public synchronized void setPixel(int x,int y,int magnetIndex,int numberOfMagnets)
	{
		bimg.setRGB(x+300,y+300,Color.HSBtoRGB((float)magnetIndex/numberOfMagnets,1.0f,(magnetIndex==numberOfMagnets)?0f:1f));
	}
	public synchronized void setPixel(int x,int y,Point p,int numberOfMagnets)
	{
		// The 600 by 600 grid is made only on first use and is indexed [x][y], the same as the
		// image.
		if(raw==null)
			raw=new Point[600][600];
		raw[x+300][y+300]=p;
		// p.y carries the magnet index, and p.x, kept in raw, is the count that writeImage uses
		// for brightness.
		int magnetIndex=p.y;
		bimg.setRGB(x+300,y+300,Color.HSBtoRGB((float)magnetIndex/numberOfMagnets,1.0f,(magnetIndex==numberOfMagnets)?0f:1f));
	}
	public void writeImage() throws IOException
	{
		int max=0;
		int min=Integer.MAX_VALUE;
		if(raw != null) {
			for (int y = 0; y < 600; ++y) {
				for (int x = 0; x < 600; ++x) {
					if(raw[x][y]!=null)
					{
						if(raw[x][y].x>max)
							max=raw[x][y].x;
						// Zero counts are left out of the minimum, because they are drawn black
						// and must not stretch the range; with no positive count, min stays
						// Integer.MAX_VALUE.
						if((raw[x][y].x<min)&&(raw[x][y].x>0))
							min=raw[x][y].x;
					}
				}
			}
			MiniMax countRange=new MiniMax(min,max);
			MiniMax unit=new MiniMax(0.0,1.0);
			for (int y = 0; y < 600; ++y) {
				for (int x = 0; x < 600; ++x) {
					if(raw[x][y]!=null)
					{
						// Here the hue divides by magnets.size() rather than a passed count; a
						// count of 0 is black, and any other count has its brightness taken from
						// countRange into unit.
						bimg.setRGB(x,y,Color.HSBtoRGB((float)raw[x][y].y/magnets.size(),1.0f,(raw[x][y].x==0)?0f:(float)countRange.scaleIntoNewBoundaries(raw[x][y].x,unit)));
					}
				}
			}
		}
		// A new temp file is written on each call, and its path is logged at trace level.
		File magFile=File.createTempFile("mag",".png");
		CLASS_LOGGER.trace(Objects.toString(magFile));
		ImageIO.write(bimg,"png",magFile);
	}
}
