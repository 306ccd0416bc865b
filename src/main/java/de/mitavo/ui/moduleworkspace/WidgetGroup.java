package de.mitavo.ui.moduleworkspace;

import de.brisarel.ui.moduleworkspace.ModuleWidget;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * A module widget made of other module widgets. Its bounds are always the union of its members'
 * bounds, drawn as a dashed outline; moving it moves its members.
 */
public class WidgetGroup extends ModuleWidget {

    private final List<ModuleWidget> members = new LinkedList<>();

    public WidgetGroup(ModuleWidget... widgets) {
        setBorder(BorderFactory.createDashedBorder(Color.GRAY));
        for (ModuleWidget w : widgets) {
            members.add(w);
            w.setWidgetGroup(this);
        }
        fitToMembers();
    }

    /**
     * @return the direct members, nested groups as one widget each
     */
    public Collection<ModuleWidget> getAllWidgets() {
        return new LinkedList<>(members);
    }

    @Override
    public void moveWidget(int dx, int dy) {
        super.moveWidget(dx, dy);
        for (ModuleWidget w : members) {
            w.moveWidget(dx, dy);
        }
    }

    /**
     * Sets the bounds to the union of the members' bounds.
     */
    public void fitToMembers() {
        Rectangle r = null;
        for (ModuleWidget w : members) {
            r = r == null ? w.getBounds() : r.union(w.getBounds());
        }
        if (r != null) {
            setBounds(r);
        }
    }
}
