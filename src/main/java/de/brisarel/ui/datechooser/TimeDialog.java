/*
 * Adds a time spinner below the calendar of a CalendarDialog. When Ok is pressed, CalendarDialog's
 * proceed passes a copy of each selected day to specifyTime, which copies the spinner's hour,
 * minute, second and millisecond onto it. showDialog first loads the given calendar's time into
 * the spinner and then opens the dialog through the inherited showDialog. setCalendarInvisible
 * hides the navigator and the calendar together, so only the time can be set.
 */
package de.brisarel.ui.datechooser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A CalendarDialog that also sets the time of day of the chosen days; the calendar part can be
 * hidden when only the time matters.
 */
public class TimeDialog extends CalendarDialog {

    /**
     * Has no lower or upper bound, steps by minute, and starts at the time of creation.
     */
    private SpinnerDateModel timemodel = new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE);
    private JSpinner timespinner = new JSpinner(timemodel);

    public TimeDialog(Frame parent, String title) {
        this(parent, title, new Navigator());
    }

    public TimeDialog(Dialog parent, String title) {
        this(parent, title, new Navigator());
    }

    public TimeDialog(Frame parent, String title, Navigator navigator) {
        super(parent, title, navigator);
        init();
    }

    public TimeDialog(Dialog parent, String title, Navigator navigator) {
        super(parent, title, navigator);
        init();
    }

    private void init() {
        // The pattern shows milliseconds, so every field copied in specifyTime can be seen and
        // edited.
        timespinner.setEditor(new JSpinner.DateEditor(timespinner, "HH:mm:ss.SSS"));
        JPanel timepanel = new JPanel(new FlowLayout());
        timepanel.add(new JLabel("Time"));
        timepanel.add(timespinner);
        toplevelpanel.add(timepanel, BorderLayout.SOUTH);
        // Packs again because the extra time row makes the dialog taller.
        pack();
    }

    public void setTimeIsNow() {
        timemodel.setValue(new Date());
    }

    public void setCalendarInvisible() {
        calendarpanel.setVisible(false);
        // Packs so the dialog shrinks to the time row once the calendar panel is hidden.
        pack();
    }

    /**
     * Opens the dialog with the time of the given calendar.
     */
    @Override
    public SortedSet<Calendar> showDialog(Calendar cal) {
        if (cal != null) {
            timemodel.setValue(cal.getTime());
        }
        return super.showDialog(cal);
    }

    @Override
    protected void specifyTime(Calendar day) {
        try {
            // Commits text typed but not yet confirmed in the spinner, so it is counted.
            timespinner.commitEdit();
        } catch (ParseException pe) {
            // the last valid time stays
        }
        // The spinner's Date is read into a calendar only to pull out its time-of-day fields; its
        // date part is ignored.
        Calendar time = Calendar.getInstance();
        time.setTime(timemodel.getDate());
        // HOUR_OF_DAY is the 24-hour field: a spinner time of 14:05:30.250 turns a day at
        // 23:59:59.999 into 14:05:30.250 on the same date.
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, time.get(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
    }
}
