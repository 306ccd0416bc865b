package de.brisarel.ui.dynamicsvg.logic;

import java.awt.geom.Point2D;

/**
 * Maps values from min to max linearly onto offsets from 0,0 to dx,dy; values outside are held at
 * the ends.
 */
public class TranslationSpecification {

	private final double min, max, dx, dy;

	public TranslationSpecification(double min, double max, double dx, double dy) {
		this.min = min;
		this.max = max;
		this.dx = dx;
		this.dy = dy;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getDx() {
		return dx;
	}

	public double getDy() {
		return dy;
	}

	public Point2D getOffset(double value) {
		double f = Math.max(0, Math.min(1, (value - min) / (max - min)));
		return new Point2D.Double(f * dx, f * dy);
	}
}
