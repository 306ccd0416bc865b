/*
 * Limits a fixed-length document to integer text between min and max, by default the int range;
 * narrower subclasses pass their own bounds through the protected constructor. Grouping separators
 * do not count against the length and are stripped before parsing. Unfinished text such as "" or
 * "-" passes, so typing can begin.
 */
package de.brisarel.documents.fixedlength.numbers;

import de.brisarel.documents.fixedlength.FixedLengthDocument;

import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

/**
 * Accepts only the text of an int: an optional minus, digits and the locale's grouping separators
 * (as NumberFormat writes them), within the int range.
 */
public class FixedLengthIntegerDocument extends FixedLengthDocument {

	private final long min;
	private final long max;
	/**
	 * Read once from the default locale when the document is made.
	 */
	private final char grouping = DecimalFormatSymbols.getInstance().getGroupingSeparator();
	private final Pattern pattern = Pattern.compile("-?[0-9" + Pattern.quote(String.valueOf(grouping)) + "]*");

	public FixedLengthIntegerDocument(int length) {
		this(length, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	protected FixedLengthIntegerDocument(int length, long min, long max) {
		super(length);
		this.min = min;
		this.max = max;
	}

	protected int significantLength(String text) {
		return text.replace(String.valueOf(grouping), "").length();
	}

	protected boolean accepts(String text) {
		if (!pattern.matcher(text).matches())
			return false;
		String digits = text.replace(String.valueOf(grouping), "");
		// BigInteger cannot parse "" or "-", yet both must pass while the user is still typing.
		if (digits.length() == 0 || digits.equals("-"))
			return true;
		// BigInteger never overflows, so an over-long value is refused by comparison rather than
		// by an exception: with short bounds and ',' as separator, "32,768" becomes 32768, which
		// is above 32767 and so refused.
		BigInteger value = new BigInteger(digits);
		return value.compareTo(BigInteger.valueOf(min)) >= 0 && value.compareTo(BigInteger.valueOf(max)) <= 0;
	}
}
