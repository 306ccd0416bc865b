/*
 * Models one list cell of a ComPanel without being a Swing component: it keeps label-like
 * properties (text, colours, alignment, font, icon, opacity, name, tool tip) and passes each
 * setter's property name, old and new value to send, which ComPanel listens to through
 * addPropertyChangeListener to repaint its list. highlight starts a 150 ms Swing timer whose
 * ticks, through actionPerformed, swap the background between orange and the saved colour.
 * setBackground also rederives the two connection colours that setConnectable switches between,
 * and mouse events are passed on to delegate listeners.
 */
package de.mitavo.ui.moduleworkspace.connected;

import de.brisarel.ui.moduleworkspace.ModuleWidget;
import de.mitavo.util.beans.EventHandlingSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

public class Slot extends EventHandlingSupport implements ActionListener, MouseListener {
    public static final String MAXCONNECTIONSALLOWED = "MAXCONNECTIONSALLOWED";
    /**
     * Non-null exactly while the orange phase of a blink is shown; it holds the background to
     * restore afterwards.
     */
    protected Color backgroundColorLatch;
    protected Color connectionAllowedColor;
    protected Color connectionNotAllowedColor;
    /**
     * Unlimited by default; getMaxConnectionsAllowed reads any negative value as unlimited too.
     */
    protected int maxConnectionsAllowed = Integer.MAX_VALUE;
    /**
     * Blink cycles still to run; a cycle is one orange tick and one restore tick, and only the
     * restore tick decrements it.
     */
    private int highlightCounter;
    /**
     * Null when no blink runs; highlightImpl creates and starts it on demand and stops and clears
     * it once the counter is used up.
     */
    private Timer timer;
    protected ModuleWidget widget;
    private Set<MouseListener> delegateMouseListeners;
    private String portName;
    private Action leftMouseClickActionForSlot;

    public Slot(ModuleWidget widget) {
        this(widget, null);
    }

    public Slot(ModuleWidget widget, String portName) {
        // The properties are set on the fields, not through the setters, so apart from setText no
        // change is sent while constructing.
        this.widget = widget;
        this.background = UIManager.getColor("Label.background");
        this.foreground = UIManager.getColor("Label.foreground");
        this.horizontalAlignment = SwingConstants.CENTER;
        this.font = UIManager.getFont("Label.font");
        if (portName != null) {
            this.portName = portName;
            setText(this.portName);
        }
        // A HashSet: adding the same listener twice keeps one entry, and delegates are called in
        // no fixed order.
        delegateMouseListeners = new HashSet<>();

        Color bg = getBackground();
        // Connectable shows the background as it is; not connectable the same colour at a third of
        // the alpha, using integer division. For example, alpha 255 becomes 85.
        connectionAllowedColor = bg;
        connectionNotAllowedColor = new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), bg.getAlpha() / 3);

    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
        setText(portName);
    }

    /**
     * Highlight the slot.
     *
     * @param highlightCounter Specifies the number how often the slot shall be highlighted.
     */
    public void highlight(int highlightCounter) {
        // Calling this while a blink runs reuses the running timer and only replaces the remaining
        // count.
        this.highlightCounter = highlightCounter;
        highlightImpl();
    }

    /**
     * With highlight(3) the direct call saves the background and shows orange; ticks at 150, 450
     * and 750 ms restore it and count down to 2, 1 and 0, ticks at 300 and 600 ms show orange
     * again, and the tick at 900 ms finds 0 and stops the timer. A count of 0 or less creates the
     * timer and stops it in the same call, so nothing blinks.
     */
    private void highlightImpl() {
        if (timer == null) {
            timer = new Timer(150, this);
            timer.setRepeats(true);
            timer.start();
        }
        if (highlightCounter > 0) {
            if (backgroundColorLatch == null) {
                backgroundColorLatch = getBackground();
                setBackground(Color.ORANGE);
            } else {
                setBackground(backgroundColorLatch);
                backgroundColorLatch = null;
                highlightCounter--;
            }
        } else {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Timer ticks arrive here because the timer is created with this slot as its listener.
        highlightImpl();
    }

    public int getMaxConnectionsAllowed() {
        // For example -1 gives 2147483647, while 0 stays 0.
        return maxConnectionsAllowed < 0 ? Integer.MAX_VALUE : maxConnectionsAllowed;
    }

    public void highlight() {
        highlight(3);
    }

    /**
     * Shows one of the two connection colours, derived from the background set last outside this
     * method. For example, alpha 255 becomes 85 after setConnectable(false) and 255 again after
     * setConnectable(true).
     */
    public void setConnectable(boolean connectable) {
        Color allowed = connectionAllowedColor;
        Color notAllowed = connectionNotAllowedColor;
        if (connectable) {
            setBackground(allowed);
        } else {
            setBackground(notAllowed);
        }
        // setBackground rederives both colours from the one shown; the pair is kept.
        connectionAllowedColor = allowed;
        connectionNotAllowedColor = notAllowed;

    }

    public void addDelegateMouseListener(MouseListener l) {
        delegateMouseListeners.add(l);
    }

    public void removeDelegateMouseListener(MouseListener l) {
        delegateMouseListeners.remove(l);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Calls from ComPanel carry events from its JList, so their coordinates are relative to
        // the list, not to this slot.
        for (MouseListener l : delegateMouseListeners) {
            l.mouseClicked(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        for (MouseListener l : delegateMouseListeners) {
            l.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        for (MouseListener l : delegateMouseListeners) {
            l.mouseReleased(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        for (MouseListener l : delegateMouseListeners) {
            l.mouseEntered(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        for (MouseListener l : delegateMouseListeners) {
            l.mouseExited(e);
        }
    }

    /**
     * This class only stores the action; ComPanel's renderer shows its SMALL_ICON value as the
     * cell icon, or no icon when the action is null.
     */
    public void setLeftMouseClickAction(Action leftMouseClickActionForSlot) {
        this.leftMouseClickActionForSlot = leftMouseClickActionForSlot;
    }

    /**
     * @return the action for a left mouse click on this slot, may be null
     */
    public Action getLeftMouseClickActionForSlot() {
        return leftMouseClickActionForSlot;
    }


    /**
     * These fields back the label-like properties; every setter below reads the old value through
     * its getter before assigning, then passes the property name, old and new value to send.
     */
    private String text;
    private String name;
    private String toolTipText;
    private Color background;
    private int horizontalAlignment;
    private Color foreground;
    private boolean opaque;
    private Font font;
    private Icon icon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = getText();
        this.text = text;
        send("text", old, getText());
    }

    public Color getBackground() {
        return background;
    }

    /**
     * Every background change, including each highlight blink, also resets both connection
     * colours; setConnectable keeps them. The colour must not be null.
     */
    public void setBackground(Color background) {
        Color old = getBackground();
        this.background = background;
        this.connectionAllowedColor = background;
        this.connectionNotAllowedColor = new Color(background.getRed(), background.getGreen(), background.getBlue(), background.getAlpha() / 3);
        send("background", old, getBackground());
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String toolTipText) {
        String old = getToolTipText();
        this.toolTipText = toolTipText;
        send("toolTipText", old, getToolTipText());
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        int old = getHorizontalAlignment();
        this.horizontalAlignment = horizontalAlignment;
        send("horizontalAlignment", old, getHorizontalAlignment());
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        Color old = getForeground();
        this.foreground = foreground;
        send("foreground", old, getForeground());
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        boolean old = isOpaque();
        this.opaque = opaque;
        send("opaque", old, isOpaque());
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        Font old = getFont();
        this.font = font;
        send("font", old, getFont());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = getName();
        this.name = name;
        send("name", old, getName());
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon old = getIcon();
        this.icon = icon;
        send("icon", old, getIcon());
    }
}
