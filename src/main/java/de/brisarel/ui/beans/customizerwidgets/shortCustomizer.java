/*
 * Edits a short property as right-aligned text in a FixedLengthShortDocument(6), parsing with an
 * integer number format and narrowing the result to short. The descriptor constructor refreshes
 * the field, latches the bean's current value and refreshes again. getCellEditorValue and
 * extractCurrentValue fall back to 0 when the text cannot be parsed.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthShortDocument;

import java.beans.PropertyDescriptor;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

public class shortCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer
{
   /**
    * Integer-only default-locale format; parse stops at the first character it cannot use, so
    * "12x" yields 12.
    */
   private NumberFormat nf = NumberFormat.getIntegerInstance();
   private Short latch = (short) 0;

   public shortCustomizer()
   {
      super(new FixedLengthShortDocument(6),"",10);
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public shortCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea, new FixedLengthShortDocument(6), "", 10, labeltext);
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         setHorizontalAlignment(SwingConstants.RIGHT);
      updateVisuals();
      // The getter is called with no arguments; any failure latches 0.
      try
      {
         Short readparams[] = new Short[0];
         latchIt(propertydescriptor.getReadMethod().invoke(bean, readparams));
      }
      catch (Exception exp)
      {latchIt((short) 0);}
      if ((cb != null) && (latch != null))
         cb.setSelectedItem(latch);
      updateVisuals();
   }

   public Object getCellEditorValue()
   {
      Short rv = 0;
      if (getText() != null)
      {
         try
         {
            // shortValue narrows the parsed number, so a parsed 40000 would become -25536.
            rv = nf.parse(getText()).shortValue();
         }
         catch (Exception e)
         {}
      }
      return rv;
   }



   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(getText()).shortValue();}
      catch (Exception exp)
      {
         // An unparseable field is reset to "0", so what is shown matches the returned 0.
         setText("0");
         rv = (short) 0;
      }
      return rv;
   }


   protected void latchIt(Object l)
   {
      // l must be a Short or null; any other type throws ClassCastException.
      latch = (Short) l;
   }

   protected String format(Object value)
   {return nf.format(value);}

}
