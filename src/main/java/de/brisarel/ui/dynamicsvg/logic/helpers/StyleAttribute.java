package de.brisarel.ui.dynamicsvg.logic.helpers;

import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Parses a CSS style string such as "display:none;opacity:0.5" into key/value pairs. Keys and
 * values are trimmed, so "fill:#0f0; display:none" holds the key "display".
 */
class StyleAttribute extends Properties {
	
	public StyleAttribute(String str) {
		StringTokenizer tok = new StringTokenizer(str, ";");
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token != null && token.trim().length() > 0) {
				int index = token.indexOf(":");
				// A declaration without a colon is stored as a key with an empty value.
				String key = token;
				String value = "";
				if (index>-1) {
					key = token.substring(0, index);
			        value = token.substring(index+1);
				}
				setProperty(key.trim(), value.trim());
			}
			
		}
	}
	
	/* (non-Javadoc)
	 * @see java.util.Properties#toString()
	 */
	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		Set<String> keys = stringPropertyNames();
		for (String string : keys) {
			buf.append(string);
			buf.append(":");
			buf.append(getProperty(string));
			buf.append(";");
		}
		return buf.toString();
	}

}
