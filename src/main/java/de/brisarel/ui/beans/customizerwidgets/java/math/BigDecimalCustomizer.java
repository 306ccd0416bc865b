/*
 * Parses and formats BigDecimal values with the default locale's DecimalFormat, set to parse into
 * BigDecimal and to show every fraction digit. This way the table receives a BigDecimal rather
 * than text.
 */
package de.brisarel.ui.beans.customizerwidgets.java.math;

import de.brisarel.documents.fixedlength.numbers.FixedLengthDoubleDocument;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

/**
 * Text field editor for BigDecimal properties, keeping every digit; blank text stands for null.
 */
public class BigDecimalCustomizer extends StringCustomizer {

	private DecimalFormat nf;
	private BigDecimal latch;

	public BigDecimalCustomizer() {
		super(new FixedLengthDoubleDocument(-1), "", 10);
		init();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public BigDecimalCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, new FixedLengthDoubleDocument(-1), "", 10, labeltext);
		init();
		setHorizontalAlignment(SwingConstants.RIGHT);
		// The superclass constructor read the bean before nf existed, so the value is shown again
		// now.
		updateVisuals();
	}

	private void init() {
		nf = (DecimalFormat) NumberFormat.getNumberInstance();
		nf.setParseBigDecimal(true);
		// Without this the format rounds to three fraction digits, turning 1.23456 into 1.235.
		nf.setMaximumFractionDigits(Integer.MAX_VALUE);
	}

	public Object getCellEditorValue() {
		return extractCurrentValue();
	}

	protected Object extractCurrentValue() {
		if (getText().trim().length() == 0)
			return null;
		try {
			return (BigDecimal) nf.parse(getText());
		} catch (Exception ex) {
			// Unparseable text is replaced by 0 and yields zero, while blank text above yields
			// null.
			setText("0");
			return BigDecimal.ZERO;
		}
	}

	protected void latchIt(Object l) {
		latch = (BigDecimal) l;
	}

	protected String format(Object value) {
		return nf.format(value);
	}
}
