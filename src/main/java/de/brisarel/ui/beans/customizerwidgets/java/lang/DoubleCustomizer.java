package de.brisarel.ui.beans.customizerwidgets.java.lang;

import de.brisarel.ui.beans.customizerwidgets.doubleCustomizer;

import java.beans.PropertyDescriptor;

/**
 * Editor for Double properties, and the table's editor for numbers other than Integer and
 * BigDecimal: the double editor.
 */
public class DoubleCustomizer extends doubleCustomizer {

	public DoubleCustomizer() {
		super();
	}

	public DoubleCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext);
	}
}
