/*
 * Holds one string and paints it with the inherited color and font; in inverse mode it first fills
 * a box around the text, then paints the text with DST_OUT so the letters are cut out of the box.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * A inscription 
 * within a decoration.
 *
 */
public class TextDecoration 
  extends AbstractTextDecoration
{

  private String text="";

  public TextDecoration() {}

  public TextDecoration(String text) {
    setText(text);
  }

  public void setText(String newtext) {
    String oldtext=text;
    text=newtext;
    pcs.firePropertyChange("text",
		           oldtext,
                           text);
    if (isVisible()) fireChange();
  }
  
  public String getText() {
    return text;
  }
  
  // implements Decoration
  public void paint( Graphics2D g,
                     int dim ) 
  {
    // The size argument is ignored; the text is placed at the current origin.
    paint(g);
  } // paint(...)
  
  public void paint(Graphics2D g) {

    if (isVisible()) {

      // create a local copy of the Graphics2D-context
      Graphics2D g2=(Graphics2D)g.create();
      
      g2.setPaint(getColor());
      g2.setFont(getFont());

      // inverse?
      if (isInverse()) {
        // The box rises from the baseline with a 1 pixel margin: a 40 by 12 text gives a rectangle
        // at -1,-13 of size 42 by 14.
        Dimension size=getSize(g2);
        int stringwidth=(int)size.getWidth();
        int stringheight=(int)size.getHeight();
        //-------------------  
        g2.fill(new Rectangle2D.Double(-1,
                                       -stringheight-1,
                                       stringwidth+2,
                                       stringheight+2));

        // DST_OUT erases the box wherever glyphs land, and antialiasing is off so the cut edges
        // stay hard.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, 1.0f));
      }

      // Paint
      paint(g2,getText());
      g2.dispose();

    } // if visible

  } // paint(Graphics2D)
  
} // Class TextDecoration
