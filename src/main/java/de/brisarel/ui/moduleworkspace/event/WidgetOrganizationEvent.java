/*
 * Base organization event; EventObject keeps the source and rejects null with
 * IllegalArgumentException.
 */
package de.brisarel.ui.moduleworkspace.event;

import java.util.EventObject;

public class WidgetOrganizationEvent extends EventObject {
    
    public WidgetOrganizationEvent(Object source) {
        super(source);
    }
}
