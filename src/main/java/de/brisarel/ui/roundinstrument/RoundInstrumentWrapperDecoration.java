package de.brisarel.ui.roundinstrument;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingConstants;

/**
 * Alignes an RoundInstrument
 * within a decoration.
 */
public class RoundInstrumentWrapperDecoration 
  extends AbstractDecoration
  implements SwingConstants,
             PropertyChangeListener
{

  private PropertyChangeSupport pcs =
    new PropertyChangeSupport(this);

  /**
   * The alignment of the decoration,
   * if no user coordinates are given.
   */
  private int alignment=0;

  private RoundInstrument fullRoundInstrument=null;
  
  private double sizefactor=0.33;
  
  /**
   * With no instrument and alignment 0, paint draws nothing until setFullRoundInstrument is
   * called.
   */
  public RoundInstrumentWrapperDecoration() {
    this(null,0);
  }

  public RoundInstrumentWrapperDecoration(RoundInstrument ri) {
    this(ri,0);
  }

  public RoundInstrumentWrapperDecoration(int align) {
    this(null,align);
  }

  /**
   * Registers itself on the wrapped instrument so any of its property changes repaint this
   * decoration while visible.
   */
  public RoundInstrumentWrapperDecoration( RoundInstrument ri,
                                           int align)
  {
    alignment=align;
    fullRoundInstrument=ri;
    if (fullRoundInstrument!=null)
      fullRoundInstrument.addPropertyChangeListener(this);
  }


  public void setSizefactor(double newsizefactor) {
    double oldsizefactor=sizefactor;
    sizefactor=newsizefactor;
    pcs.firePropertyChange("sizefactor",
		           new Double(oldsizefactor),
                           new Double(sizefactor));
    if (isVisible()) fireChange();
  }
  
  /**
   * Moves the listener from the old instrument to the new one; passing null detaches it and paint
   * then draws nothing.
   */
  public void setFullRoundInstrument(RoundInstrument newfullRoundInstrument) {
    RoundInstrument oldfullRoundInstrument=fullRoundInstrument;
    fullRoundInstrument=newfullRoundInstrument;
    pcs.firePropertyChange("fullRoundInstrument", 
                           oldfullRoundInstrument,
                           fullRoundInstrument);
    if (oldfullRoundInstrument!=null)
      oldfullRoundInstrument.removePropertyChangeListener(this);
    if (fullRoundInstrument!=null)
      fullRoundInstrument.addPropertyChangeListener(this);
    if (isVisible()) fireChange();
  }

  public double getSizefactor() {
    return sizefactor;
  }

  public RoundInstrument getFullRoundInstrument() {
    return fullRoundInstrument;
  }
  
  // implements Decoration
  public void paint( Graphics2D g,
                     int dim ) 
  {
    if (isVisible() && (fullRoundInstrument!=null)) {

      // TODO: It might be nicer to use a
      //       clip here also ...

      // create a local copy of the Graphics2D-context
      Graphics2D g2=(Graphics2D)g.create();

      // Offsets from the centre of a dim-radius face; e.g. dim=100, sizefactor=0.33 gives radius
      // 33, diag 70, diagr 23, so NORTH_EAST lands at (47,-47) and NORTH at (0,-67).
      int radius=(int)(dim*sizefactor);
      // Integer division happens before the square root, so odd dim*dim loses a fraction before
      // truncation.
      int diag=(int)Math.sqrt(dim*dim/2);
      int diagr=(int)Math.sqrt(radius*radius/2);
      int x=0;
      int y=0;
      // Any alignment outside the eight compass values, including the default 0, leaves the
      // instrument centred at (0,0).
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

      // Only translation is applied; the wrapped instrument is painted at diameter 2*radius around
      // the shifted origin.
      AffineTransform alignmenttrans=
        new AffineTransform();

      alignmenttrans.setToIdentity();
      alignmenttrans.translate(x,y);

      g2.transform(alignmenttrans);

      // end of map to position for painting

      fullRoundInstrument.paint(g2,2*radius);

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

  /**
   * Any property change of the wrapped instrument is forwarded as a plain change event, without
   * regard to which property changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (isVisible()) fireChange();
  }
  
} // Class RoundInstrumentWrapperDecoration
