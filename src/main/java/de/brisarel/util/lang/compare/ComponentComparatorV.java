package de.brisarel.util.lang.compare;

import java.awt.Component;
import java.util.Comparator;

/**
 * Orders components from top to bottom by their y coordinate.
 */
public class ComponentComparatorV implements Comparator<Component>
{
	public int compare(Component a, Component b)
	{
		return Integer.compare(a.getY(), b.getY());
	}
}
