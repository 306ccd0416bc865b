/*
 * Lines up the selected workspace widgets against a reference widget, or spreads them so the gaps
 * between neighbours are equal. handleAlignment gathers the selected modules that sit in no group
 * and the selected groups that have no parent group. It swaps the reference for its topmost group
 * when it has one, then works out a shift per widget for the chosen Alignment. doOrdinaryMove
 * applies each shift, descending through groups down to single modules. Group lookups and the
 * group selection come from the shared WidgetWorker, and each moved module adds one
 * WidgetWorkerEvent to the returned list.
 */
package de.brisarel.ui.moduleworkspace;

import de.mitavo.ui.moduleworkspace.WidgetGroup;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationAlignmentEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerEvent;
import de.brisarel.util.lang.compare.ComponentComparatorH;
import de.brisarel.util.lang.compare.ComponentComparatorV;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class WidgetWorkerOrganizationAlignmentHelper {

    /**
     * Source of group membership (parent and topmost group) and of the current group selection;
     * handleAlignment and doOrdinaryMove both query it.
     */
    private WidgetWorker widgetWorker;

    public WidgetWorkerOrganizationAlignmentHelper(WidgetWorker widgetWorker) {
        this.widgetWorker = widgetWorker;
    }
    
    /**
     * Ordnet alle in dem Container enthaltenen selektierten Module zusammen mit ihren selektierten Gruppierungen
     * an dem übergebenen Referenz-Widget entsprechend der Ausrichtungs-Einstellung aus.
     */
    List<WidgetWorkerEvent> handleAlignment(ModuleWidget reference, SelectedModulesContainer selectedcontainer,
            WidgetOrganizationAlignmentEvent widgetOrganizationAlignmentEvent) {
        // Stays empty when the reference is not selected, when fewer than two modules are
        // selected, or for an alignment with no case below.
        List<WidgetWorkerEvent> rv = new LinkedList<>();
        if (selectedcontainer.contains(reference) && selectedcontainer.getModuleCount() > 1) {
            // If the reference belongs to a group, its outermost group becomes the reference, so
            // edges and midpoints are taken from that group rather than from the single module.
            if (widgetWorker.getTopMostWidgetGroup(reference) != null) {
                reference = widgetWorker.getTopMostWidgetGroup(reference);
            }
            List<ModuleWidget> modulelist = new LinkedList<>();
            Collection<WidgetGroup> groupWidgets = widgetWorker.getSelectedWidgetGroups();
            // Only ungrouped modules are collected here; a module inside a group moves only
            // through a selected top-level group that contains it.
            Iterator<ModuleWidget> i = selectedcontainer.moduleIterator();
            while (i.hasNext()) {
                ModuleWidget mw = i.next();
                if (widgetWorker.getParentWidgetGroup(mw) == null) {
                    modulelist.add(mw);
                }
            }
            // Nested groups are left out for a similar reason: when their outer group is selected,
            // recursing from it already reaches their members, and listing them too would shift
            // those members twice.
            Iterator<WidgetGroup> i1 = groupWidgets.iterator();
            while (i1.hasNext()) {
                WidgetGroup gw = i1.next();
                if (widgetWorker.getParentWidgetGroup(gw) == null) {
                    modulelist.add(gw);
                }
            }
            // Every case except the two space-out cases shifts along one axis only, by the
            // distance from the widget's edge or midpoint to the reference's; the reference itself
            // comes out with a zero shift.
            switch (widgetOrganizationAlignmentEvent.getAlignment()) {
                case ALIGN_LEFT:
                    // Left edges: a reference at x 100 and a widget at x 140 give dx -40.
                    int x = (int) reference.getLocation().getX();
                    int y = (int) reference.getLocation().getY();
                    Iterator<ModuleWidget> i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, x - (int) widget.getLocation().getX(), 0));
                    }
                    break;
                case ALIGN_RIGHT:
                    // The right edge is x plus width: a reference at 100 with width 50 ends at
                    // 150, a widget at 20 with width 30 ends at 50, so dx is 100.
                    x = (int) reference.getLocation().getX() + reference.getWidth();
                    y = (int) reference.getLocation().getY();
                    i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, x - ((int) widget.getLocation().getX() + widget.getWidth()), 0));
                    }
                    break;
                case ALIGN_TOP:
                    // Top edges: a reference at y 80 and a widget at y 50 give dy 30.
                    x = (int) reference.getLocation().getX();
                    y = (int) reference.getLocation().getY();
                    i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, 0, y - (int) widget.getLocation().getY()));
                    }
                    break;
                case ALIGN_BOTTOM:
                    x = (int) reference.getLocation().getX();
                    // Bottom edges, y plus height, are matched like the right edges but on the y
                    // axis.
                    y = (int) reference.getLocation().getY() + reference.getHeight();
                    i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, 0, y - ((int) widget.getLocation().getY() + widget.getHeight())));
                    }
                    break;
                case ALIGN_CENTER_H:
                    x = (int) reference.getLocation().getX();
                    // This case moves along y and matches vertical midpoints; height / 2 is
                    // integer division, so a height of 25 counts as 12.
                    y = (int) reference.getLocation().getY() + reference.getHeight() / 2;
                    i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, 0, y - ((int) widget.getLocation().getY() + widget.getHeight() / 2)));
                    }
                    break;
                case ALIGN_CENTER_V:
                    // This case moves along x and matches horizontal midpoints: a reference at x
                    // 100 with width 50 gives 125, a widget at x 10 with width 30 has its midpoint
                    // at 25, so dx is 100.
                    x = (int) reference.getLocation().getX() + reference.getWidth() / 2;
                    y = (int) reference.getLocation().getY();
                    i2 = modulelist.iterator();
                    while (i2.hasNext()) {
                        ModuleWidget widget = i2.next();
                        rv.addAll(doOrdinaryMove(widget, reference, x - ((int) widget.getLocation().getX() + widget.getWidth() / 2), 0));
                    }
                    break;
                case ALIGN_SPACE_OUT_H:
                    // The list is ordered with ComponentComparatorH, and both passes below take
                    // that order as the sequence of neighbours.
                    Collections.sort(modulelist, new ComponentComparatorH());
                    ModuleWidget previous = null;
                    // First pass: space sums each gap from one widget's right edge to the next
                    // widget's left edge; overlapping neighbours add a negative gap.
                    double space = 0;
                    double previousRight = 0;
                    Iterator<ModuleWidget> i2x = modulelist.iterator();
                    while (i2x.hasNext()) {
                        ModuleWidget widget = i2x.next();
                        if (previous != null) {
                            space += widget.getLocation().getX() - previousRight;
                        }
                        previous = widget;
                        previousRight = previous.getLocation().getX() + previous.getWidth();
                    }
                    previous = null;
                    // Turns the sum into the mean gap. Widgets at x 0, 40 and 60, each 10 wide,
                    // give gaps 30 and 10, so 40 / 2 = 20. With one entry the divisor is zero, but
                    // the loop below then moves nothing, since only later entries are shifted.
                    space = space / (modulelist.size() - 1);
                    i2x = modulelist.iterator();

                    // The first widget is never moved; previousRight is read again after each move
                    // call, so the next gap is measured from the predecessor's location as it
                    // stands at that point.
                    while (i2x.hasNext()) {
                        ModuleWidget widget = i2x.next();
                        if (previous != null) {
                            double gap = widget.getLocation().getX() - previousRight;
                            // Shifts by the average minus the current gap, so gap 30 with average
                            // 20 gives -10. The int cast drops fractions. A null reference means
                            // the widget != reference check never skips a module.
                            rv.addAll(doOrdinaryMove(widget, null, (int)(space - gap), 0));
                        }
                        previous = widget;
                        previousRight = previous.getLocation().getX() + previous.getWidth();
                    }
                    break;
                case ALIGN_SPACE_OUT_V:
                    // Same two passes as the horizontal case, on y with bottom edges, in the order
                    // given by ComponentComparatorV.
                    Collections.sort(modulelist, new ComponentComparatorV());
                    previous = null;
                    space = 0;
                    double previousBottom = 0;
                    i2x = modulelist.iterator();
                    while (i2x.hasNext()) {
                        ModuleWidget widget = i2x.next();
                        if (previous != null) {
                            space += widget.getLocation().getY() - previousBottom;
                        }
                        previous = widget;
                        previousBottom = previous.getLocation().getY() + previous.getHeight();
                    }
                    previous = null;
                    space = space / (modulelist.size() - 1);
                    i2x = modulelist.iterator();

                    while (i2x.hasNext()) {
                        ModuleWidget widget = i2x.next();
                        if (previous != null) {
                            double gap = widget.getLocation().getY() - previousBottom;
                            // The int cast truncates toward zero: a mean of 12.5 and a gap of 10
                            // give a shift of 2.
                            rv.addAll(doOrdinaryMove(widget, null, 0, (int)(space - gap)));
                        }
                        previous = widget;
                        previousBottom = previous.getLocation().getY() + previous.getHeight();
                    }
                    break;
                default:
                    break;
            }
        }
        return rv;
    }
    
    /**
     * Returns one event per single module moved. A group is never moved itself: its members from
     * getAllWidgets are handled recursively with the same reference and shift, unless the group
     * equals the topmost group reported for the reference. A plain module is moved only when it is
     * not the reference object itself, compared by identity.
     */
    private Collection<WidgetWorkerEvent> doOrdinaryMove(ModuleWidget widget, ModuleWidget reference, int dx, int dy) {
        List<WidgetWorkerEvent> rv = new LinkedList<>();
        // The class check also matches any subclass of WidgetGroup.
        if (WidgetGroup.class.isAssignableFrom(widget.getClass())) {
            WidgetGroup wg = (WidgetGroup) widget;
            WidgetGroup topmost = widgetWorker.getTopMostWidgetGroup(reference);
            if (topmost == null || !topmost.equals(wg)) {
                for (ModuleWidget mw : wg.getAllWidgets()) {
                    rv.addAll(doOrdinaryMove(mw, reference, dx, dy));
                }
            }
        } else if (widget != reference) {
            widget.moveWidget(dx, dy);
            // The event names this helper as its source and the moved module as its widget.
            rv.add(new WidgetWorkerEvent(this, widget));
        }
        return rv;
    }
}
