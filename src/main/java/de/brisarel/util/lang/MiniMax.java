package de.brisarel.util.lang;

/**
 * A closed range of doubles.
 */
public class MiniMax
{
	private final double min;
	private final double max;

	public MiniMax(double min, double max)
	{
		this.min = min;
		this.max = max;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	/**
	 * Maps a value of this range linearly onto the same position in the other range.
	 */
	public double scaleIntoNewBoundaries(double value, MiniMax other)
	{
		return other.min + (value - min) * (other.max - other.min) / (max - min);
	}

	public String toString()
	{
		return "[" + min + ", " + max + "]";
	}
}
