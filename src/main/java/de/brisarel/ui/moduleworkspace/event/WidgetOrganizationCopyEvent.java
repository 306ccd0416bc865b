/*
 * Organization event for copying, carrying only its source object.
 */
package de.brisarel.ui.moduleworkspace.event;

public class WidgetOrganizationCopyEvent extends WidgetOrganizationEvent {
    public WidgetOrganizationCopyEvent(Object source) {
        super(source);
    }
}
