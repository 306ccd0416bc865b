package de.brisarel.util.aspell;

import java.util.ArrayList;

/**
 * The misspelt words of one line, in line order. Two lines are only equal when they are the same
 * object, so a list of lines finds each one by indexOf even when several are empty.
 */
public class LineResults extends ArrayList<LineResult> {

	public boolean equals(Object o) {
		return this == o;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}
}
