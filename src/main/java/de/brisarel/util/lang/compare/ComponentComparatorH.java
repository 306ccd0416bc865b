package de.brisarel.util.lang.compare;

import java.awt.Component;
import java.util.Comparator;

/**
 * Orders components from left to right by their x coordinate.
 */
public class ComponentComparatorH implements Comparator<Component>
{
	public int compare(Component a, Component b)
	{
		return Integer.compare(a.getX(), b.getX());
	}
}
