/*
 * Builds a progress bar, an optional heading and start/elapsed-time rows into an Ok/Cancel dialog
 * that opens itself once a one-shot Swing timer expires. The timer starts during construction, so
 * the delay counts from creation rather than from any later call. Its event reaches
 * actionPerformed, which opens the dialog. The public setters pass straight to the JProgressBar
 * and may be called before or after the dialog appears. close() stops the timer, so a monitor
 * closed before the delay never opens.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.ElapsedLabel;
import de.brisarel.ui.components.FormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Dialog showing a timestamp and a durationtimer
 * besides a progress bar and Stop/Cancel buttons.
 * The dialog is opened after the given delay in milliseconds.
 * <br>usage:
 * <br>Generate: OkCancelProgressMonitor dlg = OkCancelProgressMonitor.create(Component c, ...);
 * <br>Set parameters: methods with signatures
 * <ul>
 * <li>setMaximum(int maximum)
 * <li>setMinimum(int minimum)
 * <li>setIndeterminate(boolean newValue)
 * <li>setString(String text)
 * <li>setValue(int value)
 * </ul>
 */
public class OkCancelProgressMonitor
  extends AbstractOkCancelDialog
  implements ActionListener
{
  private final static DateFormat df = DateFormat
    .getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
  private Timer timer = null;
  private JPanel panel = new JPanel(new BorderLayout());
  private JProgressBar pb = new JProgressBar();

  public static OkCancelProgressMonitor create(
    Component component, String title, int millis, String heading) {
    Parent parent = new Parent(component);
    OkCancelProgressMonitor dialog = null;
    if (parent.getDialog() != null) {
      dialog = new OkCancelProgressMonitor(
        parent.getDialog(), title, millis, heading);
    }
    else {
      dialog = new OkCancelProgressMonitor(
        parent.getFrame(), title, millis, heading);
    }
    return dialog;
  }

  public OkCancelProgressMonitor(
    Frame parent, String title, int millis, String heading) {
    super(parent, title);
    init(millis, heading);
  }

  public OkCancelProgressMonitor(
    Dialog parent, String title, int millis, String heading) {
    super(parent, title);
    init(millis, heading);
  }

  private void init(int millis, String heading) {
    // While no text is set through setString, the bar paints its percentage.
    pb.setStringPainted(true);
    JPanel progressPanel = new JPanel(new BorderLayout());
    progressPanel.add(pb,BorderLayout.NORTH);
    FormPanel fp = new FormPanel();
    JLabel startLabel = new JLabel(df.format(new Date()));
    fp.addRow("startTime", i18n.getString("InfoProgressMonitor.startTime.text"), startLabel);
    JLabel elapsedLabel = new ElapsedLabel();
    fp.addRow("elapsedTime", i18n.getString("InfoProgressMonitor.elapsedTime.text"), elapsedLabel);
    progressPanel.add(fp);
    // With a heading, the label takes the centre and the progress block sits below it; without
    // one, the progress block fills the centre.
    if (heading != null) {
      panel.add(new JLabel(heading));
      panel.add(progressPanel,BorderLayout.SOUTH);
    }
    else {
      panel.add(progressPanel);
    }
    toplevelpanel.add(panel);
    pack();
    // show the dialog once, after the delay
    timer = new Timer(millis, this);
    // One-shot: without this the dialog would be reopened every millis milliseconds.
    timer.setRepeats(false);
    timer.start();
  }

  public void setIndeterminate(boolean newValue) {
    pb.setIndeterminate(newValue);
  }

  public void setMaximum(int maximum) {
    pb.setMaximum(maximum);
  }

  public void setMinimum(int minimum) {
    pb.setMinimum(minimum);
  }

  public void setString(String text) {
    pb.setString(text);
  }

  /**
   * Read against the bar's minimum and maximum, which default to 0 and 100; for example,
   * setValue(25) shows 25%.
   */
  public void setValue(int value) {
    pb.setValue(value);
  }

  public void actionPerformed(ActionEvent e) {
    this.showDialog();
  }

  public void showDialog() {
    this.open();
  }

  @Override
  public void close() {
    // Stopping the pending timer keeps a monitor that was closed early from opening afterwards.
    this.timer.stop();
    super.close();
  }

  @Override
  protected void proceed() {
    this.close();
  }

}
