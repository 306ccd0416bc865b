package de.brisarel.ui.datechooser;

import java.util.Calendar;
import java.util.SortedSet;

/**
 * A calendar showing one month page at a time, whose page and selection can be set from outside.
 */
public interface ModifiableFlipCalendar {

    void setMonth(int month);

    int getMonth();

    void setYear(int year);

    int getYear();

    void setDisplayedPage(int month, int year);

    void setDisplayedPage(Calendar page);

    Calendar getDisplayedPage();

    void setSelectedDate(int day, int month, int year);

    SortedSet<Calendar> getSelectedDates();
}
