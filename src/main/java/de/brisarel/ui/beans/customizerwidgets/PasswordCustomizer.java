/*
 * Edits a char[] bean property through a masked JPasswordField, both as a form row and as a table
 * cell. In forms, Enter or losing focus runs actionPerformed, which writes the field's characters
 * through the write method, calls validate and fires editing stopped. updateVisuals reads the
 * value back and sets whether the field is editable. In tables, the editor loads the cell's char[]
 * into the same field and getCellEditorValue returns its characters, while the renderer shows only
 * echo characters.
 */
package de.brisarel.ui.beans.customizerwidgets;

import de.brisarel.ui.beans.BeanCustomizerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Masked editor for password properties held as char[]; Enter or leaving the field writes the
 * characters to the bean. In tables the value is shown as one mask character per character.
 */
public class PasswordCustomizer extends BeanCustomizerWidget implements ActionListener, FocusListener, TableCellEditor, TableCellRenderer
{
   private JPasswordField line = new JPasswordField(20);
   private JLabel tablecellrendererlabel = new JLabel();

   public PasswordCustomizer()
   {
      super();
      // The table constructor adds no focus listener, so in a table only Enter commits through
      // actionPerformed.
      line.addActionListener(this);
      // JLabel is transparent by default, so this lets the renderer paint a background.
      tablecellrendererlabel.setOpaque(true);
   }

   public PasswordCustomizer(PropertyDescriptor pd, Object b, Boolean ea, String labeltext)
   {
      super(pd, b, ea);
      add(line);
      if (labeltext.equals(propertydescriptor.getShortDescription()))
         line.setToolTipText(propertydescriptor.getPropertyType().getName());
      else
         line.setToolTipText(propertydescriptor.getShortDescription());
      line.addActionListener(this);
      line.addFocusListener(this);
      updateVisuals();
   }

   public void actionPerformed(ActionEvent e)
   {
      setEditPerformed(true);
      // Without a bean, a write method or editing allowed, nothing is written, but editing still
      // stops.
      if (bean != null && propertydescriptor.getWriteMethod() != null && editable)
      {
         try
         {propertydescriptor.getWriteMethod().invoke(bean, (Object) line.getPassword());}
         catch (Exception exp)
         {}
         validate(line.getPassword());
      }
      fireEditingStoppedEvent();
   }

   public void focusGained(FocusEvent e)
   {}

   public void focusLost(FocusEvent e)
   {
      // Losing focus commits like Enter; actionPerformed never reads its event, so null is
      // accepted.
      actionPerformed(null);
   }

   public Object getCellEditorValue()
   {
      return line.getPassword();
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      line.setText(value == null ? "" : new String((char[]) value));
      return line;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      // A null value renders as an empty mask; a five-character password shows five echo
      // characters.
      char[] mask = new char[value == null ? 0 : ((char[]) value).length];
      Arrays.fill(mask, line.getEchoChar());
      tablecellrendererlabel.setText(new String(mask));
      return tablecellrendererlabel;
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      if (evt.getSource() == bean)
         updateVisuals();
   }

   protected void updateVisuals()
   {
      line.setEditable(propertydescriptor.getWriteMethod() != null && editable);
      try
      {
         char[] value = (char[]) propertydescriptor.getReadMethod().invoke(bean);
         // A null property value leaves the field empty.
         line.setText(value == null ? "" : new String(value));
      }
      catch (Exception exp)
      {}
   }
}

// vi: sw=3:sts=3:expandtab:autoindent
// eof
