/*
 * Exercises the month calendar pane and the calendar and time dialogs built on it. The pane is
 * driven without real input: day buttons get ActionEvents built with chosen modifiers, and keys
 * run the action the grid panel binds to each KeyStroke. The dialog tests show each dialog modally
 * on the event thread through DialogsTest's helpers, act on it from the test thread and read the
 * selection from the future that showDialog completes. Selected dates are compared as instants
 * against the day helper, which puts each day at its last millisecond.
 */
package de.brisarel.ui.datechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brisarel.ui.ExampleTest;
import de.brisarel.ui.dialog.DialogsTest;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class FlipCalendarPaneTest
{
	/**
	 * Clearing first drops the fields the instance took from the current time, so two calls for
	 * the same day give the same instant; the assertions comparing getTime() expect the pane to
	 * hold its days at this last millisecond too.
	 */
	private static Calendar day(int y, int m, int d)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d, 23, 59, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c;
	}

	/**
	 * Reduces the set to day-of-month numbers in the set's order, so a range reads as a plain list
	 * such as [10, 11, 13, 14].
	 */
	private static List<Integer> days(SortedSet<Calendar> set)
	{
		List<Integer> rv = new ArrayList<Integer>();
		for (Calendar c : set)
			rv.add(c.get(Calendar.DATE));
		return rv;
	}

	/** Clicks the day button of the displayed month with the given ActionEvent modifiers. */
	private static void click(FlipCalendarPane pane, int date, int modifiers)
	{
		// doClick cannot carry modifiers, so every listener of each day button whose action
		// command is the day number gets its own event with the SHIFT or CTRL mask; a day with no
		// such button does nothing.
		for (DecoratedButton b : ExampleTest.find(pane, DecoratedButton.class))
			if (String.valueOf(date).equals(b.getActionCommand()))
				for (ActionListener l : b.getActionListeners())
					l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand(), modifiers));
	}

	private static void key(FlipCalendarPane pane, int code, int modifiers)
	{
		// The grid is taken as the second JPanel ExampleTest.find returns, so this depends on that
		// search order; the action bound to the stroke is run directly.
		JComponent grid = ExampleTest.find(pane, JPanel.class).get(1);
		grid.getActionForKeyStroke(KeyStroke.getKeyStroke(code, modifiers)).actionPerformed(
			new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, null, 0));
	}

	@Test
	void singleSelectionReplacesAndReclickClears()
	{
		FlipCalendarPane pane = new FlipCalendarPane();
		pane.setSelectedDate(day(2024, Calendar.MARCH, 5));
		// Clicking 7 while March 5 is selected replaces it rather than adding; the second click on
		// the same day empties the selection.
		click(pane, 7, 0);
		assertEquals(List.of(7), days(pane.getSelectedDates()));
		click(pane, 7, 0);
		assertTrue(pane.getSelectedDates().isEmpty());
	}

	@Test
	void multipleSelectionShiftRangeSkipsUnselectableDaysAndCtrlToggles()
	{
		FlipCalendarPane pane = new FlipCalendarPane();
		pane.setSelectionMode(2);
		// Day 12 gets a decoration built with false, and the shift range below leaves it out;
		// every other day gets null.
		pane.addDateDecorator((date, font) -> date.get(Calendar.DATE) == 12
			? new DateDecoration(false, null, Color.RED, null, null, "closed") : null);
		pane.setSelectedDate(day(2024, Calendar.MARCH, 10));
		// A shift click from the selected 10 to 14 fills 10 through 14 except the decorated 12,
		// giving [10, 11, 13, 14].
		click(pane, 14, ActionEvent.SHIFT_MASK);
		assertEquals(List.of(10, 11, 13, 14), days(pane.getSelectedDates()));
		// Ctrl toggles the one day and keeps the rest; the plain click on 20 then drops the whole
		// range.
		click(pane, 11, ActionEvent.CTRL_MASK);
		assertEquals(List.of(10, 13, 14), days(pane.getSelectedDates()));
		click(pane, 20, 0);
		assertEquals(List.of(20), days(pane.getSelectedDates()));
		// a range towards an earlier day leaves the clicked day as the one the keys move from
		click(pane, 17, ActionEvent.SHIFT_MASK);
		assertEquals(List.of(17, 18, 19, 20), days(pane.getSelectedDates()));
		// After the backward range 17..20 the keys move from 17, so one step right gives 18 alone
		// instead of extending the range.
		key(pane, KeyEvent.VK_RIGHT, 0);
		assertEquals(List.of(18), days(pane.getSelectedDates()));
	}

	@Test
	void blankRowOfAShorterMonthTakesNoClick()
	{
		FlipCalendarPane pane = new FlipCalendarPane();
		// Turning from September to October reuses the day buttons; those left without text must
		// neither select a day nor change the month.
		pane.setDisplayedPage(Calendar.SEPTEMBER, 2024);
		pane.setDisplayedPage(Calendar.OCTOBER, 2024);
		for (DecoratedButton b : ExampleTest.find(pane, DecoratedButton.class))
			if (b.getText() == null)
				b.doClick(0);
		assertTrue(pane.getSelectedDates().isEmpty());
		assertEquals(Calendar.OCTOBER, pane.getMonth());
	}

	@Test
	void weekdaysAreNamedWhereverTheLocaleFullDatePutsThem()
	{
		// The default locale is global, so finally restores it and later tests do not run under
		// the Japanese one.
		Locale old = Locale.getDefault();
		try {
			// the Japanese full date ends with the weekday
			Locale.setDefault(Locale.JAPAN);
			FlipCalendarPane pane = new FlipCalendarPane();
			pane.setDisplayedPage(Calendar.MARCH, 2024);
			// The second JLabel found is taken as the first weekday header.
			assertEquals("\u6708\u66dc", ExampleTest.find(pane, JLabel.class).get(1).getText());
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	void keysMoveTheSelectionAcrossMonthAndYear()
	{
		FlipCalendarPane pane = new FlipCalendarPane();
		pane.setSelectedDate(day(2024, Calendar.DECEMBER, 30));
		key(pane, KeyEvent.VK_DOWN, 0);
		// December 30 2024 plus a week crosses the year to January 6 2025, and VK_UP takes the
		// same seven days back.
		assertEquals(day(2025, Calendar.JANUARY, 6).getTime(), pane.getSelectedDates().first().getTime());
		key(pane, KeyEvent.VK_UP, 0);
		assertEquals(day(2024, Calendar.DECEMBER, 30).getTime(), pane.getSelectedDates().first().getTime());
		key(pane, KeyEvent.VK_RIGHT, 0);
		key(pane, KeyEvent.VK_RIGHT, 0);
		// Two steps right from December 30 reach January 1, and the displayed month follows the
		// selection to January.
		assertEquals(day(2025, Calendar.JANUARY, 1).getTime(), pane.getSelectedDates().first().getTime());
		assertEquals(Calendar.JANUARY, pane.getMonth());
		// PAGE_UP turns back one month, which here also takes the year back to 2024.
		key(pane, KeyEvent.VK_PAGE_UP, 0);
		assertEquals(Calendar.DECEMBER, pane.getMonth());
		assertEquals(2024, pane.getYear());
	}

	@Test
	void calendarDialogReturnsDaysOnOkAndNullOnCancel() throws Exception
	{
		CalendarDialog d = new CalendarDialog((java.awt.Frame) null, "Date");
		CompletableFuture<SortedSet<Calendar>> f = DialogsTest.showLater(() -> d.showDialog(day(2024, Calendar.MARCH, 5)));
		DialogsTest.await(CalendarDialog.class);
		// the navigator turns the page and the calendar follows
		DialogsTest.click(d, ">>");
		// An empty invokeAndWait returns only after the events queued before it, the ">>" click
		// among them, have run, so the year read next is the new one.
		DialogsTest.onEdt(() -> { });
		// ">>" moves one year on while the month stays March, as the March 9 2025 result below
		// shows.
		assertEquals(2025, d.calendarpane.getYear());
		// The click changes Swing components, so it runs on the event thread.
		DialogsTest.onEdt(() -> click(d.calendarpane, 9, 0));
		DialogsTest.click(d, "OK");
		SortedSet<Calendar> rv = f.get(5, TimeUnit.SECONDS);
		assertEquals(day(2025, Calendar.MARCH, 9).getTime(), rv.first().getTime());

		f = DialogsTest.showLater(() -> d.showDialog(day(2024, Calendar.MARCH, 5)));
		DialogsTest.click(DialogsTest.await(CalendarDialog.class), "Cancel");
		assertNull(f.get(5, TimeUnit.SECONDS));
	}

	@Test
	void timeDialogSetsTheChosenTimeAndTodayFromTheNavigator() throws Exception
	{
		// A one-element array lets the anonymous subclass record the call from inside its method.
		boolean[] today = {false};
		Navigator nav = new Navigator() {
			protected void selectToday() {
				today[0] = true;
				// Calling super keeps the navigator's own behaviour, so the test only observes
				// that Today reached selectToday.
				super.selectToday();
			}
		};
		TimeDialog d = new TimeDialog((java.awt.Frame) null, "Time", nav);
		d.setCalendarInvisible();
		Calendar start = day(2024, Calendar.MARCH, 5);
		start.set(Calendar.HOUR_OF_DAY, 8);
		CompletableFuture<SortedSet<Calendar>> f = DialogsTest.showLater(() -> d.showDialog(start));
		DialogsTest.await(TimeDialog.class);
		JSpinner spinner = ExampleTest.find(d, JSpinner.class).get(0);
		// Only this value's time of day is meant to count: the result keeps March 5 from the start
		// value and takes 14:30 from the spinner.
		Calendar time = day(2000, Calendar.JANUARY, 1);
		time.set(Calendar.HOUR_OF_DAY, 14);
		time.set(Calendar.MINUTE, 30);
		DialogsTest.onEdt(() -> spinner.setValue(time.getTime()));
		DialogsTest.click(d, "OK");
		Calendar rv = f.get(5, TimeUnit.SECONDS).first();
		assertEquals(5, rv.get(Calendar.DATE));
		assertEquals(14, rv.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, rv.get(Calendar.MINUTE));

		f = DialogsTest.showLater(() -> d.showDialog(start));
		DialogsTest.await(TimeDialog.class);
		// Today is pressed synchronously, so it has taken effect before OK is queued behind it.
		DialogsTest.onEdt(() -> DialogsTest.button(d, "Today").doClick());
		DialogsTest.click(d, "OK");
		rv = f.get(5, TimeUnit.SECONDS).first();
		assertTrue(today[0]);
		// Comparing with the current time shows Today replaced March 5 with today's date.
		assertTrue(FlipCalendarPane.isSameDay(rv, Calendar.getInstance()));
	}
}
