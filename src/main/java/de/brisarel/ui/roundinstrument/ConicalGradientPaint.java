package de.brisarel.ui.roundinstrument;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A conical gradient around a centre; hands on to SteelSeries' ConicalGradientPaint (a final
 * class). The offset is a fraction of a turn, or degrees when useDegrees is set.
 */
public class ConicalGradientPaint implements Paint {

    private final Paint paint;

    public ConicalGradientPaint(boolean useDegrees, Point center, float offset, float[] fractions, Color[] colors) {
        paint = new eu.hansolo.steelseries.tools.ConicalGradientPaint(useDegrees, center, offset, fractions, colors);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return paint.getTransparency();
    }
}
