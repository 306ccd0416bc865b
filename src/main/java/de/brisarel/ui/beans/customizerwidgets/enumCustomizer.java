/*
 * Edits an enum-typed bean property with a combo box whose first entry is a blank standing for
 * null, or shows the value in a label when the property can only be read. init fills the box by
 * calling the type's static values method reflectively; the constructor builds from the
 * descriptor's property type, while the table editor rebuilds from the edited value's enum class.
 * Choosing an entry writes the selection to the bean, with null for the blank, and fires editing
 * stopped. updateVisuals and propertyChange copy the bean's value into both box and label. The
 * same label also serves as the table cell renderer and as the box's list renderer.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class enumCustomizer extends BeanCustomizerWidget implements PropertyChangeListener, ActionListener, TableCellRenderer, TableCellEditor, ListCellRenderer
{
  /**
   * Used for both property and table editing; its model is replaced each time init finds a values
   * method.
   */
  private JComboBox cb = new JComboBox();
   /**
    * One label serves three roles: read-only display, table renderer and the box's list renderer;
    * each renderer method sets its opacity again.
    */
   private JLabel readonly = new JLabel();
   /**
    * Without a descriptor, the box is wired at once as its own renderer and action listener.
    */
   public enumCustomizer()
   {
      super();
      cb.setRenderer(this);
      cb.addActionListener(this);
      readonly.setOpaque(false);
   }
   public enumCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea);
      // Must run before updateVisuals so the model holds the constants that the bean's value is
      // selected from.
      init(pd.getPropertyType());
      // A settable, editable property gets the box; otherwise a property with a getter gets the
      // label; with neither, nothing is added.
      if ((propertydescriptor.getWriteMethod() != null) && editable)
      {
         add(cb);
         cb.setRenderer(this);
         cb.setToolTipText(propertydescriptor.getShortDescription());
      }
      else if (propertydescriptor.getReadMethod() != null)
      {
         add(readonly);
         readonly.setToolTipText(propertydescriptor.getShortDescription());
      }
      updateVisuals();
      // Listening starts after the first selection, so building the widget writes nothing back.
      if (cb.getParent() == this)
         cb.addActionListener(this);
      readonly.setOpaque(false);
   }

   public void init(Class cls)
   {
      // getDeclaredMethods finds values only when cls declares it itself; a class without one
      // leaves the model untouched.
      Method m[] = cls.getDeclaredMethods();
      for (int i = 0; i < m.length; i++)
      {
         if (m[i].getName().equals("values") && Modifier.isStatic(m[i].getModifiers()))
         {
            try
            {
               // Static, so the target is null and no arguments are passed; reflection failures
               // are swallowed and the previous model is kept.
               Object ref = m[i].invoke(null, (Object[]) null);
               if (ref != null)
               {
                  Object refs[] = (Object[]) ref;
                  // Slot 0 holds a blank, so every constant moves up one index: constants A and B
                  // give the model [" ", A, B], with A at index 1.
                  Object model[]= new Object[refs.length + 1];
                  for (int j = 0; j < refs.length; j++)
                  {
                    model[j+1] = refs[j];
                  }
                  model[0] = " ";
                  cb.setModel(new DefaultComboBoxModel(model));
               }

            }catch (IllegalAccessException iae)
            {}
            catch (IllegalArgumentException iae)
            {}
            catch (InvocationTargetException ite)
            {}
         }
      }
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      readonly.setOpaque(false);
      if (value != null)
      {
         readonly.setText(value.toString());
      }
      else
         readonly.setText("");
      return readonly;
   }

   public Object getCellEditorValue()
   {
      Object rv = null;
      // Index 0 is the blank and -1 means no selection; both yield null.
      if (cb.getSelectedIndex() > 0)
         rv = cb.getSelectedItem();
      return rv;
   }
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      // A table editor has no descriptor, so the constants come from the edited value.
      if (value instanceof Enum)
         init(((Enum) value).getDeclaringClass());
      cb.setSelectedItem(value);
      // The editor takes the table's background so it matches the cell.
      cb.setBackground(table.getBackground());
      return cb;
   }


   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {

      // Opaque here so the selection background painted below shows in the drop-down list.
      readonly.setOpaque(true);
      if (value != null)
      {
         readonly.setText(value.toString());
      }
      else
         readonly.setText("");
      if (isSelected)
         readonly.setBackground(list.getSelectionBackground());
      else
         readonly.setBackground(list.getBackground());
      return readonly;
   }
   public void actionPerformed(ActionEvent e)
   {
      Object params[] = new Object[1];
       setEditPerformed(true);
      params[0] = cb.getSelectedItem();
      // The blank first entry becomes null, which clears the property.
      if (cb.getSelectedIndex() == 0)
         params[0] = null;
      try
      {
         if (propertydescriptor.getWriteMethod() != null)
            propertydescriptor.getWriteMethod().invoke(bean, params);
      }
      catch (Exception exp)
      {}
      // Fired even when nothing was written or the setter failed.
      fireEditingStoppedEvent();
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      if (evt.getSource() == bean)
      {
         cb.setSelectedItem(evt.getNewValue());
         // The label is updated as well, since either component may be the one on screen.
         readonly.setText(evt.getNewValue() != null ? evt.getNewValue().toString() : "");
      }
   }

   protected void updateVisuals()
   {
      Object params[] = new Object[0];
      try
      {
         Object value = propertydescriptor.getReadMethod().invoke(bean, params);
         cb.setSelectedItem(value);
         readonly.setText(value != null ? value.toString() : "");
         // Only the presence of a setter decides the enabled state here; editable is not
         // consulted.
         cb.setEnabled(propertydescriptor.getWriteMethod() != null);
      }
      catch (Exception exp)
      {
         // Any failure, including a missing getter, is printed and leaves both components
         // unchanged.
         exp.printStackTrace();
      }
   }

}


// vi: sw=3:expandtab:autoindent
// eof
