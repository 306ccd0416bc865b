/*
 * Adds no behaviour of its own to PasswordCustomizer: both constructors pass their arguments
 * straight through to it.
 */
package de.brisarel.ui.beans.customizerwidgets;

import java.beans.PropertyDescriptor;

public class chararrayCustomizer extends PasswordCustomizer
{
   public chararrayCustomizer()
   {
      super();
   }

   public chararrayCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea, labeltext);
   }
}

// vi: sw=3:sts=3:expandtab:noautoindent
// eof
