/*
 * Edits a java.sql.Date bean property through a button that opens a CalendarDialog, building on
 * the java.util date customizer base class. The current value is read from the bean by reflection
 * into backup, which both seeds the dialog and labels the button. A confirmed choice is written
 * back through the property's setter and also kept in newDate for use as a JTable cell editor
 * value. The dialog is created lazily by addNotify, a click or a table edit, owned by the root
 * window of this component or of the table.
 */
package de.brisarel.ui.beans.customizerwidgets.java.sql;

import de.brisarel.ui.datechooser.CalendarDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.sql.Date;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.SortedSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class DateCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer {

  /**
   * Result of the latest dialog run; reset to null on each click and returned as the cell editor
   * value.
   */
  private Date newDate = null;
  /**
   * Starts at construction time so it holds a value even when the getter cannot be read.
   */
  private Date latch = new Date(System.currentTimeMillis());
  private CalendarDialog calendardialog = null;
  private String btnlabelprefix = null;
  /**
   * Value the dialog opens on and the button shows; replaced by every updateVisuals(Date) call.
   */
  private Date backup;
    
  public DateCustomizer() {
    super();
  }
  
  public DateCustomizer(PropertyDescriptor descriptor, Object initialBean, Boolean editAllowed, String labeltext) {
    super(descriptor, initialBean, editAllowed, labeltext);
    // A missing getter (null read method) or a failing call falls back to the current time.
    try {
      Date[] readparams = new Date[0]; 
      this.latch =
        (Date) propertydescriptor.getReadMethod().invoke(bean, (Object[]) readparams);
    } catch (Exception exp) {
      this.latch = new Date(System.currentTimeMillis());
    }
    this.backup = this.latch;
    // When a getter exists this re-reads it and overwrites backup, so backup ends up null if the
    // property is null.
    this.updateVisuals();
  }

  /** @see de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer#installDialog() */
  protected CalendarDialog installDialog() {
    // Created once and reused; the owner window can only be found once the component sits in a
    // window hierarchy.
    if (calendardialog==null) {
      Component root = SwingUtilities.getRoot(this);
      if (root instanceof java.awt.Dialog) {
        calendardialog = new de.brisarel.ui.datechooser.CalendarDialog((java.awt.Dialog) root,"java.sql.Date");
      } else {
        calendardialog = new de.brisarel.ui.datechooser.CalendarDialog((java.awt.Frame) root,"java.sql.Date");
      }
      this.installJudgeHighlighterandEmblazer(this.calendardialog);
    }
    return calendardialog;
  }

  /**
   * @see java.awt.Component#addNotify()
   */
  public void addNotify() {
    // Runs when the component joins a displayable hierarchy, the first point at which getRoot can
    // find an owner window.
    this.installDialog();
    super.addNotify();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // When editing a table cell, the owner is taken from the table's root window, since this
    // component may not be in a window yet.
    if(calendardialog==null) {
      Component root = SwingUtilities.getRoot(table);
      if (root instanceof java.awt.Dialog) {
        this.calendardialog = new de.brisarel.ui.datechooser.CalendarDialog((java.awt.Dialog) root,"java.sql.Date");
      } else {
        this.calendardialog = new de.brisarel.ui.datechooser.CalendarDialog((java.awt.Frame) root,"java.sql.Date");
      }
      this.installJudgeHighlighterandEmblazer(calendardialog);
    }
    calendardialog.clearSelection();
    Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // Set after the superclass call so the dialog opens on this cell's value; null shows as
    // unspecified, and a non-Date value fails the cast.
    backup = (Date) value;
    this.updateVisuals(backup);
    return rv;
  }

  /** @see javax.swing.CellEditor#getCellEditorValue() */
  public Object getCellEditorValue() {
    return this.newDate;
  }

  /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public void actionPerformed(ActionEvent e) {
      Date[] params = new Date[1];
      
      this.installDialog();
      newDate = null;
      // The dialog starts at backup, or at the current time when backup is null.
      Calendar cal = Calendar.getInstance();
      if (backup != null) {
        cal.setTime(backup);
      }
      SortedSet ss = calendardialog.showDialog(cal);
      cal = null;
      // Only the first element of the sorted selection is used; a null or empty set leaves cal
      // null and therefore newDate null.
      if (ss != null) { if(ss.size()>0) cal = (Calendar)ss.iterator().next(); }
      if (cal != null) {
        newDate = new Date(cal.getTime().getTime());
      } else {
        if (!calendardialog.isCancelled())
          newDate = null;
      }
      
      // A confirmed dialog writes the picked date, or null when nothing was picked, to the bean;
      // cancelling leaves the bean as it was and cancels the cell edit.
      if (!calendardialog.isCancelled()) {
        this.setEditPerformed(true);
        params[0] = this.newDate;
      
        try {
          // Read-only properties are skipped; if the setter throws, latch keeps its old value
          // while the label and validate below still use newDate.
          if (propertydescriptor.getWriteMethod()!=null)
            propertydescriptor.getWriteMethod().invoke(bean, (Object[]) params);
          this.latch=params[0];
        } catch (Exception e1) {
          // TODO: Errorhandling
        }
        this.updateVisuals(this.newDate);
        validate(this.newDate);
        this.fireEditingStoppedEvent();
      } else {
        cancelCellEditing();
      }
    }

  /** @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
  public void propertyChange(PropertyChangeEvent evt) {
    // Events from other sources are ignored; the new value must be a java.sql.Date or null.
    if (evt.getSource()==bean) {
      updateVisuals((Date) evt.getNewValue());
      validate(evt.getNewValue());
    }
  }

  protected void updateVisuals(Date date) {
    backup = date;
    // With no prefix set, the label is just the formatted date.
    if(btn!=null) btn.setText((btnlabelprefix!=null?btnlabelprefix:"") + this.generateTextRepresentation(date));
  }
  
  /** Liest den aktuellen Wert aus der Bean und aktualisiert damit die Beschriftung
   * des Buttons. */
  protected void updateVisuals() {
    Date[] params = new Date[0];
    Date ret = null;
    
    try {
      if (propertydescriptor.getReadMethod()!=null) {
        ret = (Date) propertydescriptor.getReadMethod().invoke(bean, (Object[]) params);
        this.updateVisuals(ret);
        validate(ret);
      }
    } catch (Exception e) {
    }
    
  }

  /** @see de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer#generateTextRepresentation(java.lang.Object) */
  protected String generateTextRepresentation(Object datacontainer) {
    String rv = "unspecified";
    java.util.Date newdate=(java.util.Date) datacontainer;
    // Formats in the default locale's medium date style; the field position only receives the
    // day's offsets and does not change the text.
    if (newdate != null) {
      FieldPosition fp = new FieldPosition(DateFormat.Field.DAY_OF_MONTH);
      StringBuffer sb = new StringBuffer();
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
      df.format(newdate, sb, fp);
      rv = sb.toString();
    }
    return rv;
  }

}
