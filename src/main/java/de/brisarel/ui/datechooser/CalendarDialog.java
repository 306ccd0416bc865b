package de.brisarel.ui.datechooser;

import de.brisarel.ui.dialog.AbstractOkCancelDialog;
import de.brisarel.util.lang.compare.CalendarComparator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Calendar;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPanel;

/**
 * An Ok/Cancel dialog around a FlipCalendarPane and its Navigator. showDialog returns the chosen
 * days, or null when the dialog was cancelled.
 */
public class CalendarDialog extends AbstractOkCancelDialog {

    protected FlipCalendarPane calendarpane = new FlipCalendarPane();
    /** holds the navigator and the calendar, so both can be hidden at once */
    protected JPanel calendarpanel = new JPanel(new BorderLayout());
    private SortedSet<Calendar> result;

    public CalendarDialog(Frame parent, String title) {
        this(parent, title, new Navigator());
    }

    public CalendarDialog(Dialog parent, String title) {
        this(parent, title, new Navigator());
    }

    protected CalendarDialog(Frame parent, String title, Navigator navigator) {
        super(parent, title);
        init(navigator);
    }

    protected CalendarDialog(Dialog parent, String title, Navigator navigator) {
        super(parent, title);
        init(navigator);
    }

    private void init(Navigator navigator) {
        navigator.addPropertyChangeListener("monthChange", calendarpane.getPropertyChangeListener());
        navigator.addPropertyChangeListener("yearChange", calendarpane.getPropertyChangeListener());
        navigator.addPropertyChangeListener("dateSelected", calendarpane.getPropertyChangeListener());
        calendarpane.addPropertyChangeListener("displayedPage", navigator);
        calendarpanel.add(navigator, BorderLayout.NORTH);
        calendarpanel.add(calendarpane);
        toplevelpanel.add(calendarpanel);
        pack();
        defineOkActionAsDefault();
    }

    public void clearSelection() {
        calendarpane.clearSelection();
    }

    /**
     * Opens the dialog on the page of the given day, with that day selected.
     *
     * @return the selected days after Ok, null after Cancel
     */
    public SortedSet<Calendar> showDialog(Calendar cal) {
        result = null;
        calendarpane.clearSelection();
        if (cal != null) {
            calendarpane.setSelectedDate(cal);
        }
        open();
        return isCancelled() ? null : result;
    }

    @Override
    protected void proceed() {
        result = new TreeSet<Calendar>(new CalendarComparator());
        for (Calendar day : calendarpane.getSelectedDates()) {
            Calendar copy = (Calendar) day.clone();
            specifyTime(copy);
            result.add(copy);
        }
        close();
    }

    /**
     * Sets the time of day of a chosen day; the days keep the calendar's 23:59:59.999 here.
     */
    protected void specifyTime(Calendar day) {
    }
}
