package de.brisarel.ui.roundinstrument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingConstants;

/**
 * A small RoundInstrument 
 * within a decoration.
 */
public class SmallRoundInstrumentDecoration 
  extends AbstractDecoration
  implements SwingConstants
{

  private PropertyChangeSupport pcs =
    new PropertyChangeSupport(this);

  /**
   * The alignment of the decoration,
   * if no user coordinates are given.
   */
  private int alignment=0;

  /**
   * This field holds the minimum of this RoundInstrument.
   */
  private double min=0;

  /**
   * This field holds the maximum of this RoundInstrument.
   */
  private double max=12;

  /**
   * This field holds the currently displayed
   * value of the Instrument.
   */
  private double value=0;

  /**
   * This field decides, if the pointer moves
   * clockwise (default) or counterclockwise.
   */
  private double direction=1.0;

  private Color scaleColor=Color.green;

  /**
   * The angle the nul-value begins at.
   */
  private double startAngle=0;

  /**
   * The angle extent of the entire
   * RoundInstrument.
   */
  private double angleExtent=Math.PI*2.0;

  private double sizefactor=0.33;
  
  private Digit digit=new SimpleDigit(3.0);

  public SmallRoundInstrumentDecoration() {}

  public SmallRoundInstrumentDecoration(int align) {
    alignment=align;
  }

  /**
   * Set the minimum.
   */
  public void setMin(double newmin) {
    // Keeps min strictly below max, so the (max-min) divisor in paint is never zero.
    if (newmin>=max)
      throw new IllegalArgumentException("min must me smaller than max!");
    double oldmin=min;
    min=newmin;
    // Re-clamps the current value into the new range; that may fire its own "value" event before
    // "min".
    setValue(getValue());
    pcs.firePropertyChange("min",
		           new Double(oldmin),
                           new Double(min));
    if (isVisible()) fireChange();
  }
  
  /**
   * Get the minimum.
   */
  public double getMin() {
    return min;
  }

  /**
   * Set the maximum.
   */
  public void setMax(double newmax) {
    if (newmax<=min)
      throw new IllegalArgumentException("max must be greater than min!");
    double oldmax=max;
    max=newmax;
    setValue(getValue());
    pcs.firePropertyChange("max",
		           new Double(oldmax),
                           new Double(max));
    if (isVisible()) fireChange();
  }

  /**
   * Get the maximum.
   */
  public double getMax() {
    return max;
  }

  /**
   * Set the value.
   */
  public void setValue(double newvalue) {
    double oldvalue=value;
    // Out-of-range input is clamped, so the "value" event reports the clamped number rather than
    // the one passed in.
    value=newvalue;

    // fix it to min or max!
    if (value<min) value=min;
    if (value>max) value=max;

    pcs.firePropertyChange("value",
		           new Double(oldvalue),
                           new Double(value));
    if (isVisible()) fireChange();
  }

  /**
   * Get the value.
   */
  public double getValue() {
    return value;
  }

  /**
   * Only the sign of direction is stored; it flips both the scale arc and the pointer rotation.
   */
  public void setClockwise(boolean newclockwise) {
    boolean oldclockwise=isClockwise();
    direction=newclockwise ? 1.0 : -1.0;
    pcs.firePropertyChange("clockwise",
		           oldclockwise,
                           newclockwise);
    if (isVisible()) fireChange();
  }

  public boolean isClockwise() {
    return (direction>0);
  }

  public void setDigit(Digit newdigit) {
    Digit olddigit=digit;
    digit=newdigit;
    pcs.firePropertyChange("digit",
		           olddigit,
                           digit);
    if (isVisible()) fireChange();
  }

  public Digit getDigit() {
    return digit;
  }

  public void setScaleColor(Color newscaleColor) {
    Color oldscaleColor=scaleColor;
    scaleColor=newscaleColor;
    pcs.firePropertyChange("scaleColor",
		           oldscaleColor,
                           scaleColor);
    if (isVisible()) fireChange();
  }

  public Color getScaleColor() {
    return scaleColor;
  }

  /**
   * Set the angle, the nul-value
   * of the RoundInstrument begins at.
   * The angle is measured in radians.
   */
  public void setStartAngle(double newstartAngle) {
    double oldstartAngle=startAngle;
    startAngle=newstartAngle;
    pcs.firePropertyChange("startAngle",
		           new Double(oldstartAngle),
                           new Double(startAngle));
    if (isVisible()) fireChange();
  }

  /**
   * @see setStartAngle
   */
  public double getStartAngle() {
    return startAngle;
  }

  /**
   * Set the angle extent of the complete
   * RoundInstrument.
   * The angle is measured in radians.
   */
  public void setAngleExtent(double newangleExtent) {
    // Zero is accepted; the scale then collapses and every value points at the start angle.
    if (newangleExtent<0.0)
      throw new IllegalArgumentException("The angle extent must be positive!");
    double oldangleExtent=angleExtent;
    angleExtent=newangleExtent;
    pcs.firePropertyChange("angleExtent",
		           new Double(oldangleExtent),
                           new Double(angleExtent));
    if (isVisible()) fireChange();
  }

  /**
   * @see setAngleExtent
   */
  public double getAngleExtent() {
    return angleExtent;
  }

  public void setSizefactor(double newsizefactor) {
    double oldsizefactor=sizefactor;
    sizefactor=newsizefactor;
    pcs.firePropertyChange("sizefactor",
		           new Double(oldsizefactor),
                           new Double(sizefactor));
    if (isVisible()) fireChange();
  }

  public double getSizefactor() {
    return sizefactor;
  }

  // implements Decoration
  public void paint( Graphics2D g,
                     int dim ) 
  {
    if (isVisible()) {

      // create a local copy of the Graphics2D-context
      Graphics2D g2=(Graphics2D)g.create();

      // Same compass placement as RoundInstrumentWrapperDecoration; alignment values outside the
      // eight cases centre the scale.
      int radius=(int)(dim*sizefactor);
      int diag=(int)Math.sqrt(dim*dim/2);
      int diagr=(int)Math.sqrt(radius*radius/2);
      int x=0;
      int y=0;
      switch (alignment) {
      case NORTH : { 
        x=0; 
        y=-dim+radius;
        break; 
      }
      case NORTH_EAST : { 
        x=diag-diagr; 
        y=-diag+diagr; 
        break; 
      }
      case EAST : { 
        x=dim-radius;
        y=0; 
        break; 
      }
      case SOUTH_EAST : { 
        x=diag-diagr;
        y=diag-diagr; 
        break; 
      }
      case SOUTH : { 
        x=0; 
        y=dim-radius;
        break; 
      }
      case SOUTH_WEST : { 
        x=-diag+diagr; 
        y=diag-diagr; 
        break; 
      }
      case WEST : { 
        x=-dim+radius; 
        y=0; 
        break; 
      }
      case NORTH_WEST : { 
        x=-diag+diagr; 
        y=-diag+diagr; 
        break; 
      }
      }

      // TODO: Better to ask the Decoration-Parent ...
      //       MAYBE not needed at all ;-)
      int smallradius=(int)(dim*sizefactor*0.9);

      // map to position for painting

      // TODO: Code this like the DateTime-painters and use
      //       the RenderHints as well to paint as decorated
      //       but no WYSIWYG

      AffineTransform savetrans=g2.getTransform();

      AffineTransform alignmenttrans=
        new AffineTransform();

      alignmenttrans.setToIdentity();
      alignmenttrans.translate(x,y);

      g2.transform(alignmenttrans);

      // end of map to position for painting



      // begin: real rendering with coordinate-center in centerpoint

      // paint scale
      g2.setPaint(scaleColor);
      // Arc2D measures degrees counter-clockwise from 3 o'clock, so +90 starts at 12 o'clock and
      // the negated extent runs clockwise when direction is 1.
      g2.draw(new Arc2D.Double(-smallradius,
                               -smallradius,
                               2*smallradius,
                               2*smallradius,
                               direction*startAngle*180.0/Math.PI+90,
                               -direction*angleExtent*180.0/Math.PI,
                               Arc2D.OPEN));
      
      // map to degree
      double pos=value-min;
      // Fraction of the range, 0..1 because value is clamped; e.g. min 0, max 12, value 3 with a
      // full circle rotates a quarter turn.
      double angle=pos/(max-min);

      AffineTransform toCenterAt=new AffineTransform();
      toCenterAt.setToIdentity();
      toCenterAt.concatenate(AffineTransform.getRotateInstance(direction*(angle*angleExtent-startAngle)));

      // give the calculated Transform to the Graphics-Context
      g2.transform(toCenterAt);

      // paint the digit
      digit.paint(g2,
                  radius,
                  (int)(.1*radius),
                  startAngle,
                  direction*(angle*angleExtent-startAngle),
                  isClockwise(),
                  false);
                  // no labelPainter!

      // end: real rendering with coordinate-center in centerpoint

      
      // use our old transformation
      g2.setTransform(savetrans);



      // use our old transformation
      g2.setTransform(savetrans);
      g2.dispose();

    } // if visible

  } // paint(...)

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcs.removePropertyChangeListener(l);
  }

} // Class SmallRoundInstrumentDecoration
