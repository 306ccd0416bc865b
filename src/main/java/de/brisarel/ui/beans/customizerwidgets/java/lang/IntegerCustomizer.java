package de.brisarel.ui.beans.customizerwidgets.java.lang;

import de.brisarel.documents.fixedlength.numbers.FixedLengthIntegerDocument;
import de.brisarel.ui.beans.customizerwidgets.intCustomizer;

import java.beans.PropertyDescriptor;

/**
 * Editor for Integer properties: the int editor, whose blank text stands for null.
 */
public class IntegerCustomizer extends intCustomizer {

	public IntegerCustomizer() {
		super(new FixedLengthIntegerDocument(-1));
	}

	public IntegerCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext) {
		super(pd, b, ea, labeltext, new FixedLengthIntegerDocument(-1));
	}
}
