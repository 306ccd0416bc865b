/*
 * Tests a colour gradient model whose rows are (position, colour) samples kept in position order.
 * The colour at a position is interpolated linearly between neighbouring samples and held constant
 * beyond the end samples. The tests also show that copies of the samples are independent.
 */
package de.brisarel.model.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorGradientTableModelTest
{
	@Test
	void coloursAreInterpolatedBetweenSamplesAndHeldBeyondThem()
	{
		ColorGradientTableModel m = new ColorGradientTableModel();
		// With no samples at all, every position gives black.
		assertEquals(Color.BLACK, m.getColor(0.5f));
		m.addColorSample(0.2f, new Color(0, 0, 0));
		m.addColorSample(0.6f, new Color(200, 100, 40));
		// 0.4 lies halfway between 0.2 and 0.6, so each channel is halved: 200, 100, 40 becomes
		// 100, 50, 20.
		assertEquals(new Color(100, 50, 20), m.getColor(0.4f));
		assertEquals(new Color(0, 0, 0), m.getColor(0f));
		assertEquals(new Color(200, 100, 40), m.getColor(1f));
		// The TERRA3 preset ends in white at position 1.
		assertEquals(Color.WHITE, new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3).getColor(1f));
	}

	@Test
	void editingAPositionReordersTheRows()
	{
		ColorGradientTableModel m = new ColorGradientTableModel();
		m.addColorSample(0f, Color.RED);
		m.addColorSample(1f, Color.BLUE);
		// Column 0 is the position and column 1 the colour; blue moves to 0.5, and red stays first
		// at 0.
		m.setValueAt(0.5, 1, 0);
		m.setValueAt(Color.GREEN, 0, 1);
		assertEquals(0f, m.getValueAt(0, 0));
		assertEquals(Color.GREEN, m.getValueAt(0, 1));
		// Moving the green row to 2 puts it after blue at 0.5, so the rows are sorted again and
		// blue becomes row 0.
		m.setValueAt(2f, 0, 0);
		assertEquals(0.5f, m.getValueAt(0, 0));
		assertEquals(Color.BLUE, m.getValueAt(0, 1));
		assertEquals(Color.GREEN, m.getValueAt(1, 1));
	}

	@Test
	void copiedSamplesStayApartFromTheirSource()
	{
		ColorGradientTableModel source = new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3);
		ColorGradientTableModel copy = new ColorGradientTableModel();
		copy.setColorSamples(source.getColorSamples());
		source.addColorSample(1f, Color.RED);
		// TERRA3 has six samples here; the sample added to the source later does not reach the
		// copy.
		assertEquals(6, copy.getRowCount());
		assertEquals(Color.WHITE, copy.getColor(1f));
	}
}
