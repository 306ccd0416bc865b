package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;

import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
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
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}
}
