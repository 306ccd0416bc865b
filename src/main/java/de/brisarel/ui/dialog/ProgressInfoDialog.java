/*
 * Shows a ProgressInfoPanel above start-time and elapsed-time rows in an information dialog with
 * no Cancel. advance, advanceWithFailure, failAndStop and stop pass straight to the panel, with no
 * cancellation check and no button changes, so the calling job alone decides when the run ends.
 * main builds a twelve-step list, shows the dialog on the Swing event thread and steps it from its
 * own thread with one-second pauses.
 */
package de.brisarel.ui.dialog;

import de.brisarel.ui.components.ElapsedLabel;
import de.brisarel.ui.components.FormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog showing a title area, a scrolling list of more
 * rows than fitting in the visible part of the list
 * and a vertical line displaying progress.
 * For the usage of this class please consider at least
 * the sourcecode of the main()-method.
 */
public class ProgressInfoDialog
  extends AbstractInfoDialog
{
  private final static DateFormat df = DateFormat
    .getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
  /**
   * Created in init during construction and never replaced, so every delegating method sees the
   * same panel.
   */
  private ProgressInfoPanel pip = null;

  public static ProgressInfoDialog create(
    Component component, String title, List steplist) {
    return ProgressInfoDialog.create(component, null, title, steplist);
  }

  public static ProgressInfoDialog create(
    Component component, Component header, String title, List steplist) {
    Parent parent = new Parent(component);
    ProgressInfoDialog dialog = null;
    if (parent.getDialog() != null) {
      dialog = new ProgressInfoDialog(
        parent.getDialog(), header, title, steplist);
    }
    else {
      dialog = new ProgressInfoDialog(
        parent.getFrame(), header, title, steplist);
    }
    return dialog;
  }

  public ProgressInfoDialog(Frame parent, String title, List steplist) {
    this(parent, null, title, steplist);
  }

  public ProgressInfoDialog(
    Frame parent, Component header, String title, List steplist) {
    super(parent, header, title);
    init(steplist);
  }

  public ProgressInfoDialog(Dialog parent, String title, List steplist) {
    this(parent, null, title, steplist);
  }

  public ProgressInfoDialog(
    Dialog parent, Component header, String title, List steplist) {
    super(parent, header, title);
    init(steplist);
  }

  public void advance() {
    pip.advance();
  }

  public void advanceWithFailure() {
    pip.advanceWithFailure();
  }

  public void failAndStop() {
    pip.failAndStop();
  }

  public void stop() {
    pip.stop();
  }

  private void init(List steplist) {
    pip = new ProgressInfoPanel(steplist);
    JPanel container = new JPanel(new BorderLayout());
    container.add(pip);
    FormPanel fp = new FormPanel();
    // Captures the construction time once; nothing here changes this label later.
    JLabel startLabel = new JLabel(df.format(new Date()));
    fp.addRow("startTime", i18n.getString("InfoProgressMonitor.startTime.text"), startLabel);
    // Elapsed time is kept by ElapsedLabel itself; no code here updates it.
    JLabel elapsedLabel = new ElapsedLabel();
    fp.addRow("elapsedTime", i18n.getString("InfoProgressMonitor.elapsedTime.text"), elapsedLabel);
    container.add(fp,BorderLayout.SOUTH);
    toplevelpanel.add(container);
    pack();
  }

  /**
   * Test-Method.
   * Advances through all but the last five of twelve steps,
   * one per second, then stops.
   */
  public static void main(String[] args) throws Exception {
    List l = new LinkedList();
    l.add("eins");
    l.add("zwei");
    l.add("drei");
    l.add("vier");
    l.add("fuenf");
    l.add("sechs");
    l.add("sieben");
    l.add("acht");
    l.add("neun");
    l.add("zehn");
    l.add("elf");
    l.add("zwoelf");
    // The cast selects the Frame constructor; a bare null would match both the Frame and the
    // Dialog overloads.
    final ProgressInfoDialog pid = new ProgressInfoDialog(
      (Frame) null, "test", l);
    // Only the showing moves onto the event thread; the loop below keeps running on the calling
    // thread.
    SwingUtilities.invokeLater(new Runnable() { public void run() {
      pid.setVisible(true);
    }});
    // With twelve steps the bound is 12 - 5 = 7, so seven advance() calls run before stop().
    for (int i = 0; i < l.size() - 5; i++) {
      Thread.sleep(1000);
      pid.advance();
    }
    pid.stop();
  }
}
