package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * A List of String-decorations
 * within a decoration.
 *
 */
public class TextListDecoration
  extends AbstractTextDecoration
  implements SwingConstants
{

  private List textlist=new LinkedList();
  
  /**
   * The alignment of the decoration,
   * if no user coordinates are given.
   */
  private int alignment=LEFT;

  /**
   * The gap between every two decorations
   */
  private int lineGap=2;

  private String string;

  public TextListDecoration() {}

  public TextListDecoration(int align) {
    alignment=align;
  }

  /**
   * Set the gap between every two decorations.
   */
  public void setLineGap(int newlineGap) {
    int oldlineGap=lineGap;
    lineGap=newlineGap;
    pcs.firePropertyChange("lineGap",
		           oldlineGap,
                           lineGap);
    if (isVisible()) fireChange();
  }
  
  /**
   * Get the gap between every two decorations.
   */
  public int getLineGap() {
    return lineGap;
  }
  
  public void addLine(String line) {
    textlist.add(line);
    if (isVisible()) fireChange();
  }

  public void removeLine(String line) {
    textlist.remove(line);
    if (isVisible()) fireChange();
  }
  
  // implements Decoration
  public void paint( Graphics2D g,
                     int dim ) 
  {

    if (isVisible()) {

      // create a local copy of the Graphics2D-context
      Graphics2D g2=(Graphics2D)g.create();
      
      // Colour and font are set before measuring, because getSize measures the current string with
      // this context.
      g2.setPaint(getColor());
      g2.setFont(getFont());

      // measure a reference character for the first line offset
      string="M";

      Dimension size=getSize(g2);
      int stringwidth=(int)size.getWidth();
      int stringheight=(int)size.getHeight();

      // calculating the smalles background rectangle
      // on left or right
      int diag=(int)Math.sqrt(dim*dim/2);
      // The first baseline sits one and a half line heights below the top; e.g. diag 70 and height
      // 12 give y=-52.
      int y=-diag+stringheight*3/2;
      
      int x=0;
      int maxwidth=-1;

      // TextListDecoration has only a real rectangle
      // if it is (right) aligned
      int rectx=0;
      
      // find out minimal rectangle - if left or right needed
      Iterator measureIt=textlist.iterator();
      while (measureIt.hasNext()) {
        // toString means a null entry in the list throws here.
        string=measureIt.next().toString();
        size=getSize(g2);
        stringwidth=(int)size.getWidth();
        stringheight=(int)size.getHeight();
        if (stringwidth>maxwidth) maxwidth=stringwidth;
      } // while (measureIt.hasNext())
      // painting should not change the original
      // default Composite
      Composite savecomp=g2.getComposite();
      // save the model transformation in its original state
      // (has to be done once per paint!)
      AffineTransform savetrans=g2.getTransform();
      // PAINTING of strings itself
      // iterate through textlist
      Iterator drawIt=textlist.iterator();
      while (drawIt.hasNext() && 
             (y<=2*(diag-(dim-diag)))) {
        // reset to default (painting must start with
        // default composite!)
        g2.setComposite(savecomp);

        // get the line to paint
        string=drawIt.next().toString();

        size=getSize(g2);
        stringwidth=(int)size.getWidth();
        stringheight=(int)size.getHeight();
          
        x=0;
          
        // only paint if the line has enough place
        // --- TODO!!!
        //     Well, this should normaly not happen
        //     because it should become scrolled in
        //     that case.
        if (y+stringheight<=2*(diag-(dim-diag))) {
          
          switch (alignment) {
          case RIGHT: {
            x=diag-stringwidth;
            rectx=diag-maxwidth;
            break;
          }
          default: {
            x=-diag;
            rectx=x;
            break;
          }
          }
          
          if (isInverse()) {
            // inverse-rectangle has to be calculated in
            // relation to alignment
              
            g2.fill(new Rectangle2D.Double(rectx-1,
                                           y-stringheight-1,
                                           maxwidth+2,
                                           stringheight+2));
            
            // If not all text-decorations provide inverting
            // then antialiasing should be turned off here
            // but should become reactivated in inverting
            // text-decorations itselves!
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, 1.0f));
 
          }
          
          //----------------------------------------------------
          AffineTransform alignmenttrans=new AffineTransform();
          alignmenttrans.setToIdentity();
          //----------------------------------------------------
            
          alignmenttrans.translate(x,
                                   y);
            
          g2.transform(alignmenttrans);
          paint(g2,string);
          // use our old transformation
          g2.setTransform(savetrans);
            
          // reducing y for next string
          y=y+stringheight+lineGap;
            
        } // if placable in rectangle
        
      } // while (drawIt.hasNext()) {
      g2.dispose();
      
    } // if visible
    
  } // paint(...)
  
  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcs.removePropertyChangeListener(l);
  }

  public void addPropertyChangeListener(String name, PropertyChangeListener l) {
    pcs.addPropertyChangeListener(name,l);
  }

  public void removePropertyChangeListener(String name, PropertyChangeListener l) {
    pcs.removePropertyChangeListener(name,l);
  }

  /**
   * Returns whatever string paint last measured or drew, "M" or a line, or null before the first
   * paint.
   */
  public String getText() {
    return string;
  }
  
} // Class TextListDecoration
