/*
 * Draws a small round indicator lamp near the rim of a round instrument at a fixed angle. Setting
 * the on state or the color fires a property change and, while the decoration is visible, a change
 * notification. paint fills the lamp in its color when it is on, and only strokes its outline at
 * 80 percent opacity when it is off.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeSupport;

public class LedDecoration extends AbstractDecoration {

    protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private boolean switchedOn = false;
    private Color color = Color.green;
    /**
     * Rotation in radians from straight up. It is applied before the upward shift, so positive
     * values move the lamp clockwise on screen.
     */
    private double angle = 0.0;

    public LedDecoration() {
    }

    public LedDecoration(double newAngle) {
        angle = newAngle;
    }

    public void setSwitchedOn(boolean newswitchedOn) {
        boolean oldswitchedOn = this.switchedOn;
        this.switchedOn = newswitchedOn;
        pcs.firePropertyChange("switchedOn", oldswitchedOn, switchedOn);
        if (isVisible()) {
            fireChange();
        }
    }
    public boolean isSwitchedOn() {
        return switchedOn;
    }

    public void setColor(Color newcolor) {
        Color oldcolor = this.color;
        this.color = newcolor;
        pcs.firePropertyChange("color", oldcolor, color);
        if (isVisible()) {
            fireChange();
        }
    }
    public Color getColor() {
        return color;
    }

    @Override
    public void paint(Graphics2D g2, int dim) {
        if (isVisible()) {
            // One tenth of dim, for example 20 for dim 200.
            int diameter = dim / 10;

            // backup transform
            AffineTransform savetrans = g2.getTransform();

            // rotate to the LED position near the outer rim
            AffineTransform angletrans = new AffineTransform();
            angletrans.setToIdentity();
            angletrans.concatenate(AffineTransform.getRotateInstance(angle));
            // After the rotation the origin moves outward by 19/20 of dim, and the circle is drawn
            // from there toward the center. For dim 200 the lamp spans from 190 to 170 pixels out.
            angletrans.translate(0, -dim * 19 / 20);
            g2.transform(angletrans);

            g2.setPaint(getColor());
            if (isSwitchedOn()) {
                g2.fill(new Ellipse2D.Double(-diameter/2, 0, diameter, diameter));
            } else {
                // The reduced alpha is set only around the outline and then put back, and the
                // transform is restored below, so later decorations paint unaffected.
                Composite savecomp = g2.getComposite();
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                g2.draw(new Ellipse2D.Double(-diameter/2, 0, diameter, diameter));
                g2.setComposite(savecomp);

            }
            // restore transform
            g2.setTransform(savetrans);
        }
    }
}
