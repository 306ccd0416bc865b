package de.brisarel.ui;

import de.brisarel.ui.components.SpreadsheetColorChooserPanel;
import de.brisarel.model.table.FilteringModel;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;
import de.brisarel.ui.editor.table.FilteringModelEditor;
import de.brisarel.util.beans.InterfaceFactory;
import de.brisarel.util.beans.PropertyChangeSender;

import java.awt.Component;
import java.awt.Color;
import java.awt.image.Kernel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.sql.Time;
import java.sql.Timestamp;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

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
			case "BeansUIPanel":
			{
				// the bean's form from InterfaceFactory; every change of the bean is printed
				ExampleBean bean = new ExampleBean();
				bean.addPropertyChangeListener(e -> System.out.println("bean " + bean));
				try
				{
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
						return false;
					}
				};
				JTable table = new JTable(new FilteringModel(data));
				StringCustomizer.setGreedy(false);
				table.setDefaultEditor(Object.class, new FilteringModelEditor(new StringCustomizer()));
				StringCustomizer.setGreedy(true);
				return new JScrollPane(table);
			}
			default:
				throw new IllegalArgumentException("no example for " + name);
		}
	}

	/**
	 * The bean of the bean table and form cases: one property of each common type.
	 */
	public static class ExampleBean implements PropertyChangeSender
	{
		public enum Mode { FAST, SAFE }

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
		private Kernel kernel = new Kernel(3, 3, new float[] { 0, 0.2f, 0, 0.2f, 0.2f, 0.2f, 0, 0.2f, 0 });

		private void changed(String property, Object old, Object value)
		{
			pcs.firePropertyChange(property, old, value);
		}

		public int getCount() { return count; }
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
			return "count=" + count + " ratio=" + ratio + " size=" + size + " enabled=" + enabled + " name=" + name + " mode=" + mode
				+ " day=" + day + " colour=" + colour + " file=" + file + " kernel=" + kernel.getWidth() + "x" + kernel.getHeight();
		}
	}
}
