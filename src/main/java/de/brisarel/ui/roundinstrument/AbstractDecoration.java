package de.brisarel.ui.roundinstrument;

import java.awt.Graphics2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A Decoration of a round instrument: painted with the origin at the centre of the face and dim
 * the radius; tells its listeners (the instrument) when it must be painted again.
 */
public abstract class AbstractDecoration {

    private EventListenerList listenerList = new EventListenerList();
    private boolean visible = true;

    public void setVisible(boolean newvisible) {
        visible = newvisible;
        fireChange();
    }

    public boolean isVisible() {
        return visible;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireChange() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }

    public abstract void paint(Graphics2D g, int dim);
}
