package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;

import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import de.brisarel.ui.text.SearchReplacePanel;
import de.brisarel.ui.text.ShellScriptEditor;
import de.brisarel.ui.text.spelling.swing.SpellCheckerHighlighter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import de.brisarel.ui.components.KnobCircleGauge;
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
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import de.brisarel.ui.moduleworkspace.LinkDescription;
import de.brisarel.ui.moduleworkspace.ModuleWidget;
import de.brisarel.ui.moduleworkspace.WidgetWorker;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationAlignmentEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetOrganizationSelectEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerEvent;
import de.brisarel.ui.moduleworkspace.event.WidgetWorkerListener;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.lang.Alignment;
import de.brisarel.util.pattern.command.ResetAction;
import de.mitavo.ui.moduleworkspace.WidgetGroup;
import de.mitavo.ui.moduleworkspace.action.AddEmblemAction;
import de.mitavo.ui.moduleworkspace.connected.ComPanel;
import de.mitavo.ui.moduleworkspace.connected.ModifiablePanelHelper;
import de.mitavo.ui.moduleworkspace.connected.Slot;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import de.brisarel.ui.components.SVGChooserPanel;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.util.lang.ReportingItemSpecification;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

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
			case "ShellScriptEditor":
			{
				// text between the two marker lines cannot be edited
				ShellScriptEditor editor = new ShellScriptEditor("# BEGIN PROTECTED", "# END PROTECTED", false);
				editor.getTextField().setText("#!/bin/bash\n# BEGIN PROTECTED\nset -e\n# END PROTECTED\nfor f in *.txt; do\n\techo \"$f\"\ndone\n");
				editor.getTextField().setCaretPosition(0);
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
				ri.setPreferredSize(new java.awt.Dimension(520, 520));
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
				JSlider slider = new JSlider(0, 1000, 0);
				slider.addChangeListener(e -> {
					double v = slider.getValue() / 10.0;
					ri.setValue(v);
					wrapped.setValue(v);
					small.setValue(v * small.getMax() / 100);
					knob.setValue(v);
					led.setSwitchedOn(v > 50);
					rolling.setValue(v);
					valueText.setText("value " + v);
					ledText.setText(led.isSwitchedOn() ? "LED on" : "LED off");
				});
				// the odometer counts on by itself
				RollingNumberTextDecoration odometer = new RollingNumberTextDecoration();
				odometer.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
				odometer.setMinimumDigits(4);
				odometer.setOpaque(true);
				odometer.setDrawVerticalSeparators(true);
				odometer.setValue(95);
				new Timer(40, e -> odometer.changeValueBy(0.037)).start();
				JPanel odo = new JPanel();
				odo.add(odometer.createComponentWithFractions());
				JPanel p = new JPanel(new BorderLayout());
				p.add(odo, BorderLayout.NORTH);
				p.add(ri, BorderLayout.CENTER);
				p.add(slider, BorderLayout.SOUTH);
				return p;
			}
			case "ModuleWidget":
			{
				JPanel workspace = new JPanel(null);
				workspace.setPreferredSize(new Dimension(760, 400));
				WidgetWorker worker = new WidgetWorker(workspace);
				Map<ModuleWidget, PortPanel> ports = new LinkedHashMap<ModuleWidget, PortPanel>();
				int[][] at = { { 40, 60 }, { 220, 160 }, { 420, 90 }, { 600, 220 } };
				for (int i = 0; i < at.length; i++)
				{
					ModuleWidget m = new ModuleWidget();
					m.setName("Module " + (char) ('A' + i));
					m.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
					m.add(new JLabel(m.getName(), SwingConstants.CENTER), BorderLayout.NORTH);
					PortPanel p = new PortPanel(m);
					m.add(p);
					for (String port : new String[] { "in", "out", "clock" })
						p.command("add", port);
					m.setLocation(at[i][0], at[i][1]);
					worker.addWidget(m);
					ports.put(m, p);
				}
				List<ModuleWidget> modules = new ArrayList<ModuleWidget>(ports.keySet());
				WidgetGroup group = new WidgetGroup(modules.get(2), modules.get(3));
				group.setName("Group C+D");
				worker.addWidget(group);
				worker.addWidgetWorkerListener(new WidgetWorkerListener()
				{
					public void updateGfx(WidgetWorkerEvent e)
					{
						ModuleWidget w = e.getWidget();
						System.out.println(w.getName() + " at " + w.getX() + "," + w.getY());
					}

					public void repaintGfx(WidgetWorkerEvent e)
					{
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
					b.addActionListener(e -> ports.get(target(worker, modules)).command(command, portName.getText()));
					portControls.add(b);
				}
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
			case "SVGChooserPanel":
			{
				SVGChooserPanel panel = new SVGChooserPanel(svgChooserFolder(), Arrays.asList(
						new ReportingItemSpecification("speed", double.class),
						new ReportingItemSpecification("engine on", boolean.class)));
				GeneralPurposeOkCancelDialog dialog = GeneralPurposeOkCancelDialog.create(null, "SVGChooserPanel");
				if (dialog.showDialog(panel) == 0)
					System.out.println("selected " + panel.getSelected());
				return null;
			}
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}

	private static ModuleWidget target(WidgetWorker worker, List<ModuleWidget> modules)
	{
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
					if (getHiddenSlotNames().contains(name))
						unHide(name);
					break;
				case "remove":
					new ModifiablePanelHelper<Slot, LinkDescription>(this).removeSlot(new LinkDescription(name));
					break;
				case "locate":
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
					setSortOrder(order);
					break;
			}
			widget.slotCountChanged();
			System.out.println(widget.getName() + " ports " + getSortedSlotNames() + ", hidden " + getHiddenSlotNames());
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
			File dir = Files.createTempDirectory("svgchooser").toFile();
			String[] colours = { "#2a7fff", "#ff7f2a", "#55d400" };
			for (int i = 0; i < colours.length; i++)
				writeSVG(new File(dir, "svg/numeric/gauge" + i + ".svg"), "<circle cx='50' cy='50' r='44' fill='none' stroke='"
						+ colours[i] + "' stroke-width='8'/><line x1='50' y1='50' x2='50' y2='14' stroke='black' stroke-width='4'"
						+ " transform='rotate(" + (60 * i - 60) + " 50 50)'/>");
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
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>" + content + "</svg>");
	}
}
