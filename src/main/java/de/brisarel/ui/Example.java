/*
 * Runs one demonstration chosen by name. main checks that a name was given and hands it to show on
 * the Swing event thread. show asks create for the case's component and puts it into a frame that
 * ends the program on close; it stops instead when create returns null, because the case already
 * showed its own dialog or window. create is one switch with a block per name. Nested and helper
 * types each serve one case: PortPanel and target the module workspace, GenericExamplePanel the
 * generic dialog, svgChooserFolder and writeSVG the SVG chooser, ExampleBean the bean cases,
 * formatDays the calendars.
 */
package de.brisarel.ui;

import de.brisarel.model.table.BeanPropertiesModel;
import de.brisarel.model.table.FilteringModel;
import de.brisarel.ui.beans.BeanPropertiesTable;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;
import de.brisarel.ui.components.JTableColumnReorderingAutoScroller;
import de.brisarel.ui.components.JToolBarCustomizer;
import de.brisarel.ui.components.KnobCircleGauge;
import de.brisarel.ui.components.RotatedTextRenderer;
import de.brisarel.ui.components.SVGChooserPanel;
import de.brisarel.ui.components.SplashScreen;
import de.brisarel.ui.components.SpreadsheetColorChooserPanel;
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
import de.brisarel.ui.editor.table.FilteringModelEditor;
import de.brisarel.ui.moduleworkspace.LinkDescription;
import de.brisarel.ui.moduleworkspace.ModuleWidget;
import de.brisarel.ui.moduleworkspace.WidgetWorker;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationAlignmentEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationSelectEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerListener;
import de.brisarel.ui.roundinstrument.FillDigit;
import de.brisarel.ui.roundinstrument.KnobCircleGaugeDecorationWrapper;
import de.brisarel.ui.roundinstrument.LedDecoration;
import de.brisarel.ui.roundinstrument.RollingNumberTextDecoration;
import de.brisarel.ui.roundinstrument.RoundInstrument;
import de.brisarel.ui.roundinstrument.RoundInstrumentWrapperDecoration;
import de.brisarel.ui.roundinstrument.SimpleDigit;
import de.brisarel.ui.roundinstrument.SmallRoundInstrumentDecoration;
import de.brisarel.ui.roundinstrument.TextDecoration;
import de.brisarel.ui.roundinstrument.TextDecorationListDecoration;
import de.brisarel.ui.roundinstrument.TextListDecoration;
import de.brisarel.ui.text.SearchReplacePanel;
import de.brisarel.ui.text.ShellScriptEditor;
import de.brisarel.ui.text.spelling.swing.SpellCheckerHighlighter;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.beans.InterfaceFactory;
import de.brisarel.util.beans.PropertyChangeSender;
import de.brisarel.util.lang.Alignment;
import de.brisarel.util.lang.ReportingItemSpecification;
import de.brisarel.util.pattern.command.ResetAction;
import de.mitavo.algorithms.ode.MagneticPendulum;
import de.mitavo.model.gnuplot.Point2DDataset;
import de.mitavo.ui.components.GnuPlotPanel;
import de.mitavo.ui.moduleworkspace.WidgetGroup;
import de.mitavo.ui.moduleworkspace.action.AddEmblemAction;
import de.mitavo.ui.moduleworkspace.connected.ComPanel;
import de.mitavo.ui.moduleworkspace.connected.ModifiablePanelHelper;
import de.mitavo.ui.moduleworkspace.connected.Slot;
import de.mitavo.ui.visualization.MagneticPendulumVisualizer2D;
import de.mitavo.ui.visualization.PendulumVisualizer;
import de.mitavo.ui.visualization.Voxel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.Kernel;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * The library example: opens the widget named by the first argument in a window, one short case
 * per widget.
 */
public class Example
{
	public static void main(String[] args)
	{
		// Without a name there is nothing to show, so the usage is printed and the program exits
		// with status 1 before any Swing code runs.
		if (args.length == 0)
		{
			System.err.println("usage: Example WIDGET, e.g. SpreadsheetColorChooserPanel");
			System.exit(1);
		}
		// Swing components are built and shown on the event dispatch thread, so create and
		// everything it opens run there.
		SwingUtilities.invokeLater(() -> show(args[0]));
	}

	/**
	 * Shows the widget's case in a frame; a case that opens its own dialog or window returns null.
	 */
	static void show(String name)
	{
		// For an unknown name create throws IllegalArgumentException here, on the event thread,
		// and no frame appears.
		Component c = create(name);
		if (c == null)
			return;
		JFrame f = new JFrame(name);
		// Closing the frame ends the JVM, which also ends the timers that some cases start and
		// never stop.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add(c);
		// pack sizes the frame from the preferred sizes that many cases set on their component.
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Builds the case for a name and returns the component to show, or null for cases that show
	 * their own dialog or window; an unknown name throws IllegalArgumentException.
	 */
	public static Component create(String name)
	{
		switch (name)
		{
			case "SpreadsheetColorChooserPanel":
			{
				JColorChooser chooser = new JColorChooser();
				chooser.addChooserPanel(new SpreadsheetColorChooserPanel());
				// Prints the colour on every selection change, whichever chooser panel made it.
				chooser.getSelectionModel().addChangeListener(e -> System.out.println("colour " + chooser.getColor()));
				return chooser;
			}
			case "Voxel":
			{
				// fly with the number pad keys (8 faster, 2 slower, 4/6 turn, 7/1 up/down) after a click
				BufferedImage map = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
				// Fills a 512 by 512 height map from a broad wave in x and y plus a finer diagonal
				// ripple, around a base of 128.
				for (int y = 0; y < 512; ++y)
					for (int x = 0; x < 512; ++x)
					{
						// At x = 32, y = 0 the first term is 90 * sin(pi/2) * cos(0) = 90 and the
						// ripple is 30 * sin(pi) = 0, so v = 218. The sum ranges from 128 - 120 =
						// 8 to 128 + 120 = 248.
						double v = 128 + 90 * Math.sin(x * Math.PI / 64) * Math.cos(y * Math.PI / 128) + 30 * Math.sin((x + y) * Math.PI / 32);
						// The level is clamped to 0..255 and multiplied by 0x010101, which copies
						// it into red, green and blue alike, so 218 becomes the grey 0xDADADA.
						map.setRGB(x, y, Math.max(0, Math.min(255, (int) v)) * 0x010101);
					}
				Voxel voxel = new Voxel();
				voxel.setMap(map, null);
				try
				{
					// init declares IOException; it is rethrown unchecked because create declares
					// no checked exceptions.
					voxel.init();
				}
				catch (IOException e)
				{
					throw new IllegalStateException(e);
				}
				voxel.setPreferredSize(new Dimension(640, 400));
				return voxel;
			}
			case "PendulumVisualizer":
			{
				PendulumVisualizer pv = new PendulumVisualizer();
				// The start time is taken once, so the animation's clock counts from when the case
				// was built, not from the first tick.
				long start = System.currentTimeMillis();
				new Timer(30, e -> {
					double t = (System.currentTimeMillis() - start) / 1000.0;
					// The two angles swing sinusoidally at different rates and phases; every 30 ms
					// both arm ends are recomputed from the elapsed seconds.
					double a1 = 0.8 * Math.sin(t * 2.0), a2 = 1.2 * Math.sin(t * 3.1 + 1);
					Point2D p1 = new Point2D.Double(150 * Math.sin(a1), 150 * Math.cos(a1));
					// The second point is the first arm's end plus a 120-long arm at angle a2, so
					// the arms are chained. At t = 0, a1 = 0 gives p1 = (0, 150), and a2 = 1.2 *
					// sin(1) ≈ 1.01 puts the second end at about (102, 214).
					pv.update(p1, new Point2D.Double(p1.getX() + 120 * Math.sin(a2), p1.getY() + 120 * Math.cos(a2)));
				}).start();
				return pv;
			}
			case "MagneticPendulumVisualizer2D":
			{
				List<MagneticPendulum.Magnet> magnets = new ArrayList<MagneticPendulum.Magnet>();
				// Three magnets spaced evenly on a circle of radius 150: at (150, 0), about (-75,
				// 130) and about (-75, -130).
				for (int i = 0; i < 3; ++i)
					magnets.add(new MagneticPendulum.Magnet(150 * Math.cos(i * 2 * Math.PI / 3), 150 * Math.sin(i * 2 * Math.PI / 3)));
				MagneticPendulumVisualizer2D mv = new MagneticPendulumVisualizer2D(magnets);
				// basin pixels: the nearest magnet, the loop count growing with the distance to it
				for (int y = -300; y < 300; ++y)
					for (int x = -300; x < 300; ++x)
					{
						// Each pixel of the 600 by 600 area centred on the origin gets the index
						// of its nearest magnet. The strict comparison keeps the lower index on a
						// tie, so the origin, 150 from all three, goes to magnet 0.
						int nearest = 0;
						for (int i = 1; i < magnets.size(); ++i)
							if (Point2D.distance(x, y, magnets.get(i).getX(), magnets.get(i).getY()) < Point2D.distance(x, y, magnets.get(nearest).getX(), magnets.get(nearest).getY()))
								nearest = i;
						// The loop count is the distance to that magnet truncated to an int, e.g.
						// 150 at the origin. It is passed together with the magnet index as a
						// Point.
						int count = (int) Point2D.distance(x, y, magnets.get(nearest).getX(), magnets.get(nearest).getY());
						mv.setPixel(x, y, new Point(count, nearest), magnets.size());
					}
				// A one-element array holds the tick count because a lambda may only capture
				// effectively final locals; the array reference is final, its content is not.
				int[] tick = { 0 };
				new Timer(30, e -> {
					double t = tick[0]++ * 0.05;
					// The position spirals inward as the radius 250 shrinks by exp(-t/8); by the
					// last tick, t = 9.95, the radius is about 72.
					mv.update(new Point2D.Double(250 * Math.exp(-t / 8) * Math.cos(t * 1.3), 250 * Math.exp(-t / 8) * Math.sin(t * 1.7)));
					// The test follows the increment, so the timer stops during its 200th run and
					// the image is written exactly once.
					if (tick[0] == 200)
					{
						((Timer) e.getSource()).stop();
						try
						{
							mv.writeImage();
							System.out.println("PNG written to the temporary directory");
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
				}).start();
				// The frame shows the visualizer's component, not the visualizer object.
				return mv.getComponent();
			}
			case "ShellScriptEditor":
			{
				// text between the two marker lines cannot be edited
				ShellScriptEditor editor = new ShellScriptEditor("# BEGIN PROTECTED", "# END PROTECTED", false);
				// The marker lines are part of the text, so only the set -e line lies between
				// them.
				editor.getTextField().setText("#!/bin/bash\n# BEGIN PROTECTED\nset -e\n# END PROTECTED\nfor f in *.txt; do\n\techo \"$f\"\ndone\n");
				// After setText the caret is at the end; it is moved back so the start of the
				// script shows.
				editor.getTextField().setCaretPosition(0);
				// The search panel is bound to the editor but not placed in the layout; only its
				// find actions appear, on the toolbar.
				SearchReplacePanel search = new SearchReplacePanel(editor);
				JToolBar tb = new JToolBar();
				tb.add(editor.getOpenAction());
				tb.add(editor.getAppendAction());
				tb.add(editor.getSaveAsAction());
				tb.add(search.getFindAction());
				tb.add(search.getFindNextAction());
				tb.add(search.getFindPreviousAction());
				JPanel p = new JPanel(new BorderLayout());
				p.add(tb, BorderLayout.NORTH);
				p.add(editor);
				p.setPreferredSize(new Dimension(700, 450));
				return p;
			}
			case "SpellCheckerHighlighter":
			{
				JTextArea area = new JTextArea(12, 50);
				// The highlighter is given the area it checks and is then installed as that area's
				// highlighter.
				SpellCheckerHighlighter highlighter = new SpellCheckerHighlighter(Color.red, area);
				area.setHighlighter(highlighter);
				area.setText("Type some text here and misspelt wrods\nwill be undrlined as you go.\n");
				JToolBar tb = new JToolBar();
				tb.add(highlighter.getPerformCheckAction());
				JPanel p = new JPanel(new BorderLayout());
				p.add(tb, BorderLayout.NORTH);
				p.add(new JScrollPane(area));
				return p;
			}
			case "RoundInstrument":
			{
				// one instrument: DefaultDigit on the main scale, SimpleDigit on the sub-dial,
				// FillDigit on the wrapped instrument, and every decoration
				RoundInstrument ri = new RoundInstrument();
				ri.setPreferredSize(new Dimension(520, 520));
				RoundInstrument wrapped = new RoundInstrument();
				wrapped.setDigit(new FillDigit(new float[] {0f, 1f}, new Color[] {Color.green, Color.red}));
				RoundInstrumentWrapperDecoration wrapper = new RoundInstrumentWrapperDecoration(wrapped, SwingConstants.SOUTH_EAST);
				wrapper.setSizefactor(0.3);
				SmallRoundInstrumentDecoration small = new SmallRoundInstrumentDecoration(SwingConstants.SOUTH_WEST);
				small.setSizefactor(0.3);
				small.setDigit(new SimpleDigit(Color.blue));
				KnobCircleGauge knob = new KnobCircleGauge();
				KnobCircleGaugeDecorationWrapper knobWrapper = new KnobCircleGaugeDecorationWrapper(knob, SwingConstants.SOUTH);
				knobWrapper.setSizefactor(0.25);
				LedDecoration led = new LedDecoration(0.0);
				TextListDecoration lines = new TextListDecoration(SwingConstants.LEFT);
				lines.addLine("R1");
				lines.addLine("km/h");
				TextDecorationListDecoration texts = new TextDecorationListDecoration(SwingConstants.RIGHT);
				texts.setInverse(true);
				TextDecoration valueText = new TextDecoration("value 0");
				TextDecoration ledText = new TextDecoration("LED off");
				texts.add(valueText);
				texts.add(ledText);
				RollingNumberTextDecoration rolling = new RollingNumberTextDecoration(SwingConstants.CENTER);
				rolling.setMinimumDigits(3);
				rolling.setOpaque(true);
				ri.addDecoration(wrapper);
				ri.addDecoration(small);
				ri.addDecoration(knobWrapper);
				ri.addDecoration(led);
				ri.addDecoration(lines);
				ri.addDecoration(texts);
				ri.addDecoration(rolling);
				// The slider runs 0..1000 and is divided by 10, giving 0..100 in steps of 0.1;
				// position 537 gives 53.7.
				JSlider slider = new JSlider(0, 1000, 0);
				slider.addChangeListener(e -> {
					double v = slider.getValue() / 10.0;
					ri.setValue(v);
					wrapped.setValue(v);
					// The sub-dial gets the same fraction of its own maximum, so 53.7 sets it to
					// 53.7 percent of small.getMax().
					small.setValue(v * small.getMax() / 100);
					knob.setValue(v);
					// The LED lights only strictly above 50, so 50.0 is off and 50.1 is on.
					led.setSwitchedOn(v > 50);
					rolling.setValue(v);
					valueText.setText("value " + v);
					// Read after setSwitchedOn, so the text always matches the new LED state.
					ledText.setText(led.isSwitchedOn() ? "LED on" : "LED off");
				});
				// the odometer counts on by itself
				RollingNumberTextDecoration odometer = new RollingNumberTextDecoration();
				odometer.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
				odometer.setMinimumDigits(4);
				odometer.setOpaque(true);
				odometer.setDrawVerticalSeparators(true);
				odometer.setValue(95);
				// Every 40 ms the odometer rises by 0.037, which over 25 ticks is about 0.93 per
				// second, starting from 95.
				new Timer(40, e -> odometer.changeValueBy(0.037)).start();
				JPanel odo = new JPanel();
				// Only the component from createComponentWithFractions is placed; the odometer
				// object itself is added to no panel.
				odo.add(odometer.createComponentWithFractions());
				JPanel p = new JPanel(new BorderLayout());
				p.add(odo, BorderLayout.NORTH);
				p.add(ri, BorderLayout.CENTER);
				p.add(slider, BorderLayout.SOUTH);
				return p;
			}
			case "ModuleWidget":
			{
				// A null layout leaves the positions to setLocation and the worker, so the panel
				// needs an explicit preferred size.
				JPanel workspace = new JPanel(null);
				workspace.setPreferredSize(new Dimension(760, 400));
				WidgetWorker worker = new WidgetWorker(workspace);
				// A LinkedHashMap keeps insertion order, so the modules list built from its keys
				// holds A to D in that order.
				Map<ModuleWidget, PortPanel> ports = new LinkedHashMap<ModuleWidget, PortPanel>();
				// Top-left corners of the four modules, in workspace pixels.
				int[][] at = { { 40, 60 }, { 220, 160 }, { 420, 90 }, { 600, 220 } };
				for (int i = 0; i < at.length; i++)
				{
					ModuleWidget m = new ModuleWidget();
					// 'A' + i names the modules A to D.
					m.setName("Module " + (char) ('A' + i));
					m.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
					m.add(new JLabel(m.getName(), SwingConstants.CENTER), BorderLayout.NORTH);
					PortPanel p = new PortPanel(m);
					m.add(p);
					// Each module starts with the ports in, out and clock, added through the same
					// command the buttons use.
					for (String port : new String[] { "in", "out", "clock" })
						p.command("add", port);
					m.setLocation(at[i][0], at[i][1]);
					worker.addWidget(m);
					ports.put(m, p);
				}
				List<ModuleWidget> modules = new ArrayList<ModuleWidget>(ports.keySet());
				// Modules C and D, at indices 2 and 3, are grouped, and the group is added as a
				// widget of its own.
				WidgetGroup group = new WidgetGroup(modules.get(2), modules.get(3));
				group.setName("Group C+D");
				worker.addWidget(group);
				worker.addWidgetWorkerListener(new WidgetWorkerListener()
				{
					public void updateGfx(WidgetWorkerEvent e)
					{
						ModuleWidget w = e.getWidget();
						// Printed with the widget's current position whenever the worker reports a
						// graphics update for it.
						System.out.println(w.getName() + " at " + w.getX() + "," + w.getY());
					}

					public void repaintGfx(WidgetWorkerEvent e)
					{
						// Selected modules get a red border and all others black; each repaint
						// event recolours all four.
						for (ModuleWidget m : modules)
							m.setBorder(BorderFactory.createLineBorder(worker.getSelectedModules().contains(m) ? Color.RED : Color.BLACK, 2));
					}

					public void addWidget(WidgetWorkerEvent e)
					{
					}

					public void removeWidget(WidgetWorkerEvent e)
					{
					}
				});
				// The same empty selection event is sent at start and on every press on the
				// workspace background.
				worker.organizedWidget(new WidgetOrganizationSelectEvent(new ModuleWidget[0], true));
				workspace.addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent e)
					{
						worker.organizedWidget(new WidgetOrganizationSelectEvent(new ModuleWidget[0], true));
					}
				});
				JPanel align = new JPanel(new GridLayout(1, 0));
				for (Alignment a : Alignment.values())
				{
					// The label is the constant's name without its first six characters, in lower
					// case; a name shorter than six characters would throw
					// StringIndexOutOfBoundsException.
					JButton b = new JButton(a.name().substring(6).toLowerCase());
					b.addActionListener(e -> worker.organizedWidget(new WidgetOrganizationAlignmentEvent(b, a)));
					align.add(b);
				}
				// The port commands act on the first selected module, else on module A.
				JPanel portControls = new JPanel();
				JTextField portName = new JTextField("clock", 8);
				portControls.add(portName);
				for (String command : new String[] { "add", "hide", "unhide", "remove", "locate", "reverse" })
				{
					JButton b = new JButton(command);
					// The target module and the port name are both read when the button is
					// pressed, so the command follows the current selection and text.
					b.addActionListener(e -> ports.get(target(worker, modules)).command(command, portName.getText()));
					portControls.add(b);
				}
				// Reset goes to the same target module as the other port commands.
				portControls.add(new JButton(new ResetAction("reset order", () -> ports.get(target(worker, modules)).reset())));
				URL emblem = ResourceLoader.getResource("toolbarButtonGraphics/general/Information16.gif");
				JButton on = new JButton(new AddEmblemAction(emblem, modules.get(0)));
				on.setText("emblem A on");
				JButton off = new JButton(new AddEmblemAction(null, modules.get(0)));
				off.setText("emblem A off");
				portControls.add(on);
				portControls.add(off);
				JPanel controls = new JPanel(new GridLayout(2, 1));
				controls.add(align);
				controls.add(portControls);
				JPanel rv = new JPanel(new BorderLayout());
				rv.add(workspace);
				rv.add(controls, BorderLayout.SOUTH);
				return rv;
			}
			case "AbstractInfoDialog":
			{
				// Shows the message and returns null, so show opens no frame; the same holds for
				// every case below that returns null.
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
				// Prints the button code with which the dialog was closed.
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
				// Only the length of the chosen password is printed, never its text; null means
				// none was defined.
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
				// root and admin are the forbidden words for the typed name.
				System.out.println("name " + d.showDialog(new String[] {"root", "admin"}));
				d.dispose();
				return null;
			}
			case "ProgressInfoDialog":
			case "OkCancelProgressDialog":
			{
				List<String> steps = Arrays.asList("connect", "download", "verify", "unpack", "install", "clean up");
				// One block serves both names: info decides which dialog is made, the other
				// variable stays null, and every later use of either is guarded by the same flag.
				boolean info = name.equals("ProgressInfoDialog");
				ProgressInfoDialog pid = info ? ProgressInfoDialog.create(null, "Progress", steps) : null;
				OkCancelProgressDialog ocpd = info ? null : OkCancelProgressDialog.create(null, "Progress", steps);
				int[] n = {0};
				// The timer is made without a listener and given one afterwards, because the
				// listener stops t and a lambda cannot refer to a variable from within its own
				// initializer.
				Timer t = new Timer(700, null);
				t.addActionListener(e -> {
					n[0]++;
					// In the info variant the third step is reported as failed; the others advance
					// normally.
					if (info && n[0] == 3)
						pid.advanceWithFailure();
					else if (info)
						pid.advance();
					else
						ocpd.advance();
					// With six steps the timer stops after its sixth run, one advance per step.
					if (n[0] == steps.size())
						t.stop();
				});
				// The timer starts before the dialog is shown, since the show calls below may not
				// return until the dialog closes.
				t.start();
				if (info) {
					pid.setVisible(true);
				} else {
					ocpd.showDialog();
					System.out.println("cancelled " + ocpd.isCancelled());
				}
				// Also stops the timer when the dialog closed before all steps ran; stopping a
				// stopped timer does nothing.
				t.stop();
				return null;
			}
			case "OkCancelProgressMonitor":
			{
				OkCancelProgressMonitor m = OkCancelProgressMonitor.create(null, "Working", 500, "Copying files");
				// Twenty units, one per tick, so a full run takes about four seconds at 200 ms per
				// tick.
				m.setMaximum(20);
				int[] n = {0};
				Timer t = new Timer(200, null);
				t.addActionListener(e -> {
					m.setValue(++n[0]);
					m.setString(n[0] + " of 20 files");
					// Ends on the last file or as soon as cancelling is seen, whichever comes
					// first, and closes the monitor in both cases.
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
				// With automatic resizing off, the 20 columns keep their widths and the table
				// grows wider than the 400-pixel viewport, so there is something to scroll while
				// reordering.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// Built only for its effect on the table; no reference is kept.
				new JTableColumnReorderingAutoScroller(table);
				JScrollPane sp = new JScrollPane(table);
				sp.setPreferredSize(new Dimension(400, 150));
				return sp;
			}
			case "JToolBarCustomizer":
			{
				JToolBar bar = new JToolBar();
				// A null entry becomes a separator. Each name also names its icon, so Save loads
				// toolbarButtonGraphics/general/Save16.gif.
				for (String a : new String[] {"New", "Open", "Save", null, "Cut", "Copy", "Paste"}) {
					if (a == null) {
						bar.addSeparator();
						continue;
					}
					bar.add(new AbstractAction(a, ResourceLoader.getIcon("toolbarButtonGraphics/general/" + a + "16.gif")) {
						public void actionPerformed(ActionEvent e) {
							System.out.println(getValue(NAME));
						}
					});
				}
				JToolBarCustomizer customizer = new JToolBarCustomizer(bar);
				// Save and Load share this file in the temporary directory; a Load before any Save
				// prints a FileNotFoundException.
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
						// The subclass supplies the splash image by setting img in createImages.
						img = ResourceLoader.getIcon("de/brisarel/ressources/gfx/weather/48px-Weather-clear.svg.png");
					}
				};
				String[] steps = {"Reading settings...", "Opening database...", "Starting..."};
				int[] n = {0};
				Timer t = new Timer(1000, null);
				t.addActionListener(e -> {
					// The first three ticks post the three status texts, one per second; the
					// fourth stops the timer and destroys the splash.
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
				// The watcher follows the area's document with a limit of 20 and holds the scroll
				// pane as its watched component, so returning the watcher alone shows both.
				TextLengthWatcher watcher = new TextLengthWatcher(area.getDocument(), 20);
				watcher.setWatchedComponent(new JScrollPane(area));
				return watcher;
			}
			case "FlipCalendarPane":
			{
				FlipCalendarPane pane = new FlipCalendarPane();
				pane.setSelectionMode(2);
				// Only Sundays get a decoration, in red and with a note that they cannot be
				// chosen; every other day gets null.
				pane.addDateDecorator((date, font) -> date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? null
					: new DateDecoration(false, null, Color.RED, null, null, "Sundays cannot be chosen"));
				// Prints all selected days whenever the selectedTime property changes.
				pane.addPropertyChangeListener("selectedTime", e -> System.out.println("selected " + formatDays(pane.getSelectedDates())));
				return pane;
			}
			case "CalendarDialog":
			case "TimeDialog":
			{
				// TimeDialog is used through the CalendarDialog type; the (Frame) null cast picks
				// the constructor with a Frame owner.
				CalendarDialog d = name.equals("TimeDialog") ? new TimeDialog((Frame) null, "Date and time") : new CalendarDialog((Frame) null, "Date");
				SortedSet<Calendar> days = d.showDialog(Calendar.getInstance());
				// A null result counts as cancelled.
				System.out.println(days == null ? "cancelled" : "chosen " + formatDays(days));
				return null;
			}
			case "SVGChooserPanel":
			{
				SVGChooserPanel panel = new SVGChooserPanel(svgChooserFolder(), Arrays.asList(
						new ReportingItemSpecification("speed", double.class),
						new ReportingItemSpecification("engine on", boolean.class)));
				GeneralPurposeOkCancelDialog dialog = GeneralPurposeOkCancelDialog.create(null, "SVGChooserPanel");
				// The selection is printed only when the dialog ends with OK.
				if (dialog.showDialog(panel) == JOptionPane.OK_OPTION)
					System.out.println("selected " + panel.getSelected());
				return null;
			}
			case "BeanPropertiesTable":
			{
				// double-click a value to edit it; every change of the bean is printed
				ExampleBean bean = new ExampleBean();
				// Prints the whole bean through its toString after each property change, whether
				// the table or anything else made it.
				bean.addPropertyChangeListener(e -> System.out.println("bean " + bean));
				BeanPropertiesTable table = new BeanPropertiesTable();
				try
				{
					table.setBeanPropertiesModel(new BeanPropertiesModel(bean));
				}
				catch (IntrospectionException ex)
				{
					throw new IllegalStateException(ex);
				}
				return new JScrollPane(table);
			}
			case "BeansUIPanel":
			{
				// the bean's form from InterfaceFactory; every change of the bean is printed
				ExampleBean bean = new ExampleBean();
				bean.addPropertyChangeListener(e -> System.out.println("bean " + bean));
				try
				{
					// fetchInterfaceForBean throws checked exceptions, which are rethrown
					// unchecked as in the other cases.
					return new InterfaceFactory().fetchInterfaceForBean(bean, "ExampleBean");
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex);
				}
			}
			case "FilteringModelEditor":
			{
				// row 0 is the filter row: double-click a cell there and pick a value
				DefaultTableModel data = new DefaultTableModel(new Object[][] {
					{ "alpha", 1, Time.valueOf("08:15:00"), Timestamp.valueOf("2024-05-17 10:00:00") },
					{ "beta", 2, Time.valueOf("12:30:00"), Timestamp.valueOf("2024-05-17 10:00:00") },
					{ "gamma", 1, Time.valueOf("08:15:00"), Timestamp.valueOf("2024-06-01 18:45:30") } },
					new Object[] { "Name", "Count", "Time", "Timestamp" })
				{
					public boolean isCellEditable(int row, int column)
					{
						// Data rows are read-only, so only the filter row, which FilteringModel
						// always makes editable, can be edited.
						return false;
					}
				};
				JTable table = new JTable(new FilteringModel(data));
				// The static greedy flag is false only while this StringCustomizer is created and
				// is set back to true right after, so customizers made later get true.
				StringCustomizer.setGreedy(false);
				table.setDefaultEditor(Object.class, new FilteringModelEditor(new StringCustomizer()));
				StringCustomizer.setGreedy(true);
				return new JScrollPane(table);
			}
			case "GnuPlotPanel":
			{
				// a sine curve in the first graph, two columns of a table in the second; snapshot,
				// SVG export and preferences on the toolbar
				GnuPlotPanel plot = new GnuPlotPanel(1, 2);
				Point2DDataset sine = new Point2DDataset();
				// 101 points, with x from 0 to 10 in steps of 0.1.
				for (int i = 0; i <= 100; i++)
					sine.add(i / 10.0, Math.sin(i / 10.0));
				plot.display(sine, "sin(x)");
				// A new graph is started first, so the table goes into the second graph rather
				// than joining the sine curve.
				plot.newGraph();
				DefaultTableModel table = new DefaultTableModel(new Object[] { "Hour", "Temperature" }, 0)
				{
					public Class<?> getColumnClass(int column)
					{
						// Every column reports Double, which matches the values added below.
						return Double.class;
					}
				};
				double[] temperatures = { 4.5, 3.9, 3.2, 5.8, 9.6, 12.1, 11.4, 8.0, 6.3 };
				// Hours 0, 3, ... 24, one for each temperature.
				for (int i = 0; i < temperatures.length; i++)
					table.addRow(new Object[] { i * 3.0, temperatures[i] });
				plot.display(table, 0, 1, true, "Temperature");
				JToolBar toolBar = new JToolBar();
				// Shows the action text beside the icon on each button.
				toolBar.add(plot.getSnapshotPngAction()).setHideActionText(false);
				toolBar.add(plot.getExportSVGAction()).setHideActionText(false);
				toolBar.add(plot.getPreferencesAction()).setHideActionText(false);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(toolBar, BorderLayout.NORTH);
				panel.add(plot);
				return panel;
			}
			default:
				// Names without a case end here; show lets the exception propagate.
				throw new IllegalArgumentException("no example for " + name);
		}
	}

	private static ModuleWidget target(WidgetWorker worker, List<ModuleWidget> modules)
	{
		// The count is checked first, so the iterator is never asked for an element of an empty
		// selection.
		if (worker.getSelectedModules().getModuleCount() > 0)
			return worker.getSelectedModules().moduleIterator().next();
		return modules.get(0);
	}

	/**
	 * The workspace example's port list of a module: one slot per port name.
	 */
	static class PortPanel extends ComPanel<Slot>
	{
		PortPanel(ModuleWidget widget)
		{
			super(widget);
		}

		protected Slot createSlot()
		{
			// Each new port slot belongs to this panel's widget.
			return new Slot(widget);
		}

		/**
		 * Runs a port command (add, hide, unhide, remove, locate, reverse) and prints the ports.
		 */
		void command(String command, String name)
		{
			switch (command)
			{
				case "add":
					// Adding a name that already exists changes nothing beyond the printout.
					if (!getSortedSlotNames().contains(name))
					{
						Slot slot = generateLabel(name);
						register(name, slot);
						addLabel(slot);
					}
					break;
				case "hide":
					hide(name);
					break;
				case "unhide":
					// unHide is called only for a name that is currently hidden.
					if (getHiddenSlotNames().contains(name))
						unHide(name);
					break;
				case "remove":
					// Removal goes through a helper that identifies the port by a LinkDescription
					// carrying its name.
					new ModifiablePanelHelper<Slot, LinkDescription>(this).removeSlot(new LinkDescription(name));
					break;
				case "locate":
					// The location is null for an unknown name and is then printed as null.
					// Otherwise it is shifted by the panel's offset and the port is highlighted.
					Point at = getSlotLocation(name);
					if (at != null)
					{
						at.translate(getOffset().x, getOffset().y);
						setHighlightedSlot(name);
					}
					System.out.println(widget.getName() + " port " + name + " at " + at);
					break;
				case "reverse":
					List<String> order = getSortedSlotNames();
					Collections.reverse(order);
					// The reversed name list becomes the new sort order.
					setSortOrder(order);
					break;
			}
			// Runs after every command, including names the switch does not know, so the widget
			// always learns of slot changes and the ports are printed.
			widget.slotCountChanged();
			System.out.println(widget.getName() + " ports " + getSortedSlotNames() + ", hidden " + getHiddenSlotNames());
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
				// Insert and remove forward to changedUpdate, so any text change recomputes
				// whether Ok is enabled.
				public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
				public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
				public void changedUpdate(DocumentEvent e) {
					// The old value is null, so the event fires on every edit even when the
					// enabled state is unchanged.
					firePropertyChange(okbuttonstatepropertyname, null, Boolean.valueOf(name.getText().length() > 0));
				}
			});
		}

		public void genericdialogokbuttoncallback()
		{
			System.out.println("name " + name.getText());
			// The name is printed first, then the dialog is told it was acknowledged.
			firePropertyChange(dialogacknowledgedpropertyname, null, Boolean.TRUE);
		}

		public void genericdialogcancelbuttoncallback()
		{
			firePropertyChange(dialogdeclinedpropertyname, null, Boolean.TRUE);
		}
	}

	/**
	 * Writes a folder for the SVGChooserPanel case into a new temporary directory: three numeric
	 * gauges under svg/numeric and two boolean lamps under svg/boolean. The panel renders their
	 * bitmaps beside them, under small and medium.
	 */
	static File svgChooserFolder()
	{
		try
		{
			// Each call makes a new temporary directory; nothing here deletes it.
			File dir = Files.createTempDirectory("svgchooser").toFile();
			String[] colours = { "#2a7fff", "#ff7f2a", "#55d400" };
			// The needle of gauge i is rotated by 60 * i - 60 degrees about the centre: -60, 0 and
			// 60 for the three colours.
			for (int i = 0; i < colours.length; i++)
				writeSVG(new File(dir, "svg/numeric/gauge" + i + ".svg"), "<circle cx='50' cy='50' r='44' fill='none' stroke='"
						+ colours[i] + "' stroke-width='8'/><line x1='50' y1='50' x2='50' y2='14' stroke='black' stroke-width='4'"
						+ " transform='rotate(" + (60 * i - 60) + " 50 50)'/>");
			// Two lamps: a green circle and a red square.
			writeSVG(new File(dir, "svg/boolean/lamp-green.svg"), "<circle cx='50' cy='50' r='40' fill='#33cc33' stroke='black'/>");
			writeSVG(new File(dir, "svg/boolean/lamp-red.svg"), "<rect x='10' y='10' width='80' height='80' fill='#dd2222'/>");
			return dir;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static void writeSVG(File file, String content) throws IOException
	{
		// mkdirs creates svg/numeric and svg/boolean on the first write into each.
		file.getParentFile().mkdirs();
		// Every file gets the same 100 by 100 svg root around its content; writeString writes
		// UTF-8 and replaces any existing file.
		Files.writeString(file.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>" + content + "</svg>");
	}

	/**
	 * The bean of the bean table and form cases: one property of each common type.
	 */
	public static class ExampleBean implements PropertyChangeSender
	{
		public enum Mode { FAST, SAFE }

		/**
		 * Listeners added through the four methods below receive the setters' events through this
		 * support.
		 */
		private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
		private int count = 3;
		private double ratio = 0.5;
		private long size = 1000000L;
		private boolean enabled = true;
		private String name = "example";
		private Mode mode = Mode.FAST;
		private java.sql.Date day = java.sql.Date.valueOf("2024-05-17");
		private Color colour = Color.orange;
		private File file = new File("/tmp");
		/**
		 * A 3 by 3 plus-shaped kernel: five weights of 0.2 that sum to 1, with zero corners.
		 */
		private Kernel kernel = new Kernel(3, 3, new float[] { 0, 0.2f, 0, 0.2f, 0.2f, 0.2f, 0, 0.2f, 0 });

		private void changed(String property, Object old, Object value)
		{
			// PropertyChangeSupport skips the event when old and new are equal and non-null, so
			// setting a property to its current value notifies no one.
			pcs.firePropertyChange(property, old, value);
		}

		public int getCount() { return count; }
		/**
		 * The primitive old and new values are boxed for the event.
		 */
		public void setCount(int v) { int old = count; count = v; changed("count", old, v); }
		public double getRatio() { return ratio; }
		public void setRatio(double v) { double old = ratio; ratio = v; changed("ratio", old, v); }
		public long getSize() { return size; }
		public void setSize(long v) { long old = size; size = v; changed("size", old, v); }
		public boolean isEnabled() { return enabled; }
		public void setEnabled(boolean v) { boolean old = enabled; enabled = v; changed("enabled", old, v); }
		public String getName() { return name; }
		public void setName(String v) { String old = name; name = v; changed("name", old, v); }
		public Mode getMode() { return mode; }
		public void setMode(Mode v) { Mode old = mode; mode = v; changed("mode", old, v); }
		public java.sql.Date getDay() { return day; }
		public void setDay(java.sql.Date v) { java.sql.Date old = day; day = v; changed("day", old, v); }
		public Color getColour() { return colour; }
		public void setColour(Color v) { Color old = colour; colour = v; changed("colour", old, v); }
		public File getFile() { return file; }
		public void setFile(File v) { File old = file; file = v; changed("file", old, v); }
		public Kernel getKernel() { return kernel; }
		public void setKernel(Kernel v) { Kernel old = kernel; kernel = v; changed("kernel", old, v); }

		public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
		public void addPropertyChangeListener(String name, PropertyChangeListener l) { pcs.addPropertyChangeListener(name, l); }
		public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
		public void removePropertyChangeListener(String name, PropertyChangeListener l) { pcs.removePropertyChangeListener(name, l); }

		public String toString()
		{
			// The kernel is shown only by its size, e.g. 3x3.
			return "count=" + count + " ratio=" + ratio + " size=" + size + " enabled=" + enabled + " name=" + name + " mode=" + mode
				+ " day=" + day + " colour=" + colour + " file=" + file + " kernel=" + kernel.getWidth() + "x" + kernel.getHeight();
		}
	}
}
