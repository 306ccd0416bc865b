/*
 * Paints a needle-shaped indicator as a thin triangle pointing straight up from the center, but
 * only in the pass in front of the labels. The triangle is filled at half transparency in the
 * digit color and then outlined at full opacity. The angle and direction arguments are not read,
 * so any rotation toward the current value must already be in the graphics transform.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

public class DefaultDigit implements Digit {

    /**
     * Kept when the no-argument constructor is used; the other constructor replaces it.
     */
    private Color digitcolor = Color.red;
    
    public DefaultDigit() {
    }

    public DefaultDigit(Color digitcolor) {
        this.digitcolor = digitcolor;
    }

    @Override
    public void paint(Graphics2D g2, int outerScaleRadius, int scaleWidth, double startangle, double endangle, boolean clockwise, boolean behindLabels) {
        if (!behindLabels) {
            g2.setPaint(digitcolor);

            // Needle location
            int[] x1Points = new int[] {
                -outerScaleRadius / 30,
                0,
                outerScaleRadius / 30
            };
            // The base sits at four fifths of the radius and the tip at the radius minus two
            // thirds of the scale width. For example, radius 300 and width 30 give a base at y
            // -240 with half-width 10 and a tip at y -280.
            int[] y1Points = new int[] {
                -outerScaleRadius * 4 / 5,
                -outerScaleRadius + scaleWidth * 2 / 3,
                -outerScaleRadius * 4 / 5
            };

            GeneralPath polygon = new GeneralPath(Path2D.WIND_EVEN_ODD, x1Points.length);
            polygon.moveTo(x1Points[0], y1Points[0]);
            for(int index = 1; index < x1Points.length; index++) {
                polygon.lineTo(x1Points[index], y1Points[index]);
            }
            polygon.closePath();
            // The composite is saved and restored around the fill so the half alpha applies to the
            // fill alone, leaving the outline and any later painting opaque.
            Composite savecomp = g2.getComposite();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g2.fill(polygon);
            g2.setComposite(savecomp);

            // ... and the opaque outline
            g2.draw(polygon);
        }
    }
}
