/*
 * Edits a java.sql.Timestamp bean property with a TimeDialog showing both date and time, whose
 * navigator's today action also sets the current time. The value read from the bean by reflection
 * goes into backup, which seeds the dialog and labels the button. A confirmed pick goes back
 * through the setter and into newDate, which the table cell editor returns, while a cancel leaves
 * the bean untouched. The dialog is created lazily with this component's or the table's root
 * window as owner. Labels show a medium date-time text followed by milliseconds.
 */
package de.brisarel.ui.beans.customizerwidgets.java.sql;

import de.brisarel.ui.datechooser.CalendarDialog;
import de.brisarel.ui.datechooser.Navigator;
import de.brisarel.ui.datechooser.TimeDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.SortedSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TimestampCustomizer extends de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer {

  /**
   * Static, so shared by all instances; used only by generateTextRepresentation.
   */
  private static final java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
    java.text.DateFormat.MEDIUM);

  /**
   * Renders milliseconds as a dot and three digits, for example 5 ms becomes .005.
   */
  private static final java.text.DateFormat msdf =  new java.text.SimpleDateFormat(".SSS");

  private Timestamp newDate = null;
  private Timestamp latch = new Timestamp(System.currentTimeMillis());
  private TimeDialog timedialog = null;
  private String btnlabelprefix = null;
  private Timestamp backup;

  /**
   * Reads the timedialog field only when today is selected, so it can be created before the dialog
   * exists; the time is set to now before the superclass selects the day.
   */
  private Navigator navigator = new Navigator() {
    /**
     * Stellt im TimeDialog nicht nur den heutigen Tag, sondern auch die aktuelle
     * Uhrzeit ein.
     * @see de.brisarel.ui.datechooser.Navigator#selectToday()
     */
    protected void selectToday() {
      timedialog.setTimeIsNow();
      super.selectToday();
    }
  };

  public TimestampCustomizer() {
    super();
  }

  public TimestampCustomizer(PropertyDescriptor descriptor, Object initialBean, Boolean editAllowed, String labeltext) {
    super(descriptor, initialBean, editAllowed, labeltext);
    // A missing getter or a failing call falls back to the current time.
    try {
      Timestamp[] readparams = new Timestamp[0];
      this.latch =
        (Timestamp) propertydescriptor.getReadMethod().invoke(bean, (Object[]) readparams);
    } catch (Exception exp) {
      this.latch = new Timestamp(System.currentTimeMillis());
    }
    this.backup = this.latch;
    // When a getter exists this re-reads it and overwrites backup, possibly with null.
    this.updateVisuals();
  }

  /** @see de.brisarel.ui.beans.customizerwidgets.java.util.DateCustomizer#installDialog() */
  protected CalendarDialog installDialog() {
    // Built once, with the navigator above, and reused on later calls.
    if (timedialog==null) {
      Component root = SwingUtilities.getRoot(this);
      if (root instanceof java.awt.Dialog) {
        timedialog = new TimeDialog((java.awt.Dialog) root,"java.sql.Timestamp",navigator);
      } else {
        timedialog = new TimeDialog((java.awt.Frame) root,"java.sql.Timestamp",navigator);
      }
      this.installJudgeHighlighterandEmblazer(this.timedialog);
    }
    return timedialog;
  }

  /**
   * @see java.awt.Component#addNotify()
   */
  public void addNotify() {
    // Creates the dialog once the component is in a window hierarchy, where getRoot can find an
    // owner.
    this.installDialog();
    super.addNotify();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // When editing a table cell, the owner comes from the table's root window.
    if(timedialog==null) {
      Component root = SwingUtilities.getRoot(table);
      if (root instanceof java.awt.Dialog) {
        this.timedialog = new TimeDialog((java.awt.Dialog) root,"java.sql.Timestamp",navigator);
      } else {
        this.timedialog = new TimeDialog((java.awt.Frame) root,"java.sql.Timestamp",navigator);
      }
      this.installJudgeHighlighterandEmblazer(timedialog);
    }
    timedialog.clearSelection();
    Component rv = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // Assigned after the superclass call so the dialog opens on this cell's value; a non-Timestamp
    // value fails the cast.
    backup = (Timestamp) value;
    this.updateVisuals(backup);
    return rv;
  }

  /** @see javax.swing.CellEditor#getCellEditorValue() */
  public Object getCellEditorValue() {
    return this.newDate;
  }

  /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public void actionPerformed(ActionEvent e) {
      Timestamp[] params = new Timestamp[1];

      this.installDialog();
      newDate = null;
      // Calendar holds only milliseconds, so any sub-millisecond nanos of backup are not carried
      // into the dialog.
      Calendar cal = Calendar.getInstance();
      if (backup != null) {
        cal.setTime(backup);
      }
      SortedSet ss = timedialog.showDialog(cal);
      cal = null;
      // Only the first element of the sorted selection is used; a null or empty set yields newDate
      // null.
      if (ss != null) { if(ss.size()>0) cal = (Calendar)ss.iterator().next(); }
      if (cal != null) {
        // The new Timestamp has millisecond precision from the chosen Calendar, so its nanos hold
        // only those milliseconds.
        newDate = new Timestamp(cal.getTime().getTime());
      } else {
        if (!timedialog.isCancelled())
          newDate = null;
      }

      // Confirming writes the picked value, or null, to the bean and ends editing; cancelling only
      // cancels the cell edit.
      if (!timedialog.isCancelled()) {
        this.setEditPerformed(true);
        params[0] = this.newDate;

        try {
          // Read-only properties are skipped; a throwing setter leaves latch unchanged while the
          // label and validate still use newDate.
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
    // Only events from the edited bean are handled; the new value must be a Timestamp or null.
    if (evt.getSource()==bean) {
      updateVisuals((Timestamp) evt.getNewValue());
      validate(evt.getNewValue());
    }
  }

  protected void updateVisuals(Timestamp timestamp) {
    backup = timestamp;
    // With no prefix set, the label is just the formatted timestamp.
    if(btn!=null) btn.setText((btnlabelprefix!=null?btnlabelprefix:"") + this.generateTextRepresentation(timestamp));
  }

  /** Liest den aktuellen Wert aus der Bean und aktualisiert damit die Beschriftung
   * des Buttons. */
  protected void updateVisuals() {
    Timestamp[] params = new Timestamp[0];
    Timestamp ret = null;

    try {
      if (propertydescriptor.getReadMethod()!=null) {
        ret = (Timestamp) propertydescriptor.getReadMethod().invoke(bean, (Object[]) params);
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
    // Null shows as unspecified; a value with 250 ms shows the medium date-time text followed by
    // .250, since the milliseconds are formatted separately and appended.
    if (newdate != null) {
      FieldPosition fp = new FieldPosition(DateFormat.Field.DAY_OF_MONTH);
      StringBuffer sb = new StringBuffer();
      df.format(newdate, sb, fp);
      rv = sb.toString() + msdf.format(newdate);
    }
    return rv;
  }

}
