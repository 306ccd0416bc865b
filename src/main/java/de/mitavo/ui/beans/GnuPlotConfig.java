/*
 * Holds plot settings as bean properties and reports each change to registered listeners through
 * one shared PropertyChangeSupport. Every setter reads the old value through its getter, stores
 * the new one, then fires with the getter's result. The support compares old and new before
 * firing: the boolean and int setters send an event only when the value really changes, and the
 * object setters send none when both values are equal and non-null. The add and remove methods
 * only forward to the support, so any listener may be registered before or after the properties
 * are set.
 */
package de.mitavo.ui.beans;

import com.panayotis.gnuplot.style.Style;

import de.brisarel.util.beans.PropertyChangeSender;
import de.brisarel.util.lang.MiniMax;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Settings of a GnuPlotPanel. Each setter announces its change under the name that the panel
 * listens for; a null range lets gnuplot scale that axis itself, a null label leaves it unset.
 */
public class GnuPlotConfig implements PropertyChangeSender
{
	/**
	 * A listener registered by name only gets events whose name equals the literal in the setter,
	 * e.g. "xMiniMax" and not "XMiniMax", even though the getter is getXMiniMax.
	 */
	private PropertyChangeSupport pcs=new PropertyChangeSupport(this);

	/**
	 * Both fonts start as 12 point plain sans-serif, so the first setFont with an equal font sends
	 * no event.
	 */
	private Font font = new Font(Font.SANS_SERIF,Font.PLAIN,12);
	public Font getFont()
	{
		return font;
	}
	public void setFont(Font font)
	{
		final Font old=getFont();
		this.font=font;
		// Because Font.equals compares the font's attributes, a new but equal Font instance is
		// stored without any event.
		pcs.firePropertyChange("font",old,getFont());
	}

	private Font labelFont = new Font(Font.SANS_SERIF,Font.PLAIN,12);
	public Font getLabelFont()
	{
		return labelFont;
	}
	public void setLabelFont(Font labelFont)
	{
		final Font old=getLabelFont();
		this.labelFont=labelFont;
		pcs.firePropertyChange("labelFont",old,getLabelFont());
	}

	/**
	 * All three grid flags start false; setting false again fires nothing, because the boolean
	 * overload compares the two values.
	 */
	private boolean xGridLines;
	public boolean isxGridLines()
	{
		return xGridLines;
	}
	public void setxGridLines(boolean xGridLines)
	{
		final boolean old=isxGridLines();
		this.xGridLines=xGridLines;
		pcs.firePropertyChange("xGridLines",old,isxGridLines());
	}

	private boolean yGridLines;
	public boolean isyGridLines()
	{
		return yGridLines;
	}
	public void setyGridLines(boolean yGridLines)
	{
		final boolean old=isyGridLines();
		this.yGridLines=yGridLines;
		pcs.firePropertyChange("yGridLines",old,isyGridLines());
	}

	private boolean zGridLines;
	public boolean iszGridLines()
	{
		return zGridLines;
	}
	public void setzGridLines(boolean zGridLines)
	{
		final boolean old=iszGridLines();
		this.zGridLines=zGridLines;
		pcs.firePropertyChange("zGridLines",old,iszGridLines());
	}

	private MiniMax xMiniMax;
	public MiniMax getXMiniMax()
	{
		return xMiniMax;
	}
	public void setXMiniMax(MiniMax xMiniMax)
	{
		final MiniMax old=getXMiniMax();
		this.xMiniMax=xMiniMax;
		// Setting null while the range is already null still sends an event, since the support
		// only suppresses equal values that are non-null.
		pcs.firePropertyChange("xMiniMax",old,getXMiniMax());
	}

	private MiniMax yMiniMax;
	public MiniMax getYMiniMax()
	{
		return yMiniMax;
	}
	public void setYMiniMax(MiniMax yMiniMax)
	{
		final MiniMax old=getYMiniMax();
		this.yMiniMax=yMiniMax;
		pcs.firePropertyChange("yMiniMax",old,getYMiniMax());
	}

	private MiniMax zMiniMax;
	public MiniMax getZMiniMax()
	{
		return zMiniMax;
	}
	public void setZMiniMax(MiniMax zMiniMax)
	{
		final MiniMax old=getZMiniMax();
		this.zMiniMax=zMiniMax;
		pcs.firePropertyChange("zMiniMax",old,getZMiniMax());
	}

	private String xlabel;
	public String getXlabel()
	{
		return xlabel;
	}
	public void setXlabel(String xlabel)
	{
		final String old=getXlabel();
		this.xlabel=xlabel;
		pcs.firePropertyChange("xlabel",old,getXlabel());
	}

	private String ylabel;
	public String getYlabel()
	{
		return ylabel;
	}
	public void setYlabel(String ylabel)
	{
		final String old=getYlabel();
		this.ylabel=ylabel;
		pcs.firePropertyChange("ylabel",old,getYlabel());
	}

	private String zlabel;
	public String getZlabel()
	{
		return zlabel;
	}
	public void setZlabel(String zlabel)
	{
		final String old=getZlabel();
		this.zlabel=zlabel;
		pcs.firePropertyChange("zlabel",old,getZlabel());
	}

	/**
	 * Unlike the axis labels, the title starts as an empty string rather than null.
	 */
	private String title = "";
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		final String old=getTitle();
		this.title=title;
		pcs.firePropertyChange("title",old,getTitle());
	}

	/**
	 * Style.LINES is the default; point type, point size and line width all start at 1.
	 */
	private Style style = Style.LINES;
	public Style getStyle()
	{
		return style;
	}
	public void setStyle(Style style)
	{
		final Style old=getStyle();
		this.style=style;
		pcs.firePropertyChange("style",old,getStyle());
	}

	private int pointType = 1;
	public int getPointType()
	{
		return pointType;
	}
	public void setPointType(int pointType)
	{
		// No range check is made, so any int, including zero or a negative number, is stored and
		// announced.
		final int old=getPointType();
		this.pointType=pointType;
		pcs.firePropertyChange("pointType",old,getPointType());
	}

	private int pointSize = 1;
	public int getPointSize()
	{
		return pointSize;
	}
	public void setPointSize(int pointSize)
	{
		final int old=getPointSize();
		this.pointSize=pointSize;
		pcs.firePropertyChange("pointSize",old,getPointSize());
	}

	private int lineWidth = 1;
	public int getLineWidth()
	{
		return lineWidth;
	}
	public void setLineWidth(int lineWidth)
	{
		final int old=getLineWidth();
		this.lineWidth=lineWidth;
		pcs.firePropertyChange("lineWidth",old,getLineWidth());
	}

	private Color plotColor = Color.BLUE;
	public Color getPlotColor()
	{
		return plotColor;
	}
	public void setPlotColor(Color plotColor)
	{
		final Color old=getPlotColor();
		this.plotColor=plotColor;
		pcs.firePropertyChange("plotColor",old,getPlotColor());
	}

	/**
	 * The getter hands out the stored Dimension itself; if it is changed in place and then passed
	 * back to the setter, old and new are the same object and no event is sent.
	 */
	private Dimension dimension = new Dimension(800,600);
	public Dimension getDimension()
	{
		return dimension;
	}
	public void setDimension(Dimension dimension)
	{
		final Dimension old=getDimension();
		this.dimension=dimension;
		pcs.firePropertyChange("dimension",old,getDimension());
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(l);
	}

	@Override
	public void addPropertyChangeListener(String name,PropertyChangeListener l)
	{
		// Such a listener hears only the one property name, while the unnamed overload hears every
		// property of this bean.
		pcs.addPropertyChangeListener(name,l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String name,PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(name,l);
	}
}
