package de.brisarel.ui.moduleworkspace;

import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationListener;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationMoveEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationSelectEvent;
import de.mitavo.ui.moduleworkspace.EmblemWidget;
import de.mitavo.ui.moduleworkspace.WidgetGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A module on the workspace. It may belong to a WidgetGroup, whose bounds follow it, and carries
 * child widgets such as an emblem that move along with it. A mouse press selects it (with Ctrl or
 * Shift it is added to the selection) and dragging moves the selection; both go as organization
 * events to its listeners, usually the WidgetWorker.
 */
public class ModuleWidget extends JComponent {

    private final List<ModuleWidget> children = new LinkedList<>();
    private final List<WidgetOrganizationListener> listeners = new LinkedList<>();
    private WidgetGroup widgetGroup;
    private Point dragPoint;
    private boolean dragged;

    public ModuleWidget() {
        setLayout(new BorderLayout());
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragPoint = e.getLocationOnScreen();
                dragged = false;
                fire(new WidgetOrganizationSelectEvent(ModuleWidget.this, !(e.isControlDown() || e.isShiftDown())));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Point p = e.getLocationOnScreen();
                dragged = true;
                fire(new WidgetOrganizationMoveEvent(ModuleWidget.this, p.x - dragPoint.x, p.y - dragPoint.y, true));
                dragPoint = p;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragged) {
                    fire(new WidgetOrganizationMoveEvent(ModuleWidget.this, 0, 0, false));
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void addWidgetOrganizationListener(WidgetOrganizationListener l) {
        listeners.add(l);
    }

    private void fire(WidgetOrganizationEvent evt) {
        for (WidgetOrganizationListener l : listeners) {
            l.organizedWidget(evt);
        }
    }

    /**
     * Moves the widget and its children by an offset.
     */
    public void moveWidget(int dx, int dy) {
        setLocation(getX() + dx, getY() + dy);
        for (ModuleWidget child : children) {
            child.moveWidget(dx, dy);
        }
    }

    /**
     * Every move or resize ends here, so the group is refitted at once.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (widgetGroup != null) {
            widgetGroup.fitToMembers();
        }
    }

    /**
     * Adds a child in place of one of the same class and shows it on top in this widget's
     * container.
     */
    public void setChild(EmblemWidget child) {
        removeChild(child.getClass());
        children.add(child);
        if (getParent() != null) {
            getParent().add(child, 0);
            child.repaint();
        }
    }

    /**
     * Removes the children of the given type, from this widget and from their container.
     */
    public void removeChild(Class<?> type) {
        Iterator<ModuleWidget> i = children.iterator();
        while (i.hasNext()) {
            ModuleWidget child = i.next();
            if (type.isInstance(child)) {
                i.remove();
                Container parent = child.getParent();
                if (parent != null) {
                    parent.remove(child);
                    parent.repaint(child.getX(), child.getY(), child.getWidth(), child.getHeight());
                }
            }
        }
    }

    /**
     * Fits the size to the content when its port list shows more or fewer slots.
     */
    public void slotCountChanged() {
        setSize(getPreferredSize());
    }

    public WidgetGroup getWidgetGroup() {
        return widgetGroup;
    }

    public void setWidgetGroup(WidgetGroup widgetGroup) {
        this.widgetGroup = widgetGroup;
    }
}
