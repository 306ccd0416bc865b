package de.brisarel.ui.roundinstrument;

import java.awt.Graphics2D;

/**
 *
 * A Digit paints the indicator of a round instrument.
 * 
 */
public interface Digit {
    
    /**
     *
     * Paints the Digit with the specified parameters.
     *
     * @param g2 Graphic2D it should be painted upon
     * @param outerScaleRadius The outer radius of the scale
     * @param scaleWidth The width of the scale
     * @param startangle The angle when scale starts
     * @param endangle The angle when scale ends
     * @param clockwise True, if the Instrument/Digit clocks clockwise (normal)
     * @param behindLabels True, if painting should appear behind the labels
     * of the instrument
     *
     */
    public void paint(Graphics2D g2, int outerScaleRadius, int scaleWidth, double startangle, double endangle, boolean clockwise, boolean behindLabels);
        
    
}
