package de.brisarel.ui.components;

import de.brisarel.util.time.DefaultIntervalImpl;
import de.brisarel.util.time.Interval;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider that maps positions 0 to 10000 linearly onto an interval and fires a "value" property
 * change when the chosen Calendar field of the picked time changes.
 */
public class TimeIntervalSlider extends JPanel implements ChangeListener {

    private JSlider slider;

    private Interval timeInterval;

    private Calendar value;

    private int field;

    private JLabel valueLabel;

    private DateFormat dateFormat;

    /**
     * Constructs a time interval slider ranging from the epoch to now.
     */
    public TimeIntervalSlider() {
        super(new BorderLayout());

        Calendar end = Calendar.getInstance();
        Calendar start =  Calendar.getInstance();

        // Start at the epoch; the end is the current time.
        start.setTimeInMillis(0);

        timeInterval = new DefaultIntervalImpl(start, end);

        setup();
    }

    /**
     * Constructs a time interval slider with the given time interval.
     * 
     * @param timeInterval the time interval
     */
    public TimeIntervalSlider(Interval timeInterval) {
        super(new BorderLayout());
        this.timeInterval = timeInterval;
        setup();
    }

    private void setup() {
        value = timeInterval.getStart();

        slider = new JSlider();
        add(slider);
        // The listener is attached before the range and value are set, so those calls may already
        // run stateChanged; field is assigned before setValue so that comparison uses MONTH.
        slider.addChangeListener(this);
        slider.setMinimum(0);
        // Must match the divisor 10000 in stateChanged.
        slider.setMaximum(10000);
        field = Calendar.MONTH; // the default
        slider.setValue(0);

        setDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
    }

    /**
     * True if the current value should be shown next to the slider.
     * 
     * @return true if the current value should be shown next to the slider.
     */
    public boolean isShowCurrentValue() {
        return valueLabel != null;
    }

    /**
     * Define if the current value should be shown next to the slider.
     * 
     * @param showCurrentValue true if the current value should be shown
     */
    public void setShowCurrentValue(boolean showCurrentValue) {

        if(valueLabel != null) {
            remove(valueLabel);
        }

        valueLabel = showCurrentValue ? new JLabel() : null;

        if(valueLabel != null) {
            valueLabel.setText(dateFormat.format(getValue().getTime()));

            // Placement follows the orientation at the time of this call.
            if(slider.getOrientation() == SwingConstants.HORIZONTAL) {
                add(valueLabel, BorderLayout.SOUTH);
            } else {
                add(valueLabel, BorderLayout.EAST);
            }
        }
    }

    /**
     * Gets the format for the current displayed date.
     * 
     * @return the date format.
     */
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the date format for the current date.
     * 
     * @param dateFormat the date format; null selects a short date and time format
     */
    public void setDateFormat(DateFormat dateFormat) {
        if(dateFormat == null) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        }

        this.dateFormat = dateFormat;
    }

    public void stateChanged(ChangeEvent e) {
        double v = slider.getValue();
        // Example: an interval from 0 to 1,000,000,000 ms and slider 2500 give rel 0.25, off
        // 250,000,000 and current 250,000,000 ms.
        double rel = (v / 10000);
        double start = timeInterval.getStart().getTimeInMillis();
        double end = timeInterval.getEnd().getTimeInMillis();
        double off = (end - start) * rel;
        long current = (long) (start + off);

        Calendar old = getValue();
        value = Calendar.getInstance();
        value.setTimeInMillis(current);

        // value is replaced on every move, but only the chosen field is compared: with MONTH, the
        // same month in another year fires nothing and leaves the label unchanged.
        if(old.get(field) != getValue().get(field)) {
            firePropertyChange("value", old, getValue());

            if(valueLabel != null) {
                valueLabel.setText(dateFormat.format(getValue().getTime()));
            }
        }
    }

    public Calendar getValue() {
        return value;
    }

    public int getField() {
        return field;
    }

    public void setField(int field) {
        // A Calendar field constant; applies from the next slider move.
        this.field = field;
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        TimeIntervalSlider s = new TimeIntervalSlider();
        s.setField(Calendar.YEAR);
        s.setShowCurrentValue(true);
        f.getContentPane().add(s);
        f.pack();
        f.setVisible(true);
    }
}
