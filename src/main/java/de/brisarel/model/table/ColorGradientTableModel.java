package de.brisarel.model.table;

import java.awt.Color;
import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * A colour gradient as a table: one row per colour sample, column 0 its position in 0..1, column 1
 * its colour. Colours between two samples are interpolated linearly.
 */
public class ColorGradientTableModel extends AbstractTableModel
{
	/**
	 * Predefined gradients.
	 */
	public static enum Types
	{
		/**
		 * Terrain by height: deep and shallow water, sand, grass, rock, snow.
		 */
		TERRA3
	}

	private final TreeMap<Float, Color> samples = new TreeMap<Float, Color>();

	/**
	 * An empty gradient without samples.
	 */
	public ColorGradientTableModel()
	{
	}

	public ColorGradientTableModel(Types type)
	{
		switch (type)
		{
			case TERRA3:
				addColorSample(0.0f, new Color(0, 0, 110));
				addColorSample(0.35f, new Color(40, 110, 210));
				addColorSample(0.4f, new Color(225, 205, 140));
				addColorSample(0.5f, new Color(50, 150, 40));
				addColorSample(0.75f, new Color(120, 90, 50));
				addColorSample(1.0f, Color.WHITE);
				break;
		}
	}

	/**
	 * The samples by position, read only.
	 */
	public SortedMap<Float, Color> getColorSamples()
	{
		return Collections.unmodifiableSortedMap(samples);
	}

	/**
	 * Replaces the samples by a copy of the given ones.
	 */
	public void setColorSamples(Map<Float, Color> colorSamples)
	{
		samples.clear();
		samples.putAll(colorSamples);
		fireTableDataChanged();
	}

	/**
	 * Adds a sample, replacing one at the same position.
	 */
	public void addColorSample(float position, Color color)
	{
		samples.put(position, color);
		fireTableDataChanged();
	}

	/**
	 * The colour at a position: interpolated between the neighbouring samples, the first or last
	 * sample's colour outside their range, black without samples.
	 */
	public Color getColor(float position)
	{
		if (samples.isEmpty())
			return Color.BLACK;
		Map.Entry<Float, Color> lo = samples.floorEntry(position);
		Map.Entry<Float, Color> hi = samples.ceilingEntry(position);
		if (lo == null)
			return hi.getValue();
		if (hi == null || hi.getKey().equals(lo.getKey()))
			return lo.getValue();
		float f = (position - lo.getKey()) / (hi.getKey() - lo.getKey());
		Color a = lo.getValue();
		Color b = hi.getValue();
		return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
				Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
				Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
	}

	public int getRowCount()
	{
		return samples.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? "Position" : "Color";
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column == 0 ? Float.class : Color.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	private Float positionAt(int row)
	{
		return samples.keySet().toArray(new Float[0])[row];
	}

	public Object getValueAt(int row, int column)
	{
		Float position = positionAt(row);
		return column == 0 ? position : samples.get(position);
	}

	/**
	 * Changing a position moves the sample, so the rows may be reordered.
	 */
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Float position = positionAt(row);
		if (column == 0)
			samples.put(((Number) value).floatValue(), samples.remove(position));
		else
			samples.put(position, (Color) value);
		fireTableDataChanged();
	}
}
