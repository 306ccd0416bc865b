/*
 * Places a KnobCircleGauge inside a round instrument as a decoration. paint sizes the gauge at
 * sizefactor times the given dimension, shifts it to one of eight compass positions or leaves it
 * centered, and lets the gauge paint on a copy of the graphics context. The wrapper listens to
 * every property change of the gauge and to its own sizefactor setter. In both cases it forwards a
 * change notification through fireChange, but only while it is visible. Listeners registered on
 * the wrapper hear only sizefactor changes.
 */
package de.brisarel.ui.roundinstrument;

import de.brisarel.ui.components.KnobCircleGauge;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class KnobCircleGaugeDecorationWrapper extends AbstractDecoration implements java.beans.PropertyChangeListener {

    private de.brisarel.ui.components.KnobCircleGauge client;
    private Set<ChangeListener> changeListeners;
    /**
     * Gauge radius as a fraction of dim; for example, 0.3 gives a gauge of radius 30 inside a dim
     * of 100.
     */
    private double sizefactor = 0.3;
    private int alignment = SwingConstants.CENTER;
    private PropertyChangeSupport pcs;

    public KnobCircleGaugeDecorationWrapper(de.brisarel.ui.components.KnobCircleGauge client, int align) {
        this.client = client;
        this.alignment = align;
        // Registering here is what makes any change in the gauge reach this wrapper's change
        // listeners.
        client.addPropertyChangeListener(this);
        changeListeners = new HashSet<ChangeListener>();
        pcs = new PropertyChangeSupport(this);
    }

    public void setSizefactor(double newsizefactor) {
        double oldsizefactor = this.sizefactor;
        this.sizefactor = newsizefactor;
        // Property listeners learn the new factor whether or not the decoration is visible; the
        // change notification follows only when it is visible.
        pcs.firePropertyChange("sizefactor", oldsizefactor, sizefactor);
        if (isVisible()) {
            fireChange();
        }
    }

    public double getSizefactor() {
        return sizefactor;
    }

    @Override
    public void paint(Graphics2D g, int dim) {
        if (isVisible() && client != null) {
            // Painting on a copy that is disposed afterwards keeps the translation, and anything
            // the gauge sets on the graphics, out of the caller's context.
            Graphics2D g2 = (Graphics2D)g.create();

            int radius = (int)(dim * sizefactor);
            // diag is dim/√2, the x and y offset of a point at distance dim on a 45 degree line,
            // and diagr is the same for the gauge radius; the square is halved in integers before
            // the root. For example, dim 200 and factor 0.3 give radius 60, diag 141 and diagr 42,
            // so NORTH_EAST puts the center at (99, -99).
            int diag = (int)Math.sqrt((dim*dim)/2);
            int diagr = (int)Math.sqrt((radius*radius)/2);
            int x = 0;
            int y = 0;

            switch (alignment) {
                case SwingConstants.NORTH:
                    // The straight positions put the center at dim minus the radius from the
                    // middle, so the gauge touches the circle of radius dim. For example, NORTH
                    // with dim 200 and radius 60 gives y -140, since screen y grows downward.
                    y = -dim + radius;
                    break;
                case SwingConstants.NORTH_EAST:
                    x = diag - diagr;
                    y = -diag + diagr;
                    break;
                case SwingConstants.EAST:
                    x = dim - radius;
                    break;
                case SwingConstants.SOUTH_EAST:
                    x = diag - diagr;
                    y = diag - diagr;
                    break;
                case SwingConstants.SOUTH:
                    y = dim - radius;
                    break;
                case SwingConstants.SOUTH_WEST:
                    x = -diag + diagr;
                    y = diag - diagr;
                    break;
                case SwingConstants.WEST:
                    x = -dim + radius;
                    break;
                case SwingConstants.NORTH_WEST:
                    x = -diag + diagr;
                    y = -diag + diagr;
                    break;
                // Any other alignment, CENTER included, leaves the gauge at the origin.
                default:
            }

            int smallradius = (int)(dim * sizefactor * 0.9);

            AffineTransform savetrans = g2.getTransform();
            AffineTransform alignmenttrans = new AffineTransform();
            alignmenttrans.setToIdentity();
            alignmenttrans.translate(x, y);
            g2.transform(alignmenttrans);

            // The gauge gets its diameter, twice the computed radius, as its dimension.
            client.paint(g2, radius * 2);

            // restore transform
            g2.setTransform(savetrans);
            g2.dispose();
        }
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A change of any gauge property, whatever its name, becomes one change notification.
        if (isVisible()) {
            fireChange();
        }
    }
}
