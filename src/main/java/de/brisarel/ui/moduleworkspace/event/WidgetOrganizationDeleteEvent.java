/*
 * Organization event for deleting, carrying only its source object.
 */
package de.brisarel.ui.moduleworkspace.event;

public class WidgetOrganizationDeleteEvent extends WidgetOrganizationEvent {
    public WidgetOrganizationDeleteEvent(Object source) {
        super(source);
    }
}
