/*
 * Shows one boolean bean property as a check box and writes clicks back through the property's
 * setter. The descriptor constructor styles the box from optional icons stored on the descriptor,
 * sets a tooltip, and then either wires the box as its own action listener or disables it.
 * actionPerformed pushes the box state into the bean and signals that editing stopped.
 * updateVisuals and propertyChange copy the bean's value back into the box, so box and bean stay
 * in step in both directions.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class booleanCustomizer extends BeanCustomizerWidget implements ActionListener, PropertyChangeListener
{
   /**
    * Keys passed to PropertyDescriptor.getValue; a value found under a key is used only if it is
    * an Icon, and any other type is ignored.
    */
   public static final String SELECTED_ICON_KEY = "SELECTED_ICON";
   public static final String NORMAL_ICON_KEY = "NORMAL_ICON";
   public static final String DISABLED_SELECTED_ICON_KEY = "DISABLED_SELECTED_ICON";
   public static final String DISABLED_NORMAL_ICON_KEY = "DISABLED_NORMAL_ICON";

   /**
    * The one box that is both shown and edited; only the descriptor constructor adds it to this
    * widget.
    */
   private JCheckBox cb = new JCheckBox();

   /**
    * Builds a bare widget with no descriptor; the box is neither added nor wired here.
    */
   public booleanCustomizer()
   {
      super();
   }

   public booleanCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea);
      // Not opaque, so the widget's own background shows through behind the box.
      cb.setOpaque(false);
      if (propertydescriptor!=null && propertydescriptor.getValue(NORMAL_ICON_KEY) != null)
      {
         Object ref = propertydescriptor.getValue(NORMAL_ICON_KEY);
         if (ref instanceof Icon)
            cb.setIcon((Icon)ref);
      }
      if (propertydescriptor!=null && propertydescriptor.getValue(DISABLED_NORMAL_ICON_KEY) != null)
      {
         Object ref = propertydescriptor.getValue(DISABLED_NORMAL_ICON_KEY);
         if (ref instanceof Icon)
            cb.setDisabledIcon((Icon)ref);
      }
      if (propertydescriptor!=null && propertydescriptor.getValue(SELECTED_ICON_KEY) != null)
      {
         Object ref = propertydescriptor.getValue(SELECTED_ICON_KEY);
         if (ref instanceof Icon)
            cb.setSelectedIcon((Icon)ref);
      }
      if (propertydescriptor!=null && propertydescriptor.getValue(DISABLED_SELECTED_ICON_KEY) != null)
      {
         Object ref = propertydescriptor.getValue(DISABLED_SELECTED_ICON_KEY);
         if (ref instanceof Icon)
            cb.setDisabledSelectedIcon((Icon)ref);
      }
      add(cb);
      // When the label already shows the short description, the tooltip gives the property type's
      // name instead, so the same text does not appear twice; for a primitive property that name
      // is "boolean".
      if (labeltext.equals(propertydescriptor.getShortDescription()))
         cb.setToolTipText(propertydescriptor.getPropertyType().getName());
      else
         cb.setToolTipText(propertydescriptor.getShortDescription());
      // Without a setter, or when editing is off, the box is disabled and gets no listener, so
      // clicks cannot reach the bean.
      if ((propertydescriptor.getWriteMethod() != null) && editable)
         cb.addActionListener(this);
      else
         cb.setEnabled(false);
       // Sets the initial check state from the bean before any user action.
       updateVisuals();
   }

   public void actionPerformed(ActionEvent e)
   {
      // The write method takes one Boolean argument; a failed invoke is printed and the box shows
      // the bean's value again, and editing is still reported as stopped.
      Boolean params[] = new Boolean[1];
      // The box state is autoboxed into the single Boolean argument the setter receives.
      params[0] = cb.isSelected();
      try
      {
        if (propertydescriptor.getWriteMethod() != null)
           propertydescriptor.getWriteMethod().invoke(bean, params);
      }
      catch (Exception exp)
      {exp.printStackTrace(); updateVisuals();}
      fireEditingStoppedEvent();
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only events from the edited bean are taken; the new value is cast to Boolean and unboxed,
      // so it must be a non-null Boolean.
      if (evt.getSource() == bean)
         cb.setSelected(((Boolean)evt.getNewValue()).booleanValue());
   }
   protected void updateVisuals()
   {
      Boolean params[] = new Boolean[0];
      try
      {
        // Applies the same enable rule as the constructor on every refresh.
        cb.setEnabled((propertydescriptor.getWriteMethod() != null) && editable);
        // The getter is called with no arguments; any failure, including a missing getter or a
        // null result, leaves the box unchecked.
        cb.setSelected(((Boolean)propertydescriptor.getReadMethod().invoke(bean, params)).booleanValue());
      }
      catch (Exception exp)
      {cb.setSelected(false);}
   }
}


// vi: sw=3:sts=3:expandtab:autoindent:ignorecase:nowrapscan
// eof
