package de.brisarel.util.time;

import java.util.Calendar;

/**
 * A span of time between two instants.
 */
public interface Interval
{
	Calendar getStart();

	Calendar getEnd();
}
