package de.brisarel.ui.moduleworkspace;

/**
 * Describes a link by the name of the slot it ends in.
 */
public class LinkDescription {

    private final String slotName;

    public LinkDescription(String slotName) {
        this.slotName = slotName;
    }

    public String getSlotName() {
        return slotName;
    }
}
