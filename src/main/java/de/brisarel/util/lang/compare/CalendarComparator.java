package de.brisarel.util.lang.compare;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders calendars by their point in time.
 */
public class CalendarComparator implements Comparator<Calendar> {

    @Override
    public int compare(Calendar lefty, Calendar righty) {
        return Long.compare(lefty.getTimeInMillis(), righty.getTimeInMillis());
    }
}
