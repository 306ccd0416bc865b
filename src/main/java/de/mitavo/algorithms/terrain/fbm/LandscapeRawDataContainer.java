package de.mitavo.algorithms.terrain.fbm;

import de.brisarel.util.lang.MiniMax;

/**
 * A terrain's raw height field: width times height floats, row by row.
 */
public class LandscapeRawDataContainer
{
	private final int width;
	private final int height;
	private float[] heightfield;

	public LandscapeRawDataContainer(int width, int height)
	{
		this.width = width;
		this.height = height;
		heightfield = new float[width * height];
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public float[] getHeightfield()
	{
		return heightfield;
	}

	public void setHeightfield(float[] heightfield)
	{
		this.heightfield = heightfield;
	}

	/**
	 * The lowest and highest height.
	 */
	public MiniMax getHeightfieldMiniMax()
	{
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		for (float f : heightfield)
		{
			min = Math.min(min, f);
			max = Math.max(max, f);
		}
		return new MiniMax(min, max);
	}

	/**
	 * Scales the heights into 0..1; a flat field becomes 0 everywhere.
	 */
	public void norm()
	{
		MiniMax mm = getHeightfieldMiniMax();
		MiniMax unit = new MiniMax(0, 1);
		for (int i = 0; i < heightfield.length; ++i)
			heightfield[i] = mm.getMax() > mm.getMin() ? (float) mm.scaleIntoNewBoundaries(heightfield[i], unit) : 0f;
	}
}
