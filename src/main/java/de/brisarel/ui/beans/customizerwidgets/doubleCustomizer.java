/*
 * Edits a double property as right-aligned text in a FixedLengthDoubleDocument(-1), with one
 * default-locale number format for both parsing and display. The descriptor constructor latches
 * the bean's current value before updateVisuals refreshes the field. getCellEditorValue and
 * extractCurrentValue both parse the text and fall back to 0.0 on bad input.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthDoubleDocument;

import java.beans.PropertyDescriptor;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

public class doubleCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer
{
   /**
    * Depends on the default locale: with a German one, "1,5" parses as 1.5. Output shows at most
    * three fraction digits by default, so 1.23456 displays as 1.235.
    */
   private NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
   private Double latch = 0.0;

   public doubleCustomizer()
   {
      super(new FixedLengthDoubleDocument(-1),"",10);
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public doubleCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea, new FixedLengthDoubleDocument(-1), "", 10, labeltext);
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         setHorizontalAlignment(SwingConstants.RIGHT);

      // The zero-length array makes the getter run with no arguments; any failure latches 0.0.
      try
      {
         Object readparams[] = new Double[0];
         latchIt(propertydescriptor.getReadMethod().invoke(bean, readparams));
      }
      catch (Exception exp)
      {latchIt(0.0);}
      if ((cb != null) && (latch != null))
         cb.setSelectedItem(latch);
      updateVisuals();
   }


   public Object getCellEditorValue()
   {
      // 0.0 is returned when the text is null or cannot be parsed.
      Double rv = 0.0;
      if (getText() != null)
      {
         try
         {rv = nf.parse(getText()).doubleValue();}
         catch (Exception e)
         {}
      }
      return rv;
   }

   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(getText()).doubleValue();}
      catch (Exception exp)
      {
         // The field is rewritten so that the shown text and the returned 0.0 agree.
         setText("0.0");
         rv = 0.0;
      }
      return rv;
   }

   protected void latchIt(Object l)
   {latch = (Double) l;}

   protected String format(Object value)
   {return nf.format(value);}

}
