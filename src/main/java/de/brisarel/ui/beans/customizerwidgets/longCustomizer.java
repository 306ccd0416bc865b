/*
 * Edits a long property as right-aligned text and also serves as a table cell renderer that draws
 * longs with the same integer format. init, which both constructors call right after super, builds
 * the renderer label and sets the format. The descriptor constructor latches the bean's current
 * value and then refreshes the field. Parsing falls back to 0 on bad text.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthLongIntegerDocument;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class longCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer implements TableCellRenderer
{
  private NumberFormat nf = NumberFormat.getIntegerInstance();
  private Long latch = 0L;
   /**
    * Created by init, so it stays null until a constructor has run; the renderer reuses this one
    * label for every cell.
    */
   private JLabel tablecellrendererlabel;

   public longCustomizer()
   {
      super(new FixedLengthLongIntegerDocument(-1),"",10);
      init();
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public longCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea, new FixedLengthLongIntegerDocument(-1), "", 10, labeltext);
      init();
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         setHorizontalAlignment(SwingConstants.RIGHT);

      try
      {
        Long readparams[] = new Long[0];
        latchIt(propertydescriptor.getReadMethod().invoke(bean, readparams));
      }
      catch (Exception exp)
      {latchIt(0L);}
      if ((cb != null) && (latch != null))
        cb.setSelectedItem(latch);
      updateVisuals();
   }

   private void init()
   {
      tablecellrendererlabel = new JLabel();
      // Font here and colours below come from the look and feel's table defaults, not from a
      // particular table.
      tablecellrendererlabel.setFont(UIManager.getFont("Table.font"));
      // Trailing alignment puts digits at the right edge in left-to-right layouts.
      tablecellrendererlabel.setHorizontalAlignment(SwingConstants.TRAILING);
      // Opaque so the background colour set for each cell is actually painted.
      tablecellrendererlabel.setOpaque(true);
      nf = NumberFormat.getIntegerInstance();
   }

   public Object getCellEditorValue()
   {
      // Stays 0 for null or unparseable text; grouping lets "1,000" parse to 1000 in an English
      // locale.
      Long rv = 0l;
      if (getText() != null)
      {
         try
         {rv = nf.parse(getText()).longValue();}
         catch (Exception e)
         {}
      }
      return rv;
   }


   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(getText()).longValue();}
      catch (Exception exp)
      {
        // An unparseable field is reset to "0", so what is shown matches the returned 0.
        setText("0");
        rv = 0L;
      }
      return rv;
   }

   protected void latchIt(Object l)
   {
     // l must be a Long or null; any other type throws ClassCastException.
     latch = (Long) l;
   }

   protected String format(Object value)
   {return nf.format(value);}


  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
      // Selected cells take this table's selection colours; other cells take the look-and-feel
      // defaults instead of this table's own colours.
      if (isSelected)
      {
          tablecellrendererlabel.setBackground(table.getSelectionBackground());
          tablecellrendererlabel.setForeground(table.getSelectionForeground());
      }
      else
      {
          tablecellrendererlabel.setBackground(UIManager.getColor("Table.background"));
          tablecellrendererlabel.setForeground(UIManager.getColor("Table.foreground"));
      }
      // The value is shown through the same integer format the editor uses; null shows empty.
      tablecellrendererlabel.setText(value == null ? "" : format(value));
      return tablecellrendererlabel;
  }
}
