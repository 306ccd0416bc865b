/*
 * Selection event holding the widgets to select and an exclusive flag. The one-widget constructors
 * wrap the widget in a single-element array and are exclusive unless told otherwise. The array and
 * collection constructors both store one array as the event source and as the widget list; the
 * collection constructor first copies the collection into a new array.
 */
package de.brisarel.ui.moduleworkspace.event;

import de.brisarel.ui.moduleworkspace.ModuleWidget;

import java.util.Collection;
import java.util.LinkedList;

public class WidgetOrganizationSelectEvent extends WidgetOrganizationEvent {

    private boolean exclusive;
    private ModuleWidget[] widgets;

    public WidgetOrganizationSelectEvent(ModuleWidget source) {
        this(new ModuleWidget[]{source}, true);
    }

    public WidgetOrganizationSelectEvent(ModuleWidget source, boolean exclusive) {
        this(new ModuleWidget[]{source}, exclusive);
    }

    public WidgetOrganizationSelectEvent(ModuleWidget[] source, boolean exclusive) {
        super(source);
        widgets = source;
        this.exclusive = exclusive;
    }

    public WidgetOrganizationSelectEvent(Collection<? extends ModuleWidget> source, boolean exclusive) {
        super(new LinkedList<>(source).toArray(new ModuleWidget[]{}));
        widgets = (ModuleWidget[]) getSource();
        this.exclusive = exclusive;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public ModuleWidget[] getWidgets() {
        return widgets;
    }
}
