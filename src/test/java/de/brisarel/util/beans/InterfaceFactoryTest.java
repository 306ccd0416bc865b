/*
 * Tests InterfaceFactory's lookup of a customizer widget class for a property type, and a form
 * built for Example.ExampleBean. The lookup follows a naming rule: primitives and enums map to
 * lower-case names such as intCustomizer, and arrays add "array" to the component name. Other
 * classes map to the customizerwidgets package plus their own package and simple name with
 * "Customizer" added. The form test types, clicks and selects in the widgets and then reads the
 * bean, and it also checks the reverse direction, from bean to widget.
 */
package de.brisarel.util.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.model.combobox.ISO3166Country;
import de.brisarel.model.table.ColorGradientTableModel;
import de.brisarel.ui.Example;
import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.beans.BeanCustomizerWidget;
import de.brisarel.ui.beans.BeansUIPanel;
import de.brisarel.ui.beans.customizerwidgets.PasswordCustomizer;
import de.brisarel.ui.beans.customizerwidgets.booleanCustomizer;
import de.brisarel.ui.beans.customizerwidgets.chararrayCustomizer;
import de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.combobox.ISO3166CountryCustomizer;
import de.brisarel.ui.beans.customizerwidgets.de.brisarel.model.table.ColorGradientTableModelCustomizer;
import de.brisarel.ui.beans.customizerwidgets.enumCustomizer;
import de.brisarel.ui.beans.customizerwidgets.intCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.ColorCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.image.KernelCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;

import java.awt.Component;
import java.awt.image.Kernel;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class InterfaceFactoryTest
{
	@Test
	void customizersAreFoundByTheNamingRule()
	{
		assertEquals(intCustomizer.class, InterfaceFactory.findCustomizerClass(int.class));
		// char[] resolves to chararrayCustomizer: the component type name followed by "array".
		assertEquals(chararrayCustomizer.class, InterfaceFactory.findCustomizerClass(char[].class));
		// Any enum type resolves to the single enumCustomizer, not to a class named after the
		// enum.
		assertEquals(enumCustomizer.class, InterfaceFactory.findCustomizerClass(Example.ExampleBean.Mode.class));
		assertEquals(StringCustomizer.class, InterfaceFactory.findCustomizerClass(String.class));
		assertEquals(ColorCustomizer.class, InterfaceFactory.findCustomizerClass(java.awt.Color.class));
		assertEquals(KernelCustomizer.class, InterfaceFactory.findCustomizerClass(Kernel.class));
		assertEquals(ISO3166CountryCustomizer.class, InterfaceFactory.findCustomizerClass(ISO3166Country.class));
		// The class found for char[] is a PasswordCustomizer subtype.
		assertTrue(PasswordCustomizer.class.isAssignableFrom(InterfaceFactory.findCustomizerClass(char[].class)));
		// java.sql.Date has its own customizer in the java.sql subpackage, although
		// java.util.Date, its superclass, gets none.
		assertEquals(de.brisarel.ui.beans.customizerwidgets.java.sql.DateCustomizer.class, InterfaceFactory.findCustomizerClass(java.sql.Date.class));
		assertEquals(ColorGradientTableModelCustomizer.class, InterfaceFactory.findCustomizerClass(ColorGradientTableModel.class));
		// only the abstract base exists for java.util.Date
		assertNull(InterfaceFactory.findCustomizerClass(java.util.Date.class));
		// A type with no matching class yields null rather than an exception.
		assertNull(InterfaceFactory.findCustomizerClass(Thread.class));
	}

	@Test
	void formEditsTheBeanThroughItsWidgets() throws Exception
	{
		Example.ExampleBean bean = new Example.ExampleBean();
		Component form = new InterfaceFactory().fetchInterfaceForBean(bean, "bean");
		assertTrue(form instanceof BeansUIPanel);
		List<BeanCustomizerWidget> widgets = ExampleTest.find(form, BeanCustomizerWidget.class);
		// The form holds ten BeanCustomizerWidget instances for this bean.
		assertEquals(10, widgets.size());

		JTextField count = ExampleTest.find(ExampleTest.find(form, intCustomizer.class).get(0), JTextField.class).get(0);
		count.setText("");
		// Keys go in one at a time at the end of the document. The count ends as 51, so the letter
		// does not become part of the number.
		for (String key : new String[] { "5", "x", "1" })
			count.getDocument().insertString(count.getDocument().getLength(), key, null);
		// Firing the field's action, as Enter would, passes the typed text on to the bean.
		count.postActionEvent();
		assertEquals(51, bean.getCount());

		// One click on the checkbox must leave enabled false, so a new ExampleBean starts with it
		// set.
		ExampleTest.find(ExampleTest.find(form, booleanCustomizer.class).get(0), JCheckBox.class).get(0).doClick();
		assertFalse(bean.isEnabled());

		JComboBox mode = ExampleTest.find(ExampleTest.find(form, enumCustomizer.class).get(0), JComboBox.class).get(0);
		// Selecting the item is enough; the enum value reaches the bean without any further event.
		mode.setSelectedItem(Example.ExampleBean.Mode.SAFE);
		assertEquals(Example.ExampleBean.Mode.SAFE, bean.getMode());

		// a change made on the bean shows in the form
		bean.setName("other");
		// The bean has several String properties, so the test accepts any StringCustomizer that
		// shows the new text.
		List<StringCustomizer> strings = ExampleTest.find(form, StringCustomizer.class);
		assertTrue(strings.stream().anyMatch(s -> s.getText().equals("other")));
	}
}
