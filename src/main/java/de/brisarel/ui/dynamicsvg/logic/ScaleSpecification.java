package de.brisarel.ui.dynamicsvg.logic;

/**
 * Maps values from min to max linearly onto a scale factor from 0 to 1 (values outside are held
 * at the ends), along the axis x (pivot at the left edge), y (pivot at the bottom edge) or xy
 * (pivot at the centre).
 */
public class ScaleSpecification {

	private final double min, max;

	private final String axis;

	public ScaleSpecification(double min, double max, String axis) {
		this.min = min;
		this.max = max;
		this.axis = axis;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public String getAxis() {
		return axis;
	}

	public double getFactor(double value) {
		return Math.max(0, Math.min(1, (value - min) / (max - min)));
	}
}
