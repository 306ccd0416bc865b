package de.brisarel.ui.datechooser;

import java.awt.Font;
import java.util.Calendar;

/**
 * Decides how particular days are drawn, e.g. holidays or days that may not be chosen.
 */
public interface DateDecorator {

    /**
     * @param date the day, at 23:59:59.999
     * @param font the calendar's date font
     * @return the day's decoration, or null when this decorator leaves the day alone
     */
    DateDecoration getDecoration(Calendar date, Font font);
}
