package de.brisarel.ui.dynamicsvg.logic;

import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

/**
 * The last count values of a graph drawn as a line inside an area: the oldest value on the left
 * edge, min on the bottom edge, max on the top edge (values outside are held at the edges).
 */
public class GraphRepresentation {

	private final double min, max;

	private final int count;

	private final Rectangle2D area;

	private final LinkedList<Double> values = new LinkedList<Double>();

	public GraphRepresentation(double min, double max, int count, Rectangle2D area) {
		this.min = min;
		this.max = max;
		this.count = count;
		this.area = area;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public int getCount() {
		return count;
	}

	public synchronized List<Double> getValues() {
		return new LinkedList<Double>(values);
	}

	public synchronized void addValue(double value) {
		values.add(value);
		while (values.size() > count) {
			values.removeFirst();
		}
	}

	/**
	 * The line as SVG path data, e.g. "M 0.0 10.0 L 5.0 0.0".
	 */
	public synchronized String toPath() {
		StringBuilder buf = new StringBuilder();
		double step = count > 1 ? area.getWidth() / (count - 1) : 0;
		int i = 0;
		for (double value : values) {
			double f = Math.max(0, Math.min(1, (value - min) / (max - min)));
			buf.append(i == 0 ? "M " : " L ").append(area.getX() + i * step).append(" ")
					.append(area.getMaxY() - f * area.getHeight());
			i++;
		}
		return buf.toString();
	}
}
