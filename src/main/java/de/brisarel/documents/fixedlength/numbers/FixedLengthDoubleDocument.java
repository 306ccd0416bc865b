package de.brisarel.documents.fixedlength.numbers;

import de.brisarel.documents.fixedlength.FixedLengthDocument;

import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

/**
 * Accepts only the text of a decimal number as the default locale writes it: an optional minus,
 * digits with grouping separators, and one decimal separator followed by digits.
 */
public class FixedLengthDoubleDocument extends FixedLengthDocument {

	private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
	private static final Pattern pattern = Pattern.compile("-?[0-9" + Pattern.quote(String.valueOf(symbols.getGroupingSeparator()))
			+ "]*(" + Pattern.quote(String.valueOf(symbols.getDecimalSeparator())) + "[0-9]*)?");

	public FixedLengthDoubleDocument(int length) {
		super(length);
	}

	protected int significantLength(String text) {
		return text.replace(String.valueOf(symbols.getGroupingSeparator()), "").length();
	}

	protected boolean accepts(String text) {
		return pattern.matcher(text).matches();
	}
}
