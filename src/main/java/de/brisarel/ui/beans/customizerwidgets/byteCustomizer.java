/*
 * Edits a byte property as right-aligned text, handing a FixedLengthByteDocument of length 4 to
 * the StringCustomizer base. Text becomes a Byte through an integer NumberFormat in
 * getCellEditorValue and extractCurrentValue, and values are rendered back through format. The
 * descriptor constructor reads the bean's value once into latch, then refreshes the field.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthByteDocument;

import java.beans.PropertyDescriptor;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

public class byteCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer
{
   /**
    * Integer-only format in the default locale; parse stops at the first character it cannot use,
    * so "12abc" yields 12.
    */
   private NumberFormat nf = NumberFormat.getIntegerInstance();
   private Byte latch = (byte) 0;

   public byteCustomizer()
   {
      super(new FixedLengthByteDocument(4),"", 10);
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public byteCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String
labeltext)
   {
      super(pd, b, ea, new FixedLengthByteDocument(4), "", 10, labeltext);
      // Right alignment only when the field can be edited.
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         setHorizontalAlignment(SwingConstants.RIGHT);
      // latch takes the bean's current value from the getter; any failure sets it to 0.
      try
      {
         Byte readparams[] = new Byte[0];
         latchIt(propertydescriptor.getReadMethod().invoke(bean,
readparams));
      }
      catch (Exception exp)
      {latchIt((byte) 0);}
    updateVisuals();
   }


   public Object getCellEditorValue()
   {
      // Stays 0 when the text cannot be parsed; a successful parse is narrowed by byteValue, so a
      // parsed 300 would come back as 44.
      Byte rv = 0;
      if (getText() != null)
      {
         try
         {rv = nf.parse(getText()).byteValue();}
         catch (Exception e)
         {}
      }
      return rv;
   }



   /**
    * Unlike getCellEditorValue, unparseable or null text also resets the field to "0", so the
    * display matches the returned value.
    */
   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(getText()).byteValue();}
      catch (Exception exp)
      {
         setText("0");
         rv = (byte) 0;
      }
      return rv;
   }

   protected void latchIt(Object l)
   {
      // l must be a Byte or null; any other type throws ClassCastException.
      latch = (Byte) l;
   }

   protected String format(Object value)
   {return nf.format(value);}
}

// vi: sw=3:sts=3:expandtab:autoindent
// eof
