package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A List of decorations 
 * within a decoration.
 *
 */
public class TextDecorationListDecoration 
  extends AbstractTextDecoration
  implements SwingConstants,
             ChangeListener
{

  private List decorationlist=new LinkedList();
  
  /**
   * The alignment of the decoration,
   * if no user coordinates are given.
   */
  private int alignment=LEFT;

  /**
   * The gap between every two decorations
   */
  private int lineGap=2;

  private String tstring;

  public TextDecorationListDecoration() {}

  public TextDecorationListDecoration(int align) {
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
  
  /**
   * Subscribes to the line's changes so edits to a child repaint the list; remove unsubscribes
   * before dropping it.
   */
  public void add(AbstractTextDecoration line) {
    line.addChangeListener(this);
    decorationlist.add(line);
    if (isVisible()) fireChange();
  }

  public void remove(AbstractTextDecoration line) {
    line.removeChangeListener(this);
    decorationlist.remove(line);
    if (isVisible()) fireChange();
  }
  
  // implements Decoration
  public void paint( Graphics2D g,
                     int dim ) 
  {

    if (isVisible()) {

      // create a local copy of the Graphics2D-context
      Graphics2D g2=(Graphics2D)g.create();
      
      AbstractTextDecoration deco=null;
      Dimension size=null;
      int stringwidth=-1;
      int stringheight=-1;
      
      // calculating the smalles background rectangle
      // on left or right
      int diag=(int)Math.sqrt(dim*dim/2);
      // Lines start at the top of the square inscribed in the dim-radius circle; e.g. dim=100
      // gives diag 70, so y starts at -70.
      int y=-diag;
      
      int x=0;
      int maxwidth=-1;

      // TextDecorationListDecoration has only a real rectangle
      // if it is (right) aligned
      int rectx=0;
      
      // find out minimal rectangle - if left or right needed
      Iterator measureIt=decorationlist.iterator();
      // First pass finds the widest line so inverse boxes share one width; lines with null text
      // are skipped in both passes.
      while (measureIt.hasNext()) {
        deco=(AbstractTextDecoration)measureIt.next();
        // getText of this list returns the last text read here, so it depends on when paint last
        // ran.
        tstring=deco.getText();
        if (tstring!=null) {
          size=deco.getSize(g2);
          stringwidth=(int)size.getWidth();
          stringheight=(int)size.getHeight();
          if (stringwidth>maxwidth) maxwidth=stringwidth;
        }
      } // while (measureIt.hasNext())
      // painting should not change the original
      // default Composite
      Composite savecomp=g2.getComposite();
      // save the model transformation in its original state
      // (has to be done once per paint!)
      AffineTransform savetrans=g2.getTransform();
      // PAINTING of strings itself
      // iterate through decorationlist
      Iterator drawIt=decorationlist.iterator();
      // The limit 2*(diag-(dim-diag)) is 80 for dim=100; a line whose bottom would pass it is
      // skipped but later shorter lines are still tried.
      while (drawIt.hasNext() && 
             (y<=2*(diag-(dim-diag)))) {
        // reset to default (painting must start with
        // default composite!)
        g2.setComposite(savecomp);
        // get the decoration to paint
        deco=(AbstractTextDecoration)drawIt.next();
        tstring=deco.getText();
        if (tstring!=null) {
          size=deco.getSize(g2);
          stringwidth=(int)size.getWidth();
          stringheight=(int)size.getHeight();
          
          x=0;
          
          // only paint if the decoration has enough place
          // --- TODO!!!
          //     Well, this should normaly not happen
          //     because it should become scrolled in
          //     that case.
          if (y+stringheight<=2*(diag-(dim-diag))) {
            
            switch (alignment) {
            case RIGHT: {
              x=diag-stringwidth;
              // RIGHT aligns each line's right edge at diag, while the inverse box still spans the
              // widest line.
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
                                             y-1,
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
                                     y+stringheight);
            
            g2.transform(alignmenttrans);
            
            // The child receives maxwidth as its dim, not the outer dim.
            deco.paint(g2,maxwidth);           
            
            // use our old transformation
            g2.setTransform(savetrans);
            
            // reducing y for next string
            
            y=y+stringheight+lineGap;
            
          } // if placable in rectangle
          
        } // if string!=null
        
      } // while (drawIt.hasNext()) {
      g2.dispose();
      
    } // if visible
    
  } // paint(...)

  public String getText() {
    return tstring;
  }
  
  public void stateChanged(ChangeEvent e) {
    fireChange();
  }
  
} // Class TextDecorationListDecoration
