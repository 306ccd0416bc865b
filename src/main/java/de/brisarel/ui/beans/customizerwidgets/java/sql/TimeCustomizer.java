/*
 * Edits a java.sql.Time bean property through a button that opens a TimeDialog with its calendar
 * part hidden, so only a time of day is picked. The value read from the bean by reflection goes
 * into backup, which both seeds the dialog and labels the button. A confirmed pick is written back
 * through the setter and kept in newDate for table editing, while a cancel leaves the bean as it
 * was. The dialog is built lazily, owned by the root window of this component or of the edited
 * table.
 */
package de.brisarel.ui.beans.customizerwidgets.java.sql;

import de.brisarel.ui.datechooser.CalendarDialog;
import de.brisarel.ui.datechooser.TimeDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.sql.Time;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.SortedSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TimeCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer {

  private Time newDate = null;
  private Time latch = new Time(System.currentTimeMillis());
  /**
   * Built lazily and returned from installDialog as the CalendarDialog the base class expects.
   */
  private TimeDialog timedialog = null;
  private String btnlabelprefix = null;
  private Time backup;
    
  public TimeCustomizer() {
    super();
  }
  
  public TimeCustomizer(PropertyDescriptor descriptor, Object initialBean, Boolean editAllowed, String labeltext) {
    super(descriptor, initialBean, editAllowed, labeltext);
    // A missing getter or a failing call falls back to the current time.
    try {
      Time[] readparams = new Time[0]; 
      this.latch =
        (Time) propertydescriptor.getReadMethod().invoke(bean, (Object[]) readparams);
    } catch (Exception exp) {
      this.latch = new Time(System.currentTimeMillis());
    }
    this.backup = this.latch;
    // When a getter exists this re-reads it and overwrites backup, possibly with null.
    this.updateVisuals();
  }

  /** @see de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer#installDialog() */
  protected CalendarDialog installDialog() {
    // Created once; later calls return the same dialog.
    if (timedialog==null) {
      Component root = SwingUtilities.getRoot(this);
      if (root instanceof java.awt.Dialog) {
        timedialog = new TimeDialog((java.awt.Dialog) root,"java.sql.Time");
      } else {
        timedialog = new TimeDialog((java.awt.Frame) root,"java.sql.Time");
      }
      this.installJudgeHighlighterandEmblazer(this.timedialog);
    }
    return timedialog;
  }

  /**
   * @see java.awt.Component#addNotify()
   */
  public void addNotify() {
    // Creates the dialog as soon as the component is in a window hierarchy, so getRoot can find
    // its owner.
    this.installDialog();
    super.addNotify();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // When editing a table cell, the owner comes from the table's window.
    if(timedialog==null) {
      Component root = SwingUtilities.getRoot(table);
      if (root instanceof java.awt.Dialog) {
        this.timedialog = new TimeDialog((java.awt.Dialog) root,"java.sql.Time");
      } else {
        this.timedialog = new TimeDialog((java.awt.Frame) root,"java.sql.Time");
      }
      this.installJudgeHighlighterandEmblazer(timedialog);
    }    
    timedialog.clearSelection();
    Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // Assigned after the superclass call so the dialog opens on this cell's time; a non-Time value
    // fails the cast.
    backup = (Time) value;
    this.updateVisuals(backup);
    return rv;
  }

  /** @see javax.swing.CellEditor#getCellEditorValue() */
  public Object getCellEditorValue() {
    return this.newDate;
  }

  /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public void actionPerformed(ActionEvent e) {
      Time[] params = new Time[1];
      
      this.installDialog();
      /* im TimeDialog wird die Kalenderauswahl-Schnittstelle nicht benötigt. */
      timedialog.setCalendarInvisible();
      newDate = null;
      // Starts at backup when set, otherwise at the current time.
      Calendar cal = Calendar.getInstance();
      if (backup != null) {
        cal.setTime(backup);
      }
      SortedSet ss = timedialog.showDialog(cal);
      cal = null;
      // Only the first element of the sorted selection counts; a null or empty set means no time
      // was picked.
      if (ss != null) { if(ss.size()>0) cal = (Calendar)ss.iterator().next(); }
      if (cal != null) {
        // The Time keeps the chosen Calendar's full millisecond value, date part included.
        newDate = new Time(cal.getTime().getTime());
      } else {
        if (!timedialog.isCancelled())
          newDate = null;
      }
      
      // Confirming writes the picked time, or null, to the bean and ends editing; cancelling only
      // cancels the cell edit.
      if (!timedialog.isCancelled()) {
        this.setEditPerformed(true);
        params[0] = this.newDate;
      
        try {
          // Read-only properties are skipped; a throwing setter leaves latch unchanged but the
          // label still shows newDate.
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
    // Only events from the edited bean are handled; the new value must be a java.sql.Time or null.
    if (evt.getSource()==bean) {
      updateVisuals((Time) evt.getNewValue());
      validate(evt.getNewValue());
    }
  }

  protected void updateVisuals(Time time) {
    backup = time;
    // With no prefix set, the label is just the formatted time.
    if(btn!=null) btn.setText((btnlabelprefix!=null?btnlabelprefix:"") + this.generateTextRepresentation(time));
  }
  
  /** Liest den aktuellen Wert aus der Bean und aktualisiert damit die Beschriftung
   * des Buttons. */
  protected void updateVisuals() {
    Time[] params = new Time[0];
    Time ret = null;
    
    try {
      if (propertydescriptor.getReadMethod()!=null) {
        ret = (Time) propertydescriptor.getReadMethod().invoke(bean, (Object[]) params);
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
    if (newdate != null) {
      FieldPosition fp = new FieldPosition(DateFormat.Field.DAY_OF_MONTH);
      StringBuffer sb = new StringBuffer();
      // Uses the default locale's medium time style; a time format has no day-of-month field, so
      // the field position stays unset and the text does not depend on it.
      DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
      df.format(newdate, sb, fp);
      rv = sb.toString();
    }
    return rv;
  }

}
