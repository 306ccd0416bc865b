package de.brisarel.ui.datechooser;

import de.brisarel.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Buttons to turn a calendar's pages by year or month and to select today. It fires
 * "yearChange" and "monthChange" with an Integer offset and "dateSelected" with a Calendar, the
 * events FlipCalendarPane's property change listener handles, and shows the page of every
 * "displayedPage" event it receives.
 */
public class Navigator extends JPanel implements PropertyChangeListener {

    private JLabel pagelabel = new JLabel("", JLabel.CENTER);

    public Navigator() {
        super(new BorderLayout());
        JPanel back = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        JPanel forth = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        back.add(button("<<", null, "previous year", () -> firePropertyChange("yearChange", null, Integer.valueOf(-1))));
        back.add(button(null, "Back16.gif", "previous month", () -> firePropertyChange("monthChange", null, Integer.valueOf(-1))));
        forth.add(button("Today", null, "select today", this::selectToday));
        forth.add(button(null, "Forward16.gif", "next month", () -> firePropertyChange("monthChange", null, Integer.valueOf(1))));
        forth.add(button(">>", null, "next year", () -> firePropertyChange("yearChange", null, Integer.valueOf(1))));
        add(back, BorderLayout.WEST);
        add(pagelabel);
        add(forth, BorderLayout.EAST);
        showPage(Calendar.getInstance());
    }

    private JButton button(String text, String icon, String tooltip, Runnable r) {
        JButton b = new JButton(text, icon != null ? ResourceLoader.getIcon("toolbarButtonGraphics/navigation/" + icon) : null);
        b.setToolTipText(tooltip);
        b.addActionListener(e -> r.run());
        return b;
    }

    /**
     * Asks the calendar to select the current day.
     */
    protected void selectToday() {
        firePropertyChange("dateSelected", null, Calendar.getInstance());
    }

    private void showPage(Calendar page) {
        pagelabel.setText(new SimpleDateFormat("MMMM yyyy").format(page.getTime()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("displayedPage".equals(evt.getPropertyName()) && evt.getNewValue() instanceof Calendar) {
            showPage((Calendar) evt.getNewValue());
        }
    }
}
