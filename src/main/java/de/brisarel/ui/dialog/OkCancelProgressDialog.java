/*
 * Shows a ProgressInfoPanel above start-time and elapsed-time rows in an Ok/Cancel dialog, and
 * lets a running job step it forward with advance, advanceWithFailure, failAndStop or stop. Each
 * of these does nothing once isCancelled() is true. When the steps reach their end, or the run is
 * stopped, Ok is enabled and Cancel disabled. Cancel stops the progress and leaves the window open
 * unless closeWhenCancel is set, while closing the window forces a closing cancel. Losing focus
 * closes a finished dialog at once, or arms closeimmediately so that the last advance() closes it.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.ElapsedLabel;
import de.brisarel.ui.components.FormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog showing a title area, a scrolling list of more
 * rows than fitting in the visible part of the list
 * and a vertical line displaying progress.
 */
public class OkCancelProgressDialog
  extends AbstractOkCancelDialog
  implements WindowFocusListener
{
  private final static DateFormat df = DateFormat
    .getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
  private ProgressInfoPanel pip = null;
  /**
   * When false, Cancel only stops the progress and the dialog stays open.
   */
  private boolean closeWhenCancel = false;
  /**
   * Set by windowLostFocus before the steps finish, and read only by advance().
   */
  private boolean closeimmediately = false;

  public static OkCancelProgressDialog create(
    Component component, String title, List steplist) {
    return OkCancelProgressDialog.create(component, null, title, steplist);
  }

  public static OkCancelProgressDialog create(
    Component component, Component header, String title, List steplist) {
    // Parent resolves the component's root window. With a null component it starts from the focus
    // owner, and without a root it uses the topmost dialog. A root that is not a Frame lands in
    // getDialog(), so the Dialog constructor is used whenever that root exists.
    Parent parent = new Parent(component);
    OkCancelProgressDialog dialog = null;
    if (parent.getDialog() != null) {
      dialog = new OkCancelProgressDialog(
        parent.getDialog(), header, title, steplist);
    }
    else {
      dialog = new OkCancelProgressDialog(
        parent.getFrame(), header, title, steplist);
    }
    return dialog;
  }

  public OkCancelProgressDialog(Frame parent, String title, List steplist) {
    this(parent, null, title, steplist);
  }

  public OkCancelProgressDialog(
    Frame parent, Component header, String title, List steplist) {
    super(parent, header, title);
    init(steplist);
  }

  public OkCancelProgressDialog(Dialog parent, String title, List steplist) {
    this(parent, null, title, steplist);
  }

  public OkCancelProgressDialog(
    Dialog parent, Component header, String title, List steplist) {
    super(parent, header, title);
    init(steplist);
  }

  public void setCloseWhenCancel(boolean cond) {
    closeWhenCancel = cond;
  }

  public boolean isCloseWhenCancel() {
    return closeWhenCancel;
  }

  public void showDialog() {
    this.open();
  }

  @Override
  public void proceed() {
    this.close();
  }

  @Override
  public void cancel() {
    // stop() runs before super.cancel(), and stop() is skipped once isCancelled() is true.
    this.stop();
    if (isCloseWhenCancel()) {
      super.cancel();
    }
  }

  public void advance() {
    if (!isCancelled()) {
      pip.advance();
      if (pip.isAtEnd()) {
        setOkActionEnabled(true);
        setCancelActionEnabled(false);
        // Armed when focus was lost before the last step, so the dialog closes without waiting for
        // Ok.
        if (closeimmediately) {
          this.close();
        }
      }
    }
  }

  public void advanceWithFailure() {
    if (!isCancelled()) {
      pip.advanceWithFailure();
      if (pip.isAtEnd()) {
        setOkActionEnabled(true);
        setCancelActionEnabled(false);
      }
    }
  }

  public void failAndStop() {
    if (!isCancelled()) {
      pip.failAndStop();
      setOkActionEnabled(true);
      setCancelActionEnabled(false);
    }
  }

  public void stop() {
    if (!isCancelled()) {
      pip.stop();
      setOkActionEnabled(true);
      setCancelActionEnabled(false);
    }
  }

  private void init(List steplist) {
    pip = new ProgressInfoPanel(steplist);
    JPanel container = new JPanel(new BorderLayout());
    container.add(pip);
    FormPanel fp = new FormPanel();
    JLabel startLabel = new JLabel(df.format(new Date()));
    fp.addRow("startTime", i18n.getString("InfoProgressMonitor.startTime.text"), startLabel);
    JLabel elapsedLabel = new ElapsedLabel();
    fp.addRow("elapsedTime", i18n.getString("InfoProgressMonitor.elapsedTime.text"), elapsedLabel);
    container.add(fp,BorderLayout.SOUTH);
    toplevelpanel.add(container);
    // Ok stays disabled until the steps reach their end or the run is stopped; after that, the
    // button toggling in advance and stop takes over.
    setOkActionEnabled(false);
    putOkActionValue(Action.NAME, i18n.getString("OkCancelProgressDialog.okAction.name"));
    pack();
    addWindowFocusListener(this);
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Forces closeWhenCancel on only while the inherited handling runs, so a cancel() reached from
    // it also closes the window. The caller's own setting is restored afterwards.
    boolean latch = this.isCloseWhenCancel();
    this.setCloseWhenCancel(true);
    super.windowClosing(e);
    this.setCloseWhenCancel(latch);
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
    // A finished dialog closes as soon as it loses focus, while an unfinished one waits for the
    // last advance().
    if (pip.isAtEnd()) {
      this.close();
    }
    else {
      closeimmediately = true;
    }
  }

}
