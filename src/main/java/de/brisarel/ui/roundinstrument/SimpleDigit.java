/*
 * Draws one straight marker line in a fixed color from just below the origin out along the
 * negative y axis, with a stroke width scaled to the radius; it draws only in the pass that is not
 * behind the labels.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * This Digit paints a simple marker to the outer
 * circle of this Digit.
 *
 */
public class SimpleDigit implements Digit { 

  private Color digitcolor=Color.red;

  private double thicknessFactor=1.0;

  public SimpleDigit() {
    // The no-argument and color-only constructors use thickness 3.0, and every constructor
    // overwrites the field's 1.0.
    this(Color.red,3.0);
  }

  public SimpleDigit(double thickness) {
    this(Color.red,thickness);
  }

  public SimpleDigit(Color digitColor) {
    this(digitColor,3.0);
  }

  public SimpleDigit(Color digitColor,
                     double thickness) 
  {
    digitcolor=digitColor;
    thicknessFactor=thickness;
  }
  
  public void paint( Graphics2D g2,
                     int outerScaleRadius,
                     int scaleWidth,
                     double startangle, 
                     double endangle,
                     boolean clockwise, 
                     boolean behindLabels ) 
  {
    if (!behindLabels) {

      // Truncated to int: radius 100 and thickness 3 give a 6 pixel stroke.
      int strokewidth=
        (int)(outerScaleRadius*0.02*thicknessFactor);
      
      Stroke savestroke=g2.getStroke();
      g2.setStroke(new BasicStroke(strokewidth,
                                   BasicStroke.CAP_ROUND,
                                   BasicStroke.JOIN_BEVEL));
      
      int length=outerScaleRadius-scaleWidth/2;

      g2.setPaint(digitcolor);
      // The start y is outerScaleRadius/10 by integer division; with radius 100 and scale width 10
      // the line runs from y 10 to y -95.
      g2.draw(new Line2D.Double(0.0,outerScaleRadius/10,
                                0.0,-length));
      g2.setStroke(savestroke);

    } // if painting

  } // paint(...)        

} // Class SimpleDigit
