package de.mitavo.algorithms.ode;

/**
 * A pendulum swinging over magnets; it holds the magnets' positions.
 */
public class MagneticPendulum
{
	/**
	 * A magnet at a fixed position in the plane below the pendulum.
	 */
	public static class Magnet
	{
		private final double x;
		private final double y;

		public Magnet(double x, double y)
		{
			this.x = x;
			this.y = y;
		}

		public double getX()
		{
			return x;
		}

		public double getY()
		{
			return y;
		}
	}
}
