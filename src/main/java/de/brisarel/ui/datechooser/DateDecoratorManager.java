package de.brisarel.ui.datechooser;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.Icon;

/**
 * Merges the decorations of all registered decorators: a day is selectable unless one of them
 * says otherwise, and the first decorator giving a colour, font, icon or tooltip wins.
 */
public class DateDecoratorManager {

    private List<DateDecorator> decorators = new ArrayList<DateDecorator>();

    public void add(DateDecorator dd) {
        decorators.add(dd);
    }

    public void remove(DateDecorator dd) {
        decorators.remove(dd);
    }

    /**
     * Never null; without any decoration the day is selectable and drawn plainly.
     */
    public DateDecoration getDecoration(Calendar date, Font font) {
        boolean selectable = true;
        Color back = null;
        Color fore = null;
        Font f = null;
        Icon icon = null;
        String tooltip = null;
        for (DateDecorator dd : decorators) {
            DateDecoration d = dd.getDecoration(date, font);
            if (d != null) {
                selectable &= d.isSelectable();
                back = back != null ? back : d.getBackground();
                fore = fore != null ? fore : d.getForeground();
                f = f != null ? f : d.getFont();
                icon = icon != null ? icon : d.getIcon();
                tooltip = tooltip != null ? tooltip : d.getTooltip();
            }
        }
        return new DateDecoration(selectable, back, fore, f, icon, tooltip);
    }
}
