package de.brisarel.ui.dynamicsvg.logic;

/**
 * Maps values from min to max linearly onto angles from minAngle to maxAngle (degrees); values
 * outside are held at the ends.
 */
public class RotationSpecification {

	private final double min, max, minAngle, maxAngle;

	public RotationSpecification(double min, double max, double minAngle, double maxAngle) {
		this.min = min;
		this.max = max;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getMinAngle() {
		return minAngle;
	}

	public double getMaxAngle() {
		return maxAngle;
	}

	/**
	 * The angle in radians for a value.
	 */
	public double getAngle(double value) {
		double f = Math.max(0, Math.min(1, (value - min) / (max - min)));
		return Math.toRadians(minAngle + f * (maxAngle - minAngle));
	}
}
