/*
 * Immutable bundle of whether a day may be chosen and its optional background, foreground, font,
 * icon and tooltip. The constructor sets every field once, and only getters follow.
 */
package de.brisarel.ui.datechooser;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 * How one day is drawn: null for a colour, font, icon or tooltip leaves the calendar's own.
 */
public class DateDecoration {

    /**
     * False marks the day as not choosable; when decorations are merged, a single false makes the
     * day unselectable.
     */
    private boolean selectable;
    private Color background;
    private Color foreground;
    private Font font;
    private Icon icon;
    private String tooltip;

    public DateDecoration(boolean selectable, Color background, Color foreground, Font font, Icon icon, String tooltip) {
        this.selectable = selectable;
        this.background = background;
        this.foreground = foreground;
        this.font = font;
        this.icon = icon;
        this.tooltip = tooltip;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    public Font getFont() {
        return font;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTooltip() {
        return tooltip;
    }
}
