package de.brisarel.model.combobox;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of all ISO 3166 countries, sorted by their names in the default locale.
 */
public class ISO3166CountryModel extends DefaultComboBoxModel {

	private static Object[] sorted;

	/** A new model with its own selection; the sorted country list is built once for all. */
	public static ISO3166CountryModel getSharedInstance() {
		return new ISO3166CountryModel();
	}

	public ISO3166CountryModel() {
		super(countries());
	}

	private static synchronized Object[] countries() {
		if (sorted != null)
			return sorted;
		String[] codes = Locale.getISOCountries();
		ISO3166Country[] rv = new ISO3166Country[codes.length];
		for (int i = 0; i < codes.length; i++)
			rv[i] = new ISO3166Country(codes[i]);
		Arrays.sort(rv, Comparator.comparing(ISO3166Country::toString));
		return sorted = rv;
	}
}
