/*
 * Holds the two calendars exactly as passed, without checking their order; the getters return
 * those same mutable objects.
 */
package de.brisarel.util.time;

import java.util.Calendar;

public class DefaultIntervalImpl implements Interval
{
	private final Calendar start;
	private final Calendar end;

	public DefaultIntervalImpl(Calendar start, Calendar end)
	{
		this.start = start;
		this.end = end;
	}

	public Calendar getStart()
	{
		return start;
	}

	public Calendar getEnd()
	{
		return end;
	}
}
