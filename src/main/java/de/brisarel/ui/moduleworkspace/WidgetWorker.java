package de.brisarel.ui.moduleworkspace;

import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationAlignmentEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationListener;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationMoveEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationSelectEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerListener;
import de.mitavo.ui.moduleworkspace.WidgetGroup;

import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The workspace controller. It puts module widgets on the workspace, takes their organization
 * events (select, move, align) and tells its listeners about each widget it changed, then asks
 * them to repaint. Selecting a grouped widget selects its top-most group as a whole; the first
 * selected module is the reference of an alignment. Other requests change nothing here.
 */
public class WidgetWorker implements WidgetOrganizationListener {

    private final Container workspace;
    private final SelectedModulesContainer selectedModules = new SelectedModulesContainer();
    private final Set<WidgetGroup> selectedGroups = new LinkedHashSet<>();
    private final List<WidgetWorkerListener> listeners = new LinkedList<>();
    private final WidgetWorkerOrganizationAlignmentHelper alignmentHelper = new WidgetWorkerOrganizationAlignmentHelper(this);

    /**
     * @param workspace container without layout manager that shows the widgets
     */
    public WidgetWorker(Container workspace) {
        this.workspace = workspace;
    }

    public void addWidgetWorkerListener(WidgetWorkerListener l) {
        listeners.add(l);
    }

    /**
     * Puts the widget on the workspace, behind the widgets added before it.
     */
    public void addWidget(ModuleWidget widget) {
        workspace.add(widget);
        widget.addWidgetOrganizationListener(this);
        for (WidgetWorkerListener l : listeners) {
            l.addWidget(new WidgetWorkerEvent(this, widget));
        }
    }

    public SelectedModulesContainer getSelectedModules() {
        return selectedModules;
    }

    public Collection<WidgetGroup> getSelectedWidgetGroups() {
        return new LinkedList<>(selectedGroups);
    }

    public WidgetGroup getParentWidgetGroup(ModuleWidget widget) {
        return widget == null ? null : widget.getWidgetGroup();
    }

    /**
     * @return the outermost group that holds the widget or is the widget, null for a module in no
     *         group
     */
    public WidgetGroup getTopMostWidgetGroup(ModuleWidget widget) {
        WidgetGroup rv = widget instanceof WidgetGroup ? (WidgetGroup) widget : null;
        for (WidgetGroup g = getParentWidgetGroup(widget); g != null; g = getParentWidgetGroup(g)) {
            rv = g;
        }
        return rv;
    }

    @Override
    public void organizedWidget(WidgetOrganizationEvent evt) {
        List<WidgetWorkerEvent> changes = new LinkedList<>();
        if (evt instanceof WidgetOrganizationSelectEvent) {
            WidgetOrganizationSelectEvent se = (WidgetOrganizationSelectEvent) evt;
            if (se.isExclusive()) {
                selectedModules.clear();
                selectedGroups.clear();
            }
            for (ModuleWidget w : se.getWidgets()) {
                WidgetGroup top = getTopMostWidgetGroup(w);
                select(top != null ? top : w);
            }
        } else if (evt instanceof WidgetOrganizationMoveEvent) {
            WidgetOrganizationMoveEvent me = (WidgetOrganizationMoveEvent) evt;
            // Modules move alone only outside groups; a group moves with all its members.
            List<ModuleWidget> moved = new LinkedList<>();
            Iterator<ModuleWidget> i = selectedModules.moduleIterator();
            while (i.hasNext()) {
                moved.add(i.next());
            }
            moved.addAll(selectedGroups);
            for (ModuleWidget w : moved) {
                if (getParentWidgetGroup(w) == null) {
                    w.moveWidget(me.getDx(), me.getDy());
                    changes.add(new WidgetWorkerEvent(this, w, me.isMovementStillInProgress()));
                }
            }
        } else if (evt instanceof WidgetOrganizationAlignmentEvent) {
            ModuleWidget reference = selectedModules.getModuleCount() > 0 ? selectedModules.moduleIterator().next() : null;
            changes = alignmentHelper.handleAlignment(reference, selectedModules, (WidgetOrganizationAlignmentEvent) evt);
        }
        for (WidgetWorkerListener l : listeners) {
            for (WidgetWorkerEvent change : changes) {
                l.updateGfx(change);
            }
            l.repaintGfx(new WidgetWorkerEvent(this));
        }
    }

    private void select(ModuleWidget widget) {
        if (widget instanceof WidgetGroup) {
            selectedGroups.add((WidgetGroup) widget);
            for (ModuleWidget member : ((WidgetGroup) widget).getAllWidgets()) {
                select(member);
            }
        } else {
            selectedModules.add(widget);
        }
    }
}
