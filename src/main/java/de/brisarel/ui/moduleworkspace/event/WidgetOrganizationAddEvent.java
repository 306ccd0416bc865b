/*
 * Organization event for adding, carrying only its source object.
 */
package de.brisarel.ui.moduleworkspace.event;

public class WidgetOrganizationAddEvent extends WidgetOrganizationEvent {
    public WidgetOrganizationAddEvent(Object source) {
        super(source);
    }
}
