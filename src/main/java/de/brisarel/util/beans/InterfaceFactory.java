package de.brisarel.util.beans;

import de.brisarel.ui.beans.BeansUIPanel;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Builds forms for beans: one customizer widget per property, found by the customizer naming rule
 * (see {@link #findCustomizerClass(Class)}).
 */
public class InterfaceFactory {

	public static final String CUSTOMIZERPACKAGE = "de.brisarel.ui.beans.customizerwidgets.";

	/**
	 * Settings of the bean framework ("javabeansframework.*") come from the system properties.
	 */
	public static String getProperty(String key, String defaultvalue) {
		return System.getProperty(key, defaultvalue);
	}

	/**
	 * The customizer of a type lives in a package named after the type: java.sql.Date is edited by
	 * customizerwidgets.java.sql.DateCustomizer, a primitive by its own name (intCustomizer), an
	 * array as &lt;component&gt;array (chararrayCustomizer) and every enum by enumCustomizer.
	 * Returns null when there is none, or only an abstract base such as java.util.DateCustomizer.
	 */
	public static Class findCustomizerClass(Class type) {
		try {
			Class rv = Class.forName(CUSTOMIZERPACKAGE + customizerBaseName(type) + "Customizer");
			return Modifier.isAbstract(rv.getModifiers()) ? null : rv;
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	private static String customizerBaseName(Class type) {
		if (type.isArray())
			return customizerBaseName(type.getComponentType()) + "array";
		if (type.isEnum())
			return "enum";
		return type.getName();
	}

	/**
	 * Returns a form with a labelled customizer for every readable property of the bean that has
	 * one; the form is titled with the given name.
	 */
	public Component fetchInterfaceForBean(Object bean, String name) throws IntrospectionException, ReflectiveOperationException {
		BeansUIPanel panel = new BeansUIPanel();
		if (name != null)
			panel.setBorder(BorderFactory.createTitledBorder(name));
		BeanInfo bi = Introspector.getBeanInfo(bean.getClass(), Object.class);
		for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
			Class cls = pd.getPropertyType() == null ? null : findCustomizerClass(pd.getPropertyType());
			if (pd.isHidden() || pd.getReadMethod() == null || cls == null)
				continue;
			String labeltext = pd.getShortDescription();
			Constructor c = cls.getConstructor(PropertyDescriptor.class, Object.class, Boolean.class, String.class);
			panel.addRow(pd.getName(), labeltext, (JComponent) c.newInstance(pd, bean, Boolean.TRUE, labeltext));
		}
		return panel;
	}
}
