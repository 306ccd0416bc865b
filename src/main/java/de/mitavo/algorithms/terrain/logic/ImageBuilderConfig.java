/*
 * Mutable options that ImageBuilder reads while painting; shading and contours start off.
 */
package de.mitavo.algorithms.terrain.logic;

import java.awt.Color;

/**
 * Settings of an ImageBuilder: hill shading and contour lines.
 */
public class ImageBuilderConfig
{
	private boolean doshading;
	private boolean docontour;
	/**
	 * Number of equal height bands in 0..1: with 10, a line is drawn where 0.29 meets 0.31, since
	 * their bands are 2 and 3.
	 */
	private int contourLevels = 10;
	private Color contourColor = Color.BLACK;

	public boolean isDoshading()
	{
		return doshading;
	}

	public void setDoshading(boolean doshading)
	{
		this.doshading = doshading;
	}

	public boolean isDocontour()
	{
		return docontour;
	}

	public void setDocontour(boolean docontour)
	{
		this.docontour = docontour;
	}

	public int getContourLevels()
	{
		return contourLevels;
	}

	public void setContourLevels(int contourLevels)
	{
		this.contourLevels = contourLevels;
	}

	public Color getContourColor()
	{
		return contourColor;
	}

	public void setContourColor(Color contourColor)
	{
		this.contourColor = contourColor;
	}
}
