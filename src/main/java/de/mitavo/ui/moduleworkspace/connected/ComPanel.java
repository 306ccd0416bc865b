package de.mitavo.ui.moduleworkspace.connected;

import de.brisarel.model.list.CollectionWrapper;
import de.brisarel.model.list.SophisticatedListModel;
import de.brisarel.ui.moduleworkspace.ModuleWidget;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.pattern.command.ResetAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows slots as cells of a JList. labels holds the visible slots and hiddenLabels the hidden
 * ones, both keyed by slot name. Mouse events on the list are forwarded to the slot under the
 * pointer.
 */
public abstract class ComPanel<T extends Slot> extends JPanel implements ResetAction.Resetable, MouseListener {
    private final static Logger CLASS_LOGGER = LoggerFactory.getLogger(ComPanel.class);
    private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");

    protected HashMap<String, T> labels;
    protected HashMap<String, T> hiddenLabels;
    protected ModuleWidget widget;
    /**
     * Display order of every registered name, visible or hidden. The list model holds only the
     * visible slots, in this order.
     */
    private LinkedList<String> slotOrder;
    /**
     * Registration order; reset() restores it.
     */
    private LinkedList<String> defaultSlotOrder;
    private String highlightedSlot;
    protected JList jList;
    protected SophisticatedListModel slm;

    private Icon addSlotImg = ResourceLoader.getIcon("de/brisarel/ressources/gfx/symbols/add_green.gif");

    public ComPanel(ModuleWidget widget) {
        this(widget, Color.WHITE, Color.BLACK, SwingConstants.CENTER);
    }

    public ComPanel(ModuleWidget widget, Color background, Color foreground, int horizontalAlignment) {
        super(new BorderLayout());
        labels = new HashMap<>();
        hiddenLabels = new HashMap<>();
        this.widget = widget;
        this.slotOrder = new LinkedList<>();
        this.defaultSlotOrder = new LinkedList<>();
        jList = new JList();
        slm = new SophisticatedListModel(jList);
        jList.setModel(slm);
        add(jList, BorderLayout.NORTH);
        jList.setCellRenderer(new SlotRenderer(horizontalAlignment));
        jList.setOpaque(false);
        // The panel listens on the list itself, so it can hand each mouse event to the slot in the
        // cell under the pointer.
        jList.addMouseListener(this);
    }

    public ListModel getModel() {
        return new CollectionWrapper(slm.getAsList());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The list is a separate child component, so it has to be disabled as well.
        jList.setEnabled(enabled);
    }

    /**
     * Only the new slot blinks, for three cycles. Passing null just forgets the remembered name.
     */
    public void setHighlightedSlot(String highlightedSlot) {
        if (this.highlightedSlot != null) {
            T l = getLabel(this.highlightedSlot);
        }

        this.highlightedSlot = highlightedSlot;

        if (this.highlightedSlot != null) {
            T l = getLabel(this.highlightedSlot);
            if (l != null) {
                l.highlight(3);
            }
        }

    }

    public String getHighlightedSlot() {
        return highlightedSlot;
    }

    /**
     * Register a slot.
     *
     * @param name Unique slot name.
     * @param slot New slot.
     */
    public void register(String name, T slot) {
        // Only records the slot; it is not put into the list model, addLabel does that. A repeated
        // name replaces the slot but keeps its first position in both orders.
        labels.put(name, slot);
        // The list paints the slot's properties, so it repaints on each change, e.g. a blink.
        slot.addPropertyChangeListener(e -> jList.repaint());

        if (this.slotOrder != null && !this.slotOrder.contains(name)) {
            this.slotOrder.addLast(name);
            this.defaultSlotOrder.add(name);
        }

    }

    /**
     * Unregister a slot: Remove the slot from the visible or hidden slots and from the slot order.
     *
     * @param name Unique slot name / UUID
     * @return The removed slot.
     */
    public T unregister(String name) {
        T slot = labels.get(name);
        if (slot != null) {
            int index = slm.getAsList().indexOf(slot);
            labels.remove(name);
            slm.removeElementAt(index);
        } else {
            slot = hiddenLabels.get(name);
            if (slot != null) {
                hiddenLabels.remove(name);
            }
        }

        // Dropping the name from both orders keeps reset() and setSortOrder from bringing it back.
        if (slotOrder != null) {
            slotOrder.remove(name);
            defaultSlotOrder.remove(name);
        }

        // null when the name is neither visible nor hidden.
        return slot;
    }

    /**
     * Appends the slot to the list, then lays out the parent if there is one, so a change in this
     * panel's height is taken into account.
     */
    protected void addLabel(T label) {
        slm.add(label);

        Component comp = getParent() != null ? getParent() : this;
        comp.invalidate();
        comp.validate();
        comp.doLayout();
        comp.repaint();

    }

    public HashMap<String, T> getHiddenLabels() {
        return hiddenLabels;
    }

    /**
     * Get all visible slots.
     *
     * @return Map of Uuids to slots.
     */
    public HashMap<String, T> getLabels() {
        return labels;
    }

    /**
     * Query the visibility of a slot.
     *
     * @param name Unique slot name
     * @return True if the slot is visible, false if not.
     */
    public boolean isSlotVisible(String name) {
        return labels.containsKey(name) && !hiddenLabels.containsKey(name);
    }

    /**
     * Make invisible slots visible again by putting them again the view hierarchy.
     *
     * @param s Key of the slot.
     */
    public void unHide(String s) {
        int old = labels.size();

        CLASS_LOGGER.debug("unhiding " + s);
        // A name that is not hidden (visible or unknown) leaves the panel as it is. A
        // NullPointerException on the way is logged with the key and label and not rethrown.
        T label = hiddenLabels.remove(s);
        if (label == null) {
            return;
        }

        try {
            if (slotOrder == null) {
                addLabel(label);
                labels.put(s, label);

            } else {
                labels.put(s, label);

                //sort
                slm.clear();
                // The list is rebuilt from scratch in slotOrder, so the revealed slot gets its
                // ordered position instead of being appended at the end.
                for (String name : slotOrder) {
                    if (labels.containsKey(name)) {
                        addLabel(labels.get(name));
                    }
                }
            }

            // The widget is told only when the number of visible slots actually changed.
            if (labels.size() != old && widget != null) {
                widget.slotCountChanged();
            }

            updateAndRepaint();
        } catch (NullPointerException npex) {
            npex.printStackTrace();
            CLASS_LOGGER.error(s);
            CLASS_LOGGER.error(Objects.toString(label));
        }
    }

    public void unhideAll() {
        int old = labels.size();

        // Iterates over a copy because entries are removed from hiddenLabels inside the loop;
        // iterating the map itself would throw ConcurrentModificationException.
        Set<Map.Entry<String, T>> hiddenLabelsEntrySet = new HashSet<>(hiddenLabels.entrySet());

        for (Map.Entry<String, T> entry : hiddenLabelsEntrySet) {
            String s = entry.getKey();
            CLASS_LOGGER.debug("unhiding " + s);
            T label = hiddenLabels.remove(s);

            try {
                if (slotOrder == null) {
                    addLabel(label);
                    labels.put(s, label);

                } else {
                    labels.put(s, label);

                    //sort
                    slm.clear();
                    // The list is rebuilt once per revealed slot.
                    for (String name : slotOrder) {
                        if (labels.containsKey(name)) {
                            addLabel(labels.get(name));
                        }
                    }
                }
            } catch (NullPointerException npex) {
                npex.printStackTrace();
                CLASS_LOGGER.error(s);
                CLASS_LOGGER.error(Objects.toString(label));
            }
        }

        // A single notification and repaint after all slots are revealed.
        if (labels.size() != old && widget != null) {
            widget.slotCountChanged();
        }
        updateAndRepaint();

        hiddenLabels.clear();
    }

    /**
     * Hide a slot from the view. Slots are managed in a HashMap.
     *
     * @param s Key of the slot, not the name of the slot.
     */
    public void hide(String s) {
        int old = labels.size();
        if (labels.containsKey(s)) {
            CLASS_LOGGER.debug("hiding " + s);
            T label = labels.remove(s);
            // The index comes from the list model itself, so it is right even when other slots are
            // hidden.
            int index = slm.getAsList().indexOf(label);
            hiddenLabels.put(s, label);
            slm.removeElementAt(index);

            if (labels.size() != old && widget != null) {
                widget.slotCountChanged();
            }
            updateAndRepaint();
        }
    }

    /**
     * This methods assumes that slots are only hidden, not removed.
     *
     * @param collection - slots to hide
     */
    public void hide(Collection<String> collection) {
        // Only visible keys are moved; unknown or already hidden keys are skipped. The widget is
        // notified and the panel repainted once, and only if something was hidden.
        int old = labels.size();

        for (String s : collection) {
            if (labels.containsKey(s)) {
                CLASS_LOGGER.debug("hiding " + s);
                T label = labels.remove(s);
                int index = slm.getAsList().indexOf(label);
                hiddenLabels.put(s, label);
                slm.removeElementAt(index);
            }
        }

        if (labels.size() != old) {
            if (widget != null) {
                widget.slotCountChanged();
            }
            updateAndRepaint();
        }
    }

  /*
     * invalidate, validate, doLayout and repaint
     */
    private void updateAndRepaint() {
        if (widget != null) {

            if (widget.getParent() != null) {
                widget.getParent().invalidate();
                widget.getParent().validate();
                widget.getParent().doLayout();
                widget.getParent().repaint();
            } else {
                widget.invalidate();
                widget.validate();
                widget.doLayout();
                widget.repaint();
            }
        } else {
            this.invalidate();
            this.validate();
            this.doLayout();
            this.repaint();
        }
    }

    public boolean containsLabel(String key) {
        return labels.containsKey(key);
    }

    public T getLabel(String key) {
        CLASS_LOGGER.debug(key + " " + labels.keySet() + " " + labels.values() + " " + labels.get(key));
        return labels.get(key);
    }

    /**
     * Returns the position of the vertical center of the slot's cell in the list.
     *
     * @param name - name of connection point
     * @return Location of connection point, or null if there is no cell for it.
     */
    public Point getSlotLocation(String name) {
        // x is always 0 and y is relative to the list. For example, a cell at y=40 with height 15
        // gives y=47, using integer division.
        Point rv = null;
        int index = getIndex(name);
        if (index > -1) {
            // For a name not in the list the index equals the list size, and getCellBounds returns
            // null for that.
            Rectangle rect = jList.getCellBounds(index, index);
            if (rect != null) {
                rv = new Point(0, rect.y + (rect.height / 2));
            }
        }
        return rv;
    }

    /**
     * Scans only visible slots for a port name equal to key. When none matches, the result is the
     * list size, which is 0 for an empty list, not -1.
     */
    public int getIndex(String key) {
        int i = -1;
        for (i = 0; i < slm.getSize(); i++) {
            final T comp;
            comp = (T) slm.getElementAt(i);
            if (Slot.class.isAssignableFrom(comp.getClass()) && key != null && key.equals(comp.getPortName())) {
                break;
            }
        }
        return i;
    }

    /**
     * Calculates the location of this panel, shifted by the location of its parent.
     *
     * @return Offset of this panel.
     */
    public Point getOffset() {
        // getLocation returns a new Point, so translating it does not move the panel. For example,
        // (5,10) inside a parent at (100,200) gives (105,210).
        Point offset = this.getLocation();
        if (getParent() != null) {
            Point parentLocation = getParent().getLocation();
            offset.translate(parentLocation.x, parentLocation.y);
        }

        return offset;
    }

    public int getVisiblePortCount() {
        return labels.size();
    }

    public int getTotalPortCount() {
        // Counts hidden slots too, unlike getVisiblePortCount.
        return (labels.size() + hiddenLabels.size());
    }

    /**
     * Paints each Slot with its own text, colours, tooltip and font size. The icon comes from the
     * slot's left-click action, if it has one.
     */
    private class SlotRenderer extends DefaultListCellRenderer {

        private final int horizontalAlignment;

        public SlotRenderer(int horizontalAlignment) {
            this.horizontalAlignment = horizontalAlignment;
            setOpaque(true);
            setHorizontalAlignment(horizontalAlignment);
            setFont(getFont().deriveFont(Font.PLAIN, 10.0f));
            setBorder(null);
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component rv = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // The superclass call resets colours, font and border to the list's values, so the
            // slot look is re-applied on every call.
            setOpaque(true);
            setHorizontalAlignment(horizontalAlignment);
            setFont(getFont().deriveFont(Font.PLAIN, 10.0f));

            setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            if (value != null) {
                setText(((Slot) value).getText());
                T slot = (T) value;

                // The slot's colours replace the selection colours, so selected cells look like
                // unselected ones.
                setBackground(slot.getBackground());
                setForeground(slot.getForeground());
                setToolTipText(slot.getToolTipText());

                Action leftMouseClickActionForSlot = slot.getLeftMouseClickActionForSlot();

                if (leftMouseClickActionForSlot != null) {
                    setIcon((Icon) leftMouseClickActionForSlot.getValue(Action.SMALL_ICON));
                } else {
                    setIcon(null);
                }
            }

            return rv;
        }
    }

    protected abstract T createSlot();

    protected T generateLabel(String content) {
        // Defaults to black text on white, centred.
        return generateLabel(content, Color.BLACK, Color.WHITE, SwingConstants.CENTER);
    }

    protected T generateLabel(String content, Color fore, Color back, int halignment) {
        T label = createSlot();
        label.setPortName(content);
        label.setHorizontalAlignment(halignment);
        label.setBackground(back);
        label.setForeground(fore);
        label.setOpaque(true);
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 10.0f));

        return label;
    }

    /**
     * Get the names of all hidden slots.
     *
     * @return List of names of hidden slots.
     */
    public List<String> getHiddenSlotNames() {
        // A copy, so changes to it do not affect this panel.
        return new LinkedList<>(hiddenLabels.keySet());
    }

    /**
     * Get the names of all visible and hidden slots in the order the slots are placed in UI.
     *
     * @return Sorted list of slot names
     */
    public List<String> getSortedSlotNames() {
        // A fresh list. With slotOrder it includes hidden names in display order.
        List<String> rv = new LinkedList<>();

        if (slotOrder != null) {
            rv.addAll(slotOrder);
        } else {
            rv.addAll(labels.keySet());
            rv.addAll(hiddenLabels.keySet());
        }

        return rv;
    }

    /**
     * Reorders the slots if the given order contains exactly the known slot names.
     *
     * @param sortOrder new order of slot names
     */
    public void setSortOrder(List<String> sortOrder) {
        // Accepted only if the list has exactly as many entries as slotOrder and covers every
        // known name, so unknown or duplicate names are rejected. For example, with [a,b,c] known,
        // [c,a,b] is accepted but [a,b] and [a,a,b] are not.
        if (sortOrder != null) {
            LinkedList<String> intermediate = new LinkedList<>(slotOrder);
            intermediate.removeAll(sortOrder);

            //only if for each element of slotOrder there is an element of sortOrder (the intersection has to be the empty set)
            if (intermediate.size() == 0 && sortOrder.size() == slotOrder.size()) {
                // intermediate is empty here, so slotOrder becomes a copy and never aliases the
                // caller's list. That matters for reset(), which passes defaultSlotOrder; sharing
                // it would make register append every name twice.
                intermediate.addAll(sortOrder);
                slotOrder = intermediate;

                slm.clear();
                // Hidden names are skipped but keep their place in the order.
                for (String name : slotOrder) {
                    if (labels.containsKey(name)) {
                        addLabel(labels.get(name));
                    }
                }

                updateAndRepaint();
            }
        }
    }

    @Override
    public void reset() {
        setSortOrder(this.defaultSlotOrder);
    }

    private T getSlotForEvent(MouseEvent e) {
        return getSlotForCoordinates(e.getPoint());
    }

    public T getSlotForCoordinates(Point p) {
        T rv = null;
        // locationToIndex picks the closest cell, so a point below the last cell maps to the last
        // slot.
        rv = (T) slm.getElementAt(jList.locationToIndex(p));
        return rv;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        T slot = getSlotForEvent(e);
        if (slot != null) {
            slot.mouseClicked(e);
        }

    }

    @Override
    public void mousePressed(MouseEvent e) {
        T slot = getSlotForEvent(e);
        if (slot != null) {
            slot.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        T slot = getSlotForEvent(e);
        if (slot != null) {
            slot.mouseReleased(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        T slot = getSlotForEvent(e);
        if (slot != null) {
            slot.mouseEntered(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        T slot = getSlotForEvent(e);
        if (slot != null) {
            slot.mouseExited(e);
        }
    }

    /**
     * i indexes the sorted names including hidden ones. A hidden name yields null, since getLabel
     * only looks at visible slots.
     */
    public T getPortAt(int i) {
        return getLabel(getSortedSlotNames().get(i));
    }
}
