/*
 * Edits a float property as right-aligned text, sharing FixedLengthDoubleDocument(-1) with the
 * double editor. Parsing uses a default-locale number format and then narrows the result to float.
 * The descriptor constructor latches the bean's current value before refreshing the field, and bad
 * text falls back to 0.0.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthDoubleDocument;

import java.beans.PropertyDescriptor;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

public class floatCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer
{
   /**
    * Locale-dependent parsing and display; output shows at most three fraction digits by default,
    * so 2.71828 displays as 2.718.
    */
   private NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
   private Float latch = 0.0f;

   public floatCustomizer()
   {
      super(new FixedLengthDoubleDocument(-1),"",10);
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public floatCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea, new FixedLengthDoubleDocument(-1), "", 10, labeltext);
      if ((propertydescriptor.getWriteMethod() != null) && editable)   
         setHorizontalAlignment(SwingConstants.RIGHT);

      // The getter is called with no arguments; any failure latches 0.0f.
      try
      {
         Float readparams[] = new Float[0];
         latchIt(propertydescriptor.getReadMethod().invoke(bean, readparams));
      }
      catch (Exception exp)
      {latchIt(0.0f);}
      if ((cb != null) && (latch != null))
         cb.setSelectedItem(latch);
      updateVisuals();
   }


   public Object getCellEditorValue()
   {
      // floatValue narrows the parsed number, so "0.1234567891" keeps only about seven significant
      // digits; null or unparseable text returns 0.0.
      Float rv = 0.0f;
      if (getText() != null)
      {
         try
         {rv = nf.parse(getText()).floatValue();}
         catch (Exception e)
         {}
      }
      return rv;
   }


   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(getText()).floatValue();}
      catch (Exception exp)
      {
         // The field is rewritten so that the shown text and the returned 0.0 agree.
         setText("0.0");
         rv = 0.0f;
      }
      return rv;
   }

   protected void latchIt(Object l)
   {latch = (Float) l;}

   protected String format(Object value)
   {return nf.format(value);}

}
