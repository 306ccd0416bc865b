/*
 * Builds a time-interval slider over 2000 to 2010 with its field set to the year, moves its inner
 * JSlider directly and checks that a "value" property change fires, and the label follows, only
 * when the selected year changes.
 */
package de.brisarel.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.brisarel.ui.ExampleTest;
import de.brisarel.util.time.DefaultIntervalImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class TimeIntervalSliderTest
{
	@Test
	void movingFiresValueAndUpdatesLabelOnlyWhenFieldChanges()
	{
		// Calendar.getInstance keeps the current milliseconds, which set() leaves alone; only the
		// year matters to the assertions below.
		Calendar start = Calendar.getInstance();
		start.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
		Calendar end = Calendar.getInstance();
		end.set(2010, Calendar.JANUARY, 1, 0, 0, 0);
		TimeIntervalSlider s = new TimeIntervalSlider(new DefaultIntervalImpl(start, end));
		s.setField(Calendar.YEAR);
		s.setShowCurrentValue(true);
		List<Calendar> fired = new ArrayList<Calendar>();
		s.addPropertyChangeListener("value", e -> fired.add((Calendar) e.getNewValue()));
		JSlider slider = ExampleTest.find(s, JSlider.class).get(0);
		JLabel label = ExampleTest.find(s, JLabel.class).get(0);

		// Position 6500 is expected to fall in 2006; the label is compared with the slider's own
		// date format, so the check does not depend on the locale.
		slider.setValue(6500);
		assertEquals(1, fired.size());
		assertEquals(2006, s.getValue().get(Calendar.YEAR));
		assertEquals(s.getDateFormat().format(s.getValue().getTime()), label.getText());

		slider.setValue(6501); // same year: nothing fired
		assertEquals(1, fired.size());
	}
}
