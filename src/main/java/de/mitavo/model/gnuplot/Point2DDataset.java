package de.mitavo.model.gnuplot;

import com.panayotis.gnuplot.dataset.PointDataSet;

/**
 * A JavaPlot data set of two-dimensional points.
 */
public class Point2DDataset extends PointDataSet<Double>
{
	public void add(double x, double y)
	{
		addPoint(x, y);
	}
}
