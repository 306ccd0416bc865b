/*
 * Organization event for cutting, carrying only its source object.
 */
package de.brisarel.ui.moduleworkspace.event;

public class WidgetOrganizationCutEvent extends WidgetOrganizationEvent {
    public WidgetOrganizationCutEvent(Object source) {
        super(source);
    }
}
