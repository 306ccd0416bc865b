/*
 * Fills part of the scale band, the ring between the outer radius and the outer radius minus the
 * scale width, as a sector from angle 0 over an extent derived from the start and end angles. This
 * happens only in the pass behind the labels. The paint is either a fixed Paint given at
 * construction or a ConicalGradientPaint built from stop fractions and colors. That gradient is
 * rebuilt only when its angular offset differs from the one stored in a field by the previous
 * call. The graphics transform is rotated a quarter turn for the fill and then restored.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

public class FillDigit implements Digit {

    private Paint digitcolor;
    /**
     * Gradient stop positions, paired by index with col; when they are set, digitcolor starts null
     * and paint creates the gradient on its first call.
     */
    private float[] frac;
    private Color[] col;
    private double oldGradientOffset;
    private Area ring;
    private int oldOuterScaleRadius;
    private int oldClipDim;

    public FillDigit() {
        this(Color.red);
    }

    public FillDigit(Paint digitcolor) {
        this.digitcolor = digitcolor;
    }

    public FillDigit(float[] frac, Color[] col) {
        this.frac = frac;
        this.col = col;
    }

    @Override
    public void paint(Graphics2D g2, int outerScaleRadius, int scaleWidth, double startangle, double endangle, boolean clockwise, boolean behindLabels) {
        if (behindLabels) {

            double gradientOffset = startangle;

            // The start angle is moved into the range -π to π and then turned into a fraction of a
            // full turn. For example, 3π/2 becomes -π/2 and then -0.25, and a clockwise instrument
            // flips that to 0.25.
            if (startangle > Math.PI) {
                gradientOffset = startangle - 2 * Math.PI;
            } else if (startangle < -Math.PI) {
                gradientOffset = startangle + 2 * Math.PI;
            }
            gradientOffset = gradientOffset / (2 * Math.PI);
            if (clockwise)
                gradientOffset = -gradientOffset;
            
            AffineTransform savedTransform = g2.getTransform();

            int startDegrees = 0;
            // Whole degrees, truncated. For counter-clockwise instruments twice the start angle is
            // removed, which yields end minus start instead of end plus start. For example, start
            // 0.5 and end 1.5 rad give 114 degrees when clockwise, and 114 - 2*28 = 58 when not.
            int extentDegrees = (int) ((endangle + startangle) / Math.PI * 180.0);
            if (!clockwise) {
                extentDegrees = extentDegrees - 2 * (int) (startangle / Math.PI * 180.0);
            }
            if (extentDegrees == 0) { // avoid an empty arc
                extentDegrees = 1;
            }            
            // rotate so that angle 0 points upwards
            g2.transform(AffineTransform.getRotateInstance(-Math.PI / 2.0));

            // Recreate the gradient paint only when the offset has changed
            if (frac != null && (Math.abs(oldGradientOffset - gradientOffset) > 0.0000001 || digitcolor == null)) {
                // The null check forces the first build. Counter-clockwise instruments mirror each
                // stop as 1 minus its fraction into a new array, so the colors run the other way
                // while frac keeps its values.
                float[] stops = frac;
                if (!clockwise) {
                    stops = new float[frac.length];
                    for (int i = 0; i < frac.length; i++) {
                        stops[i] = 1.0F - frac[i];
                    }
                }
                digitcolor = new ConicalGradientPaint (false, new Point(0,0), (float)gradientOffset, stops, col);
            }
            g2.setPaint(digitcolor);

            g2.getClip();


            // clipDim is the inner radius of the band. The outer disc is inset by one pixel on
            // every side, the inner disc is cut out, and the ring is intersected with a pie slice
            // from 0 over extentDegrees.
            int clipDim = outerScaleRadius - scaleWidth;
            ring = new Area(new Ellipse2D.Double(-outerScaleRadius + 1, -outerScaleRadius + 1, outerScaleRadius * 2 - 2, outerScaleRadius * 2 - 2));
            Area innerDisc = new Area(new Ellipse2D.Double(-clipDim, -clipDim, clipDim * 2, clipDim * 2));
            ring.subtract(innerDisc);
            Area sector = new Area(new Arc2D.Double(-outerScaleRadius, -outerScaleRadius, 2 * outerScaleRadius, 2 * outerScaleRadius, startDegrees, extentDegrees, Arc2D.PIE));
            ring.intersect(sector);

            g2.fill(ring);

            // restore transform
            g2.setTransform(savedTransform);
            // Stored so the next call can keep the existing gradient when the offset is unchanged.
            oldGradientOffset = gradientOffset;
            oldOuterScaleRadius = outerScaleRadius;
            oldClipDim = clipDim;

        }
    }
}
