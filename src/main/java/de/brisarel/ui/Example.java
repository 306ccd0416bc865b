package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;

import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import de.brisarel.ui.components.JTableColumnReorderingAutoScroller;
import de.brisarel.ui.components.JToolBarCustomizer;
import de.brisarel.ui.components.RotatedTextRenderer;
import de.brisarel.ui.components.SplashScreen;
import de.brisarel.ui.components.TextButton;
import de.brisarel.ui.components.TextLabel;
import de.brisarel.ui.components.TextLengthWatcher;
import de.brisarel.ui.components.TextToggleButton;
import de.brisarel.ui.datechooser.CalendarDialog;
import de.brisarel.ui.datechooser.DateDecoration;
import de.brisarel.ui.datechooser.FlipCalendarPane;
import de.brisarel.ui.datechooser.TimeDialog;
import de.brisarel.ui.dialog.AbstractInfoDialog;
import de.brisarel.ui.dialog.DefinePasswordDialog;
import de.brisarel.ui.dialog.DirectionDialog;
import de.brisarel.ui.dialog.ForbiddenWordsDialog;
import de.brisarel.ui.dialog.GeneralPurposeInfoDialog;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.ui.dialog.GenericDialog;
import de.brisarel.ui.dialog.GenericDialogCallbacks;
import de.brisarel.ui.dialog.GenericDialogProperties;
import de.brisarel.ui.dialog.OkCancelProgressDialog;
import de.brisarel.ui.dialog.OkCancelProgressMonitor;
import de.brisarel.ui.dialog.OneFromManyComboBoxDialog;
import de.brisarel.ui.dialog.OneFromManyListDialog;
import de.brisarel.ui.dialog.PositionDialog;
import de.brisarel.ui.dialog.ProgressInfoDialog;
import de.brisarel.util.ResourceLoader;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The library example: opens the widget named by the first argument in a window, one short case
 * per widget.
 */
public class Example
{
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			System.err.println("usage: Example WIDGET, e.g. SpreadsheetColorChooserPanel");
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> show(args[0]));
	}

	/**
	 * Shows the widget's case in a frame; a case that opens its own dialog or window returns null.
	 */
	static void show(String name)
	{
		Component c = create(name);
		if (c == null)
			return;
		JFrame f = new JFrame(name);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(c);
		f.pack();
		f.setVisible(true);
	}

	public static Component create(String name)
	{
		switch (name)
		{
			case "SpreadsheetColorChooserPanel":
			{
				JColorChooser chooser = new JColorChooser();
				chooser.addChooserPanel(new SpreadsheetColorChooserPanel());
				chooser.getSelectionModel().addChangeListener(e -> System.out.println("colour " + chooser.getColor()));
				return chooser;
			}
			case "AbstractInfoDialog":
			{
				AbstractInfoDialog.showInformation(null, "Information", "The backup has finished.", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			case "GeneralPurposeInfoDialog":
			{
				JLabel l = new JLabel("Any component, shown with a Close button");
				l.setName("General purpose info");
				GeneralPurposeInfoDialog.showComponentInDialog(l);
				return null;
			}
			case "GeneralPurposeOkCancelDialog":
			{
				int rv = GeneralPurposeOkCancelDialog.create(null, "Edit").showDialog(new JTextField("some text", 20));
				System.out.println("result " + rv);
				return null;
			}
			case "GenericDialog":
			{
				GenericDialog d = GenericDialog.create(null, true);
				System.out.println("cancelled " + d.show(new GenericExamplePanel()));
				d.dispose();
				return null;
			}
			case "OneFromManyListDialog":
			{
				int i = OneFromManyListDialog.create(null, "Colour").showDialog(Arrays.asList("red", "green", "blue"));
				System.out.println("index " + i);
				return null;
			}
			case "OneFromManyComboBoxDialog":
			{
				int i = OneFromManyComboBoxDialog.create(null, "Colour").showDialog(new DefaultComboBoxModel(new String[] {"red", "green", "blue"}));
				System.out.println("index " + i);
				return null;
			}
			case "DefinePasswordDialog":
			{
				DefinePasswordDialog d = DefinePasswordDialog.create(null);
				String pw = d.showDialog();
				System.out.println(pw == null ? "no password" : "password of " + pw.length() + " characters");
				d.dispose();
				return null;
			}
			case "DirectionDialog":
			{
				System.out.println("direction " + DirectionDialog.create(null, "Direction").showDialog(SwingConstants.NORTH));
				return null;
			}
			case "PositionDialog":
			{
				System.out.println("position " + PositionDialog.create(null, "Position").showDialog(SwingConstants.CENTER));
				return null;
			}
			case "ForbiddenWordsDialog":
			{
				ForbiddenWordsDialog d = ForbiddenWordsDialog.create(null, "User name");
				d.setInfoMessage("root and admin are not allowed");
				System.out.println("name " + d.showDialog(new String[] {"root", "admin"}));
				d.dispose();
				return null;
			}
			case "ProgressInfoDialog":
			case "OkCancelProgressDialog":
			{
				List<String> steps = Arrays.asList("connect", "download", "verify", "unpack", "install", "clean up");
				boolean info = name.equals("ProgressInfoDialog");
				ProgressInfoDialog pid = info ? ProgressInfoDialog.create(null, "Progress", steps) : null;
				OkCancelProgressDialog ocpd = info ? null : OkCancelProgressDialog.create(null, "Progress", steps);
				int[] n = {0};
				Timer t = new Timer(700, null);
				t.addActionListener(e -> {
					n[0]++;
					if (info && n[0] == 3)
						pid.advanceWithFailure();
					else if (info)
						pid.advance();
					else
						ocpd.advance();
					if (n[0] == steps.size())
						t.stop();
				});
				t.start();
				if (info) {
					pid.setVisible(true);
				} else {
					ocpd.showDialog();
					System.out.println("cancelled " + ocpd.isCancelled());
				}
				t.stop();
				return null;
			}
			case "OkCancelProgressMonitor":
			{
				OkCancelProgressMonitor m = OkCancelProgressMonitor.create(null, "Working", 500, "Copying files");
				m.setMaximum(20);
				int[] n = {0};
				Timer t = new Timer(200, null);
				t.addActionListener(e -> {
					m.setValue(++n[0]);
					m.setString(n[0] + " of 20 files");
					if (n[0] == 20 || m.isCancelled()) {
						t.stop();
						System.out.println("cancelled " + m.isCancelled());
						m.close();
					}
				});
				t.start();
				return null;
			}
			case "JTableColumnReorderingAutoScroller":
			{
				JTable table = new JTable(5, 20);
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				new JTableColumnReorderingAutoScroller(table);
				JScrollPane sp = new JScrollPane(table);
				sp.setPreferredSize(new Dimension(400, 150));
				return sp;
			}
			case "JToolBarCustomizer":
			{
				JToolBar bar = new JToolBar();
				for (String a : new String[] {"New", "Open", "Save", null, "Cut", "Copy", "Paste"}) {
					if (a == null) {
						bar.addSeparator();
						continue;
					}
					bar.add(new AbstractAction(a, ResourceLoader.getIcon("toolbarButtonGraphics/general/" + a + "16.gif")) {
						public void actionPerformed(ActionEvent e) {
							System.out.println(e.getActionCommand());
						}
					});
				}
				JToolBarCustomizer customizer = new JToolBarCustomizer(bar);
				File config = new File(System.getProperty("java.io.tmpdir"), "toolbar-example.xml");
				JPanel buttons = new JPanel();
				buttons.add(new JButton(new AbstractAction("Apply") {
					public void actionPerformed(ActionEvent e) {
						customizer.adjust();
					}
				}));
				buttons.add(new JButton(new AbstractAction("Save") {
					public void actionPerformed(ActionEvent e) {
						try {
							customizer.saveConfig(new FileOutputStream(config));
							System.out.println("saved " + config);
						} catch (IOException ex) {
							System.out.println(ex);
						}
					}
				}));
				buttons.add(new JButton(new AbstractAction("Load") {
					public void actionPerformed(ActionEvent e) {
						try {
							customizer.loadConfig(new FileInputStream(config));
							System.out.println("loaded " + config);
						} catch (IOException ex) {
							System.out.println(ex);
						}
					}
				}));
				JPanel p = new JPanel(new BorderLayout());
				p.add(bar, BorderLayout.NORTH);
				p.add(customizer);
				p.add(buttons, BorderLayout.SOUTH);
				return p;
			}
			case "SplashScreen":
			{
				SplashScreen splash = new SplashScreen("1.0") {
					protected void createImages() {
						img = ResourceLoader.getIcon("de/brisarel/ressources/gfx/weather/48px-Weather-clear.svg.png");
					}
				};
				String[] steps = {"Reading settings...", "Opening database...", "Starting..."};
				int[] n = {0};
				Timer t = new Timer(1000, null);
				t.addActionListener(e -> {
					if (n[0] < steps.length) {
						splash.updateStatus(steps[n[0]++]);
					} else {
						t.stop();
						splash.destroy();
					}
				});
				t.start();
				return null;
			}
			case "TextButton":
			case "TextToggleButton":
			case "TextLabel":
			{
				TextButton up = new TextButton("Rotated up");
				up.setOrientation(RotatedTextRenderer.VERTICAL_UP);
				up.setBold(true);
				up.addActionListener(e -> System.out.println("pressed"));
				TextToggleButton toggle = new TextToggleButton("Toggle me");
				toggle.setUnderline(true);
				toggle.setColor(Color.BLUE);
				toggle.setSize(18);
				toggle.addActionListener(e -> System.out.println("selected " + toggle.isSelected()));
				TextLabel down = new TextLabel("Label down");
				down.setOrientation(RotatedTextRenderer.VERTICAL_DOWN);
				down.setOblique(true);
				TextButton off = new TextButton("Disabled");
				off.setEnabled(false);
				JPanel p = new JPanel();
				p.add(up);
				p.add(toggle);
				p.add(down);
				p.add(off);
				return p;
			}
			case "TextLengthWatcher":
			{
				JTextArea area = new JTextArea(5, 30);
				TextLengthWatcher watcher = new TextLengthWatcher(area.getDocument(), 20);
				watcher.setWatchedComponent(new JScrollPane(area));
				return watcher;
			}
			case "FlipCalendarPane":
			{
				FlipCalendarPane pane = new FlipCalendarPane();
				pane.setSelectionMode(2);
				pane.addDateDecorator((date, font) -> date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? null
					: new DateDecoration(false, null, Color.RED, null, null, "Sundays cannot be chosen"));
				pane.addPropertyChangeListener("selectedTime", e -> System.out.println("selected " + formatDays(pane.getSelectedDates())));
				return pane;
			}
			case "CalendarDialog":
			case "TimeDialog":
			{
				CalendarDialog d = name.equals("TimeDialog") ? new TimeDialog((Frame) null, "Date and time") : new CalendarDialog((Frame) null, "Date");
				SortedSet<Calendar> days = d.showDialog(Calendar.getInstance());
				System.out.println(days == null ? "cancelled" : "chosen " + formatDays(days));
				return null;
			}
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}

	/** Formats days as ISO date and time, for the calendar cases. */
	static String formatDays(SortedSet<Calendar> days)
	{
		StringBuilder sb = new StringBuilder();
		for (Calendar c : days)
			sb.append(sb.length() > 0 ? ", " : "").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		return sb.toString();
	}

	/** The GenericDialog example's panel: Ok is enabled while a name is typed. */
	static class GenericExamplePanel extends JPanel implements GenericDialogCallbacks, GenericDialogProperties
	{
		JTextField name = new JTextField(20);

		GenericExamplePanel()
		{
			add(new JLabel("Name"));
			add(name);
			name.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
				public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
				public void changedUpdate(DocumentEvent e) {
					firePropertyChange(okbuttonstatepropertyname, null, Boolean.valueOf(name.getText().length() > 0));
				}
			});
		}

		public void genericdialogokbuttoncallback()
		{
			System.out.println("name " + name.getText());
			firePropertyChange(dialogacknowledgedpropertyname, null, Boolean.TRUE);
		}

		public void genericdialogcancelbuttoncallback()
		{
			firePropertyChange(dialogdeclinedpropertyname, null, Boolean.TRUE);
		}
	}
}
