/*
 * Organization event that carries the Alignment a handler applies. The constructor always replaces
 * the ALIGN_CENTER_H default with its argument, null included.
 */
package de.brisarel.ui.moduleworkspace.event;

import de.brisarel.util.lang.Alignment;

public class WidgetOrganizationAlignmentEvent extends WidgetOrganizationEvent {

    private Alignment alignment = Alignment.ALIGN_CENTER_H;
    
    public WidgetOrganizationAlignmentEvent(Object source, Alignment alignment) {
        super(source);
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
