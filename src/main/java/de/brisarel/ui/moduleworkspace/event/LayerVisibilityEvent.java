/*
 * Empty event type with no fields, methods or explicit superclass.
 */
package de.brisarel.ui.moduleworkspace.event;

public class LayerVisibilityEvent {

}
