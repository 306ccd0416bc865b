/*
 * Tests the customizer widgets one by one. Each form customizer is built on a property descriptor
 * and a bean, and the test then checks what reaches the bean after Enter, focus loss, selection or
 * a dialog answer. Table customizers are driven through their editor and renderer methods alone.
 * answerDialog and whenShown start a polling thread before the action that opens a dialog. Once
 * that dialog shows, the thread changes its content and presses Ok or Cancel on the event thread.
 */
package de.brisarel.ui.beans.customizerwidgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.model.combobox.ISO3166Country;
import de.brisarel.ui.Example.ExampleBean;
import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.combobox.ISO3166CountryCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.ColorCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.DimensionCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.FontCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.image.KernelCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.io.FileCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.math.BigDecimalCustomizer;
import de.brisarel.model.table.ColorGradientTableModel;
import de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.table.ColorGradientTableModelCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.sql.TimeCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.sql.TimestampCustomizer;
import de.brisarel.ui.components.ColorGradientPanel;
import de.brisarel.ui.datechooser.FlipCalendarPane;
import de.brisarel.ui.dialog.AbstractOkCancelDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.Kernel;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class CustomizersTest
{
	/** Properties the example bean lacks. */
	public static class MoreBean
	{
		private BigDecimal amount;
		private char[] password;
		private ISO3166Country country;
		/**
		 * home starts as FR, so its customizer has a value to begin with.
		 */
		private ISO3166Country home = new ISO3166Country("FR");
		private Font font = new Font("Dialog", Font.PLAIN, 12);
		private Dimension dimension = new Dimension(4, 3);
		private Time at;
		private Timestamp stamp;
		/**
		 * Starts as the TERRA3 gradient; the form test keeps this instance to compare against.
		 */
		private ColorGradientTableModel gradient = new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3);

		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal v) { amount = v; }
		public char[] getPassword() { return password; }
		public void setPassword(char[] v) { password = v; }
		public ISO3166Country getCountry() { return country; }
		public void setCountry(ISO3166Country v) { country = v; }
		public ISO3166Country getHome() { return home; }
		public void setHome(ISO3166Country v) { home = v; }
		public Font getFont() { return font; }
		public void setFont(Font v) { font = v; }
		public Dimension getDimension() { return dimension; }
		public void setDimension(Dimension v) { dimension = v; }
		public Time getAt() { return at; }
		public void setAt(Time v) { at = v; }
		public Timestamp getStamp() { return stamp; }
		public void setStamp(Timestamp v) { stamp = v; }
		public ColorGradientTableModel getGradient() { return gradient; }
		public void setGradient(ColorGradientTableModel v) { gradient = v; }
		/**
		 * No setter, so fixedMode is a read-only property.
		 */
		public ExampleBean.Mode getFixedMode() { return ExampleBean.Mode.SAFE; }
	}

	private static PropertyDescriptor pd(String name, Class<?> cls) throws Exception
	{
		// The two-argument PropertyDescriptor constructor demands a setter and fails for
		// fixedMode, so that name gets the getter alone and a null write method.
		return name.equals("fixedMode") ? new PropertyDescriptor(name, cls, "getFixedMode", null) : new PropertyDescriptor(name, cls);
	}

	private static JTextField field(java.awt.Component c)
	{
		return ExampleTest.find(c, JTextField.class).get(0);
	}

	private static void type(JTextField f, String keys) throws Exception
	{
		// Each character is inserted on its own through the document, so any document filter
		// judges every key.
		for (char k : keys.toCharArray())
			f.getDocument().insertString(f.getDocument().getLength(), String.valueOf(k), null);
	}

	/**
	 * Presses Ok (or Cancel) in the next Ok/Cancel dialog that shows, after changing its content
	 * on the event thread.
	 */
	public static void answerDialog(boolean ok, Consumer<Window> change)
	{
		// The button text comes from the same resource bundle as the dialog's actions, so the
		// match holds in any locale the bundle supplies.
		String button = ResourceBundle.getBundle("de.brisarel.ui.i18n").getString(ok ? "AbstractOkCancelDialog.okAction.name" : "AbstractOkCancelDialog.cancelAction.name");
		whenShown(w -> w instanceof AbstractOkCancelDialog, w -> {
			change.accept(w);
			// If no button has that text, get() throws on the event thread and nothing is pressed.
			ExampleTest.find(w, JButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
		});
	}

	/** Runs act on the event thread for the first showing window that which accepts. */
	private static void whenShown(Predicate<Window> which, Consumer<Window> act)
	{
		// The daemon thread polls every 25 ms for at most 1200 rounds, about 30 seconds, then
		// gives up silently; being a daemon, it never keeps the JVM alive.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 1200; i++)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && which.test(w))
					{
						// Only the first showing window that matches is handled, and act runs on
						// the event thread, not on the polling thread.
						SwingUtilities.invokeLater(() -> act.accept(w));
						return;
					}
				try
				{
					Thread.sleep(25);
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the polling without acting.
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	void numberFieldsWriteOnEnterAndGreedyOnesOnFocusLoss() throws Exception
	{
		ExampleBean bean = new ExampleBean();
		longCustomizer size = new longCustomizer(pd("size", ExampleBean.class), bean, true, "size");
		// The bean's size shows as 1,000,000 with the grouping separator of the default locale.
		assertEquals("1,000,000".replace(',', java.text.DecimalFormatSymbols.getInstance().getGroupingSeparator()), size.getText());
		field(size).setText("");
		// The letter is refused, so "12a34" becomes 1234, and postActionEvent stands for Enter.
		type(field(size), "12a34");
		field(size).postActionEvent();
		assertEquals(1234L, bean.getSize());

		intCustomizer count = new intCustomizer(pd("count", ExampleBean.class), bean, true, "count");
		type(field(count), "9");
		// Appending 9 gives 39, so the field first shows 3; a greedy customizer writes on focus
		// loss without Enter.
		count.focusLost(null);
		assertEquals(39, bean.getCount());

		// The greedy flag is static and is read when a customizer is built; it is set back to true
		// at once so later customizers stay greedy.
		StringCustomizer.setGreedy(false);
		intCustomizer lazy = new intCustomizer(pd("count", ExampleBean.class), bean, true, "count");
		StringCustomizer.setGreedy(true);
		type(field(lazy), "1");
		lazy.focusLost(null);
		// The non-greedy customizer ignores focus loss, so the bean keeps 39.
		assertEquals(39, bean.getCount());
	}

	@Test
	void tableNumberEditorsReturnTheirType()
	{
		JTable table = new JTable(1, 1);
		shortCustomizer s = new shortCustomizer();
		s.getTableCellEditorComponent(table, (short) 12, false, 0, 0);
		// The value must be a Short: a boxed Integer 12 would not equal it.
		assertEquals((short) 12, s.getCellEditorValue());
		BigDecimalCustomizer b = new BigDecimalCustomizer();
		b.getTableCellEditorComponent(table, new BigDecimal("1234.56789"), false, 0, 0);
		// compareTo ignores scale, which BigDecimal.equals does not.
		assertEquals(0, new BigDecimal("1234.56789").compareTo((BigDecimal) b.getCellEditorValue()));
		b.setText("");
		// Empty text yields null rather than zero.
		assertNull(b.getCellEditorValue());
		// a null cell renders empty
		assertEquals("", ((JLabel) new longCustomizer().getTableCellRendererComponent(table, null, false, false, 0, 0)).getText());
	}

	@Test
	void textBooleanAndEnumCustomizersWriteTheBean() throws Exception
	{
		ExampleBean bean = new ExampleBean();
		StringCustomizer name = new StringCustomizer(pd("name", ExampleBean.class), bean, true, "name");
		field(name).setText("changed");
		field(name).postActionEvent();
		assertEquals("changed", bean.getName());

		booleanCustomizer enabled = new booleanCustomizer(pd("enabled", ExampleBean.class), bean, true, "enabled");
		bean.setEnabled(false);
		// The checkbox follows a change made to the bean after the customizer was built.
		assertTrue(!ExampleTest.find(enabled, javax.swing.JCheckBox.class).get(0).isSelected());

		// a read-only enum shows its value in the label
		enumCustomizer fixed = new enumCustomizer(pd("fixedMode", MoreBean.class), new MoreBean(), true, "fixedMode");
		assertEquals("SAFE", ExampleTest.find(fixed, JLabel.class).get(0).getText());
		// and so does a form that may not edit it, when the bean changes
		enumCustomizer shown = new enumCustomizer(pd("mode", ExampleBean.class), bean, false, "mode");
		bean.setMode(ExampleBean.Mode.SAFE);
		assertEquals("SAFE", ExampleTest.find(shown, JLabel.class).get(0).getText());

		// a table editor offers the constants of the edited value's enum
		enumCustomizer table = new enumCustomizer();
		JComboBox cb = (JComboBox) table.getTableCellEditorComponent(new JTable(1, 1), ExampleBean.Mode.FAST, false, 0, 0);
		// The combo lists the three constants of the edited value's enum; index 2 is SAFE.
		assertEquals(3, cb.getItemCount());
		cb.setSelectedIndex(2);
		assertEquals(ExampleBean.Mode.SAFE, table.getCellEditorValue());
	}

	@Test
	void passwordAndCountryCustomizersWriteTheBean() throws Exception
	{
		MoreBean bean = new MoreBean();
		chararrayCustomizer pw = new chararrayCustomizer(pd("password", MoreBean.class), bean, true, "password");
		JPasswordField f = ExampleTest.find(pw, JPasswordField.class).get(0);
		f.setText("secret");
		f.postActionEvent();
		assertArrayEquals("secret".toCharArray(), bean.getPassword());

		ISO3166CountryCustomizer country = new ISO3166CountryCustomizer(pd("country", MoreBean.class), bean, true, "country");
		ExampleTest.find(country, JComboBox.class).get(0).setSelectedItem(new ISO3166Country("DE"));
		assertEquals("DE", bean.getCountry().getCode());
		// a second country property keeps its own choice and leaves the first one's alone
		ISO3166CountryCustomizer home = new ISO3166CountryCustomizer(pd("home", MoreBean.class), bean, true, "home");
		ExampleTest.find(home, JComboBox.class).get(0).setSelectedItem(new ISO3166Country("IT"));
		// Choosing IT for home leaves country at DE, so the two customizers hold separate choices.
		assertEquals("DE", bean.getCountry().getCode());
		assertEquals("IT", bean.getHome().getCode());
	}

	@Test
	void dialogCustomizersWriteOnOkOnly() throws Exception
	{
		ExampleBean bean = new ExampleBean();
		MoreBean more = new MoreBean();
		ColorCustomizer colour = new ColorCustomizer(pd("colour", ExampleBean.class), bean, true, "colour");
		Consumer<Window> blue = w -> ExampleTest.find(w, JColorChooser.class).get(0).setColor(Color.blue);
		// Cancel leaves the bean's orange; only the Ok round writes blue.
		answerDialog(false, blue);
		colour.actionPerformed(null);
		assertEquals(Color.orange, bean.getColour());
		answerDialog(true, blue);
		colour.actionPerformed(null);
		assertEquals(Color.blue, bean.getColour());

		DimensionCustomizer dim = new DimensionCustomizer(pd("dimension", MoreBean.class), more, true, "dimension");
		answerDialog(true, w -> ExampleTest.find(w, JSpinner.class).get(0).setValue(8));
		dim.actionPerformed(null);
		// The first spinner is the width: 4 by 3 becomes 8 by 3.
		assertEquals(new Dimension(8, 3), more.getDimension());

		FontCustomizer font = new FontCustomizer(pd("font", MoreBean.class), more, true, "font");
		answerDialog(true, w -> ExampleTest.find(w, JSpinner.class).get(0).setValue(20));
		font.actionPerformed(null);
		assertEquals(20, more.getFont().getSize());
		// Only the size changes; the style stays plain.
		assertEquals(Font.PLAIN, more.getFont().getStyle());

		// the kernel grows around its origin to the width set with the slider
		KernelCustomizer kernel = new KernelCustomizer(pd("kernel", ExampleBean.class), bean, true, "kernel");
		answerDialog(true, w -> ExampleTest.find(w, JSlider.class).get(0).setValue(5));
		kernel.actionPerformed(null);
		Kernel k = bean.getKernel();
		assertEquals(5, k.getWidth());
		assertEquals(3, k.getHeight());
		// Kernel data is row-major with width 5, so elements 5 to 9 are the middle of three rows:
		// 0, then three fifths, then 0 on the edges.
		assertArrayEquals(new float[] { 0, 0.2f, 0.2f, 0.2f, 0 }, java.util.Arrays.copyOfRange(k.getKernelData(null), 5, 10));
	}

	@Test
	void fileCustomizerWritesTypedPathAndClearsOnBlank() throws Exception
	{
		ExampleBean bean = new ExampleBean();
		FileCustomizer file = new FileCustomizer(pd("file", ExampleBean.class), bean, true, "file");
		field(file).setText("/etc/hosts");
		field(file).postActionEvent();
		assertEquals(new File("/etc/hosts"), bean.getFile());
		// the chooser button, cancelled, keeps the file
		whenShown(w -> !ExampleTest.find(w, JFileChooser.class).isEmpty(), w -> ExampleTest.find(w, JFileChooser.class).get(0).cancelSelection());
		ExampleTest.find(file, JButton.class).get(0).doClick();
		assertEquals(new File("/etc/hosts"), bean.getFile());
		// A blank path, here one space, clears the property to null.
		field(file).setText(" ");
		field(file).postActionEvent();
		assertNull(bean.getFile());
		// a table shows a null file as such, not as the cell rendered before
		FileCustomizer cells = new FileCustomizer();
		cells.getTableCellRendererComponent(new JTable(2, 1), new File("/etc/hosts"), false, false, 0, 0);
		// Row 0 renders a file first; row 1 must then read "NULL" and not keep the earlier text.
		assertEquals("NULL", ((JLabel) cells.getTableCellRendererComponent(new JTable(2, 1), null, false, false, 1, 0)).getText());
	}

	@Test
	void timeAndTimestampCustomizersTakeDayAndTimeFromTheDialog() throws Exception
	{
		MoreBean bean = new MoreBean();
		JFrame frame = new JFrame();
		TimestampCustomizer stamp = new TimestampCustomizer(pd("stamp", MoreBean.class), bean, true, "stamp");
		TimeCustomizer at = new TimeCustomizer(pd("at", MoreBean.class), bean, true, "at");
		frame.getContentPane().add(stamp);
		frame.getContentPane().add(at, java.awt.BorderLayout.SOUTH);
		frame.pack();
		// The milliseconds, .045, must survive the round trip as well.
		Timestamp expected = Timestamp.valueOf("2024-06-01 18:45:30.045");
		answerDialog(true, w -> {
			Calendar day = Calendar.getInstance();
			day.setTime(expected);
			ExampleTest.find(w, FlipCalendarPane.class).get(0).setSelectedDate(day);
			// The calendar pane gives the day and the first spinner the time of day.
			ExampleTest.find(w, JSpinner.class).get(0).setValue(expected);
		});
		stamp.actionPerformed(null);
		assertEquals(expected, bean.getStamp());

		answerDialog(true, w -> ExampleTest.find(w, JSpinner.class).get(0).setValue(Time.valueOf("12:30:00")));
		at.actionPerformed(null);
		assertEquals("12:30:00", bean.getAt().toString());
		// Cancel keeps the 12:30 written before.
		answerDialog(false, w -> ExampleTest.find(w, JSpinner.class).get(0).setValue(Time.valueOf("13:00:00")));
		at.actionPerformed(null);
		assertEquals("12:30:00", bean.getAt().toString());
		frame.dispose();
	}

	@Test
	void colourGradientTableEditorReturnsTheEditedGradient()
	{
		ColorGradientTableModelCustomizer gradient = new ColorGradientTableModelCustomizer();
		JTable table = new JTable(1, 1);
		gradient.getTableCellEditorComponent(table, new ColorGradientTableModel(ColorGradientTableModel.Types.TERRA3), false, 0, 0);
		// The colour sample at 0.6 is added in the dialog's gradient panel.
		answerDialog(true, w -> ExampleTest.find(w, ColorGradientPanel.class).get(0).getModel().addColorSample(0.6f, Color.red));
		gradient.actionPerformed(null);
		ColorGradientTableModel result = (ColorGradientTableModel) gradient.getCellEditorValue();
		assertEquals(7, result.getRowCount());
		assertEquals(Color.red, result.getColor(0.6f));
		ColorGradientPanel panel = new ColorGradientPanel(result);
		java.awt.image.BufferedImage img = (java.awt.image.BufferedImage) panel.createPreviewImage();
		// The right edge of the preview's top row is white.
		assertEquals(Color.white.getRGB(), img.getRGB(img.getWidth() - 1, 0));
		// Cancel leaves the edited gradient as it was
		gradient.getTableCellEditorComponent(table, result, false, 0, 0);
		answerDialog(false, w -> ExampleTest.find(w, ColorGradientPanel.class).get(0).getModel().setValueAt(Color.green, 0, 1));
		gradient.actionPerformed(null);
		// After Cancel, the colour at 0 stays (0, 0, 110), so the dialog's edit never reached
		// result.
		assertEquals(new Color(0, 0, 110), result.getColor(0f));
	}

	@Test
	void colourGradientFormWritesEachEditToTheBeanAsANewGradient() throws Exception
	{
		MoreBean bean = new MoreBean();
		ColorGradientTableModel before = bean.getGradient();
		ColorGradientTableModelCustomizer form = new ColorGradientTableModelCustomizer(pd("gradient", MoreBean.class), bean, true, "gradient");
		ExampleTest.find(form, JTable.class).get(0).setValueAt(Color.green, 0, 1);
		// Each cell edit writes a new gradient to the bean, while the former instance still keeps
		// its colour at 0.
		assertEquals(Color.green, bean.getGradient().getColor(0f));
		assertEquals(new Color(0, 0, 110), before.getColor(0f));
	}
}
