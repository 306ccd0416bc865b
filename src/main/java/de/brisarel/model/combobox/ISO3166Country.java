package de.brisarel.model.combobox;

import java.util.Locale;

/**
 * A country by its ISO 3166 alpha-2 code, shown by its name in the default locale. Bean properties
 * of this type are edited by the ISO3166CountryCustomizer.
 */
public class ISO3166Country {

	private final String code;

	public ISO3166Country(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String toString() {
		return new Locale("", code).getDisplayCountry();
	}

	public boolean equals(Object o) {
		return o instanceof ISO3166Country && ((ISO3166Country) o).code.equals(code);
	}

	public int hashCode() {
		return code.hashCode();
	}
}
