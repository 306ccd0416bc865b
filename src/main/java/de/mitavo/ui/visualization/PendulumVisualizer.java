package de.mitavo.ui.visualization;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A 600 by 500 panel drawing a double pendulum: two red arms hang from a fixed anchor at pixel
 * (300,100), and the second bob's path is traced in blue into a persistent off-screen image.
 * update copies both points and requests a repaint. Each paint then adds one segment, from the
 * last drawn end point to the new one. Both points are offsets from the anchor.
 */
public class PendulumVisualizer extends JPanel
{
	private	Point2D p1,p2;
	private	BufferedImage bimg;
	private Stroke pen;
	private Graphics2D traceGraphics;
	private Point end;

	public PendulumVisualizer()
	{
		super();
		setMinimumSize(new	Dimension(600,500));
		setPreferredSize(new	Dimension(600,500));
		bimg	=	new	BufferedImage(600,500,BufferedImage.TYPE_INT_ARGB);
		pen = new BasicStroke(5.0f);
		traceGraphics=bimg.createGraphics();
		traceGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
	public	void	update(Point2D p1,Point2D p2)
	{
		this.p1=(Point2D)p1.clone();
		this.p2=(Point2D)p2.clone();
		repaint();
	}
	protected	void	paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if((p1 != null) &&(p2!=null))
		{
			Point old=end;
			// p2 is added to the anchor, not to p1, so it is a position relative to the anchor.
			end=new Point(300+(int)p2.getX()	,100+	(int)p2.getY()	);
			if(old!=null)
			{
				traceGraphics.setColor(Color.blue);
				traceGraphics.drawLine(old.x,old.y,end.x,end.y);
			}
			Graphics2D g2 = (Graphics2D)g;
			g2.drawImage(bimg,null,0,0);
			g2.setStroke(pen);
			g2.setColor(Color.red);
			// The first arm runs from the anchor to p1 and the second from p1 to the end point.
			g2.drawLine(300,	100	,300+	(int)p1.getX()	,100+	(int)p1.getY()	);
			// The second arm joins the first bob to the traced end point.
			g2.drawLine(300+	(int)p1.getX()	,100+	(int)p1.getY()	,end.x,end.y);
		}
	}

}
