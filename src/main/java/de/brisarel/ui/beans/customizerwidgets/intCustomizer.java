/*
 * Edits an int property as right-aligned text parsed and shown with an integer number format. The
 * public constructors supply a FixedLengthIntegerDocument(-1); the protected ones accept any
 * Document, so a subclass can pass its own. The descriptor path latches the bean's current value
 * and then refreshes the field. Unlike the other numeric editors here, blank text gives null from
 * getCellEditorValue.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.documents.fixedlength.numbers.FixedLengthIntegerDocument;

import java.beans.PropertyDescriptor;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.text.Document;

public class intCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer
{
   /**
    * Grouping is on, so 1234567 shows as "1,234,567" in an English locale, and that text parses
    * back to 1234567.
    */
   private NumberFormat nf = NumberFormat.getIntegerInstance();
   private Integer latch = 0;


   /**
    * Plain field with a caller-supplied document; the public no-argument constructor delegates
    * here.
    */
   protected intCustomizer(Document doc)
   {
      super(doc,"",10);
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   public intCustomizer()
   {
      this(new FixedLengthIntegerDocument(-1));
   }

   public intCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      this(pd, b, ea, labeltext, new FixedLengthIntegerDocument(-1));
   }

   /**
    * Shared by the public descriptor constructor and subclasses; doc becomes the field's text
    * model.
    */
   protected intCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext, Document doc)
   {
      super(pd, b, ea, doc, "", 10, labeltext);
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         this.setHorizontalAlignment(SwingConstants.RIGHT);
      try
      {
         Integer readparams[] = new Integer[0];
         latchIt(propertydescriptor.getReadMethod().invoke(bean, readparams));
      }
      catch (Exception exp)
      {latchIt(0);}
      if ((cb != null) && (latch != null))
         cb.setSelectedItem(latch);
      updateVisuals();
   }


   public Object getCellEditorValue()
   {
      Integer rv = 0;
      if (this.getText() != null)
      {
         // Whitespace-only text returns null instead of 0; "42" gives 42, while " 42" gives 0
         // because the format does not skip the leading space.
         if (this.getText().trim().length() > 0)
         {
            try
            {rv = nf.parse(getText()).intValue();}
            catch (Exception e)
            {}
         }
         else
            rv = null;
      }
      return rv;
   }



   protected Object extractCurrentValue()
   {
      Object rv = null;
      try
      {rv = nf.parse(this.getText()).intValue();}
      catch (Exception exp)
      {
         // An unparseable field is reset to "0", so what is shown matches the returned 0.
         setText("0");
         rv = 0;
      }
      return rv;
   }


   protected void latchIt(Object l)
   {
      // l must be an Integer or null; any other type throws ClassCastException.
      latch = (Integer) l;
   }

   protected String format(Object value)
   {return nf.format(value);}

}

// vi: sw=3:sts=3:expandtab:autoindent
// eof
