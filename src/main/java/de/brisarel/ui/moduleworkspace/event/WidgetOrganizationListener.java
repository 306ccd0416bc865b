/*
 * A single callback that receives every kind of WidgetOrganizationEvent.
 */
package de.brisarel.ui.moduleworkspace.event;

public interface WidgetOrganizationListener {
    public void organizedWidget(WidgetOrganizationEvent evt);
}
