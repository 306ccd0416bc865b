/*
 * Shows one month as a grid of day buttons, with a weekday header row and a week-number column,
 * and keeps a set of selected days. The displayed month lives in reference. updateGUI redraws
 * every cell from it by walking the shared calendar cursor forward from the Monday on or before
 * the 1st, asking the DateDecoratorManager how to style each day and whether it may be chosen.
 * Clicks, arrow and page keys, and property changes sent to EventHandler end in setSelectedDate or
 * setDisplayedPage, which update the state, redraw the grid and fire property changes. Selection
 * follows selectionMode: one day at a time, or, in mode 2, Ctrl toggles and Shift ranges passed in
 * through the modifier flags.
 */
package de.brisarel.ui.datechooser;

import de.brisarel.util.lang.compare.CalendarComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class FlipCalendarPane extends JPanel implements ModifiableFlipCalendar,
FocusListener {

    /**
     * Shared by all instances; the focus callbacks at the end of the class swap it with
     * noFocusBorder as the outer pane's border.
     */
    private static Border focusBorder = null;
    private static Border noFocusBorder = null;

    static {
        noFocusBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        focusBorder = noFocusBorder;
        // The focus border is a 2-pixel gap plus a 1-pixel line, 3 pixels in all like the empty
        // no-focus border, so gaining or losing focus does not change the pane's size or shift the
        // grid. Without the look-and-feel key, both borders are the same empty border.
        if (UIManager.getColor("Button.focus") != null) {
            focusBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(UIManager.getColor("ToggleButton.focus"), 1));
        }
    }
    //~ Static fields/initializers ---------------------------------------------
    private final static int GRIDCOLUMNS = 8;
    /**
     * One header row plus six week rows, and one week-number column plus seven weekday columns.
     * Six Monday-based weeks hold any month: a 31-day month starting on a Sunday needs 6 days
     * before the 1st plus 31 days, 37 cells, which fit in 42.
     */
    private final static int GRIDROWS = 7;
    /**
     * Amount taken from each RGB channel of the day background to get the today background; see
     * the constructor.
     */
    private final static int TODAYOFFSET = 20;
    public final static Font DATEFONT = new Font("Dialog", Font.PLAIN, 15);
    private final static Font DATEFONTNEXTMONTH = new Font("Dialog",
            Font.PLAIN, 15);
    private final static Font DATEFONTLASTMONTH = new Font("Dialog",
            Font.PLAIN, 15);
    private final static Font WEEKFONT = new Font("Dialog", Font.PLAIN, 10);
    private final static Font WEEKDAYFONT = new Font("Dialog", Font.ITALIC, 15);
    private final static Color LASTMONTHCOLOR = SystemColor.textInactiveText;
    private final static Color NEXTMONTHCOLOR = SystemColor.textInactiveText;
    private final static Color WEEKDAYBACKGROUNDCOLOR = SystemColor.controlHighlight;
    private final static Color WEEKBACKGROUNDCOLOR = SystemColor.controlHighlight;
    /**
     * Only a starting value; the constructor replaces it with the darkened day background.
     */
    private Color TODAYBACKGROUNDCOLOR = UIManager.getColor("Button.background");
    private final Color DAYBACKGROUNDCOLOR = UIManager.getColor("Button.background");
    /**
     * Has the same outer size as FRAMEBORDER, whose 1-pixel line plus 3/5 gaps also give 4 and 6,
     * so framing a selected day does not resize its cell.
     */
    private static final Border INVISIBLEBORDER = new EmptyBorder(4, 6, 4, 6);
    private static final Border FRAMEBORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(100, 100, 100), 1),
            new EmptyBorder(3, 5, 3, 5));
    //~ Instance fields --------------------------------------------------------
    private DecoratedButton [] daybuttons = new DecoratedButton[GRIDCOLUMNS * GRIDROWS];
    private JLabel [] weeknumberlabels = new JLabel[GRIDROWS];
    private JLabel [] weekdaylabels = new JLabel[GRIDCOLUMNS];
    private GridBagLayout gridbag = new GridBagLayout();
    private JPanel toplevel = new JPanel(gridbag);
    /**
     * Cursor shared by arrangeButtons and updateGUI. Each run resets it to the 1st of the
     * displayed month and walks it forward cell by cell, so its value between runs carries no
     * meaning. Its time of day is set once by initToDate and kept by the later date-only changes.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The day treated as today; captured at construction and not changed anywhere in this class.
     */
    private Calendar todaymarker = Calendar.getInstance();
    /**
     * The displayed page: a day of the displayed month, the 1st as set by initToDate, at
     * 23:59:59.999. Page changes replace this object, while setSelectedDate changes its month and
     * year in place.
     */
    private Calendar reference = Calendar.getInstance();
    /**
     * Anchor for arrow-key moves and Shift ranges. It starts as the moment of construction, so
     * keys work relative to today before any click. It becomes null when a plain click or Ctrl
     * toggle deselects the day, and the arrow keys then do nothing until the next selection.
     */
    private Calendar lastSelected = Calendar.getInstance();
    /**
     * Day under the mouse pointer, or null; only days of the displayed month set it, see
     * mouseEntered.
     */
    private Calendar hovercalendar;
    /**
     * Set at the end of the constructor; decorateDate and setSelectedDate call it, so no date is
     * decorated before then.
     */
    private DateDecoratorManager dateDecoratorManager;
    private boolean highlightSelectedDate = true;
    private boolean highlightSelectedWeek;
    /**
     * One handler serves the day buttons' clicks and hover, and the property changes sent through
     * getPropertyChangeListener.
     */
    private EventHandler eventHandler = new EventHandler();
    /**
     * The TreeSet finds, adds and removes through the CalendarComparator, not equals, so that
     * comparator decides which calendars count as the same selected day. The set holds the
     * calendar objects themselves, which must not be changed after they are added.
     */
    private SortedSet<Calendar> selectedDates = new TreeSet<Calendar>(new CalendarComparator());
    // 1: single selection, 2: multiple selection
    private int selectionMode = 1;
    /**
     * Shift and Ctrl state of the event being handled. The key actions and the click handler set
     * them just before calling setSelectedDate, which reads them and resets both to false at its
     * end, so direct calls act as plain selections.
     */
    private boolean shifthelddown;
    private boolean controlhelddown;
    /**
     * Built by createActions and bound to keys in the constructor.
     */
    private Action incdayAction;
    private Action decdayAction;
    private Action incweekAction;
    private Action decweekAction;
    private Action incmonthAction;
    private Action decmonthAction;

    {
        // Runs before the constructor body, so the pane starts with the focus border even before
        // the grid has focus.
        toplevel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setBorder(focusBorder);
    }

    //~ Constructors -----------------------------------------------------------
    /**
     * Creates a new FlipCalendarPane.
     */
    public FlipCalendarPane() {
        // Passes no manager, which makes the other constructor create a default
        // DateDecoratorManager.
        this(null);
    }

    /**
     * Creates a new FlipCalendarPane.
     *
     * @param dateDecoratorManager the date decorator manager
     */
    FlipCalendarPane(DateDecoratorManager dateDecoratorManager) {
        super(new BorderLayout());
        // The actions must exist before the key bindings below refer to them.
        createActions();

        // Focus is tracked on the inner grid panel, which holds the key bindings, and shown as the
        // outer pane's border.
        toplevel.addFocusListener(this);
        // Sets reference to the 1st of the current month, so the first page shown is today's
        // month.
        initToDate(todaymarker);

        // The today background is the day background darkened by TODAYOFFSET in each channel and
        // clamped at 0. For example, (238, 238, 238) gives (218, 218, 218), and a channel of 10
        // gives 0 instead of -10.
        int todayr = DAYBACKGROUNDCOLOR.getRed() - TODAYOFFSET;
        int todayg = DAYBACKGROUNDCOLOR.getGreen() - TODAYOFFSET;
        int todayb = DAYBACKGROUNDCOLOR.getBlue() - TODAYOFFSET;
        if (todayr < 0) {
            todayr = 0;
        }
        if (todayg < 0) {
            todayg = 0;
        }
        if (todayb < 0) {
            todayb = 0;
        }
        TODAYBACKGROUNDCOLOR = new Color(todayr, todayg, todayb);
        // Components must exist before buildGUI places them. buildGUI only lays them out and
        // styles the header, because dates cannot be decorated until the manager is set below; the
        // first full redraw happens in addNotify.
        initComponents();
        buildGUI();
        // arrow keys and page up/down
        toplevel.registerKeyboardAction(decdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), WHEN_FOCUSED);
        // The Shift and Ctrl bindings run the same actions as the plain arrows. Each action reads
        // the modifier from its event, so in mode 2 a Shift move changes a range from the anchor
        // and a Ctrl move toggles the target day.
        toplevel.registerKeyboardAction(incdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(incweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(incdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(incweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(incdayAction, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(incweekAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), WHEN_FOCUSED);
        // Page keys only flip the displayed page and leave the selection alone.
        toplevel.registerKeyboardAction(incmonthAction, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), WHEN_FOCUSED);
        toplevel.registerKeyboardAction(decmonthAction, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), WHEN_FOCUSED);
        // WHEN_FOCUSED bindings fire only while toplevel owns focus, so it must be focusable;
        // arrangeButtons makes the day buttons unfocusable to keep focus here.
        toplevel.setFocusable(true);

        // A given manager is used as is; otherwise a new default one is created.
        if (dateDecoratorManager == null) {
            this.dateDecoratorManager = new DateDecoratorManager();
        } else {
            this.dateDecoratorManager = dateDecoratorManager;
        }
    }

    //~ Methods ----------------------------------------------------------------------------------
    public boolean isSelectable(Calendar cal) {
        // Falls back to true when no manager is set. Unlike decorateDate, it passes the calendar
        // to the manager as given, with its own time of day.
        return dateDecoratorManager != null ? dateDecoratorManager.getDecoration(cal, DATEFONT).isSelectable() : true;
    }

    /**
     * Runs when the pane joins a displayable hierarchy. This is the first full redraw, and it
     * comes after the constructor has set the decorator manager.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        updateGUI();
    }

    /**
     * Creates the six key actions. The day and week moves work on a copy of lastSelected, so the
     * stored anchor stays unchanged until setSelectedDate replaces it, and they do nothing when no
     * day is selected. The month moves only flip the page.
     */
    private void createActions() {
        incdayAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                shifthelddown = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                controlhelddown = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;

                Calendar relcal = lastSelected != null ? (Calendar) lastSelected.clone() : null;
                if (relcal != null) {
                    // Lenient calendar arithmetic carries over month ends: 31 January plus one is
                    // day 32 and resolves to 1 February.
                    relcal.set(Calendar.DAY_OF_MONTH, (1 + relcal.get(Calendar.DAY_OF_MONTH)));
                    // setSelectedDate also moves the displayed page to the new day's month.
                    setSelectedDate(relcal);
                    updateGUI();
                }

            }
        };
        decdayAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                shifthelddown = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                controlhelddown = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;
                Calendar relcal = lastSelected != null ? (Calendar) lastSelected.clone() : null;
                if (relcal != null) {
                    // Day 0 resolves to the last day of the previous month; for example, 1 March
                    // minus one gives 29 February in a leap year.
                    relcal.set(Calendar.DAY_OF_MONTH, (-1 + relcal.get(Calendar.DAY_OF_MONTH)));
                    setSelectedDate(relcal);
                    updateGUI();
                }
            }
        };
        incweekAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                shifthelddown = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                controlhelddown = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;
                Calendar relcal = lastSelected != null ? (Calendar) lastSelected.clone() : null;
                if (relcal != null) {
                    // Adding a week keeps the weekday and moves by seven days, across month and
                    // year boundaries.
                    relcal.add(Calendar.WEEK_OF_YEAR, 1);
                    setSelectedDate(relcal);
                    updateGUI();
                }
            }
        };
        decweekAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                shifthelddown = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                controlhelddown = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;
                Calendar relcal = lastSelected != null ? (Calendar) lastSelected.clone() : null;
                if (relcal != null) {
                    relcal.add(Calendar.WEEK_OF_YEAR, -1);
                    setSelectedDate(relcal);
                    updateGUI();
                }
            }
        };
        incmonthAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                showNextMonth();
            }
        };
        decmonthAction = new AbstractAction(null, null) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                showPreviousMonth();
            }
        };
    }

    /**
     * Sets reference to the 1st of the given date's month and year at the end of that day,
     * starting from the current instant; the date itself is only read. It also gives calendar its
     * end-of-day time, which later steps keep.
     */
    private void initToDate(Calendar date) {
        reference = Calendar.getInstance();
        reference.set(Calendar.MONTH, date.get(Calendar.MONTH));
        reference.set(Calendar.YEAR, date.get(Calendar.YEAR));
        // All three fields are set before any is read back, so a current day such as the 31st
        // cannot spill into the next month when the month changes.
        reference.set(Calendar.DATE, 1);
        specifyTime(reference);
        specifyTime(calendar);
    }

    /**
     * Every button and label is created once here and reused for all months; updateGUI only
     * changes their text and style.
     */
    private void initComponents() {
        for (int i = 0; i < daybuttons.length; i++) {
            daybuttons[i] = new DecoratedButton();
            // Selection is shown by FRAMEBORDER and focus by the pane border, so the buttons paint
            // no focus of their own.
            daybuttons[i].setFocusPainted(false);
            daybuttons[i].setBorder(INVISIBLEBORDER);
        }

        for (int i = 0; i < weeknumberlabels.length; i++) {
            weeknumberlabels[i] = new JLabel();
            weeknumberlabels[i].setHorizontalAlignment(JLabel.CENTER);
            weeknumberlabels[i].setOpaque(true);
            weeknumberlabels[i].setBorder(INVISIBLEBORDER);
        }

        for (int i = 0; i < weekdaylabels.length; i++) {
            weekdaylabels[i] = new JLabel();
            weekdaylabels[i].setHorizontalAlignment(JLabel.CENTER);
            weekdaylabels[i].setOpaque(true);
            weekdaylabels[i].setBorder(INVISIBLEBORDER);
        }
    }

    /**
     * Adds the grid panel as the only child, in the centre of the BorderLayout.
     */
    private void buildGUI() {
        arrangeButtons();
        add(toplevel);
    }

    /**
     * Places every cell in the GridBagLayout once and attaches the handler to each day button. It
     * walks calendar the same way updateGUI does, but here the dates are only stepped, not shown.
     */
    private void arrangeButtons() {
        int x;
        int y;
        JComponent currentcomponent = null;
        GridBagConstraints c = new GridBagConstraints();
        calendar.set(Calendar.MONTH, reference.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, reference.get(Calendar.YEAR));
        calendar.set(Calendar.DATE, 1);

        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so offset is the number of days back to
        // the Monday on or before the 1st. A month starting on a Wednesday (4) gives 2; one
        // starting on a Sunday gives -1, which becomes 6.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - 2; // -2 i.o.t. fit first day of week to 1

        if (offset < 0) {
            offset += 7;
        }
        calendar.add(Calendar.DATE, -offset);

        int w = GRIDCOLUMNS;
        int h = GRIDROWS;
        for (y = 0; y < h; y++) {
            for (x = 0; x < w; x++) {
                // The corner does not grow, week numbers grow only vertically and weekday names
                // only horizontally, while day cells grow both ways, so extra space goes to the
                // days.
                if ((x == 0) && (y == 0)) { // Corner
                    c.fill = GridBagConstraints.NONE;
                    c.weightx = 0.0;
                    c.weighty = 0.0;
                    currentcomponent = new JLabel();
                } else if (x == 0) { // week number
                    c.fill = GridBagConstraints.BOTH;
                    c.weightx = 0.0;
                    c.weighty = 1.0;
                    currentcomponent = weeknumberlabels[y - 1];
                } else if (y == 0) { // weekday header
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.weightx = 1.0;
                    c.weighty = 0.0;
                    currentcomponent = weekdaylabels[x - 1];
                    decorateDay(currentcomponent);
                } else { // day
                    c.fill = GridBagConstraints.BOTH;
                    c.weightx = 1.0;
                    c.weighty = 1.0;
                    // Day cells use index y * 8 + x; for example, row 2, column 3 is index 19.
                    currentcomponent = daybuttons[(y * w) + x];
                    daybuttons[(y * w) + x].addActionListener(eventHandler);
                    daybuttons[(y * w) + x].addMouseListener(eventHandler);
                    // Unfocusable buttons leave focus on toplevel, where the arrow keys are bound.
                    daybuttons[(y * w) + x].setFocusable(false);
                    calendar.add(Calendar.DATE, 1);
                }
                c.gridx = x;
                c.gridy = y;
                gridbag.setConstraints(currentcomponent, c);
                toplevel.add(currentcomponent);
            }
        }
    }

    /**
     * Redraws every cell for the page in reference. The header row steps the cursor through one
     * Monday-to-Sunday week and back. Each week-number cell reads the week of the Monday that
     * starts its row, and each day cell shows the date under the cursor and advances it by one.
     * Once a row ends with the cursor past the displayed month, all later rows are blanked.
     */
    private void updateGUI() {
        int x;
        int y;
        DecoratedButton button = null;
        boolean lastweek = false;

        calendar.set(Calendar.MONTH, reference.get(Calendar.MONTH));

        calendar.set(Calendar.YEAR, reference.get(Calendar.YEAR));
        calendar.set(Calendar.DATE, 1);

        // Same Monday-first start as in arrangeButtons.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - 2; // -2 i.o.t. fit first day of week to 1

        if (offset < 0) {
            offset += 7;
        }
        calendar.add(Calendar.DATE, -offset);

        int w = GRIDCOLUMNS;
        int h = GRIDROWS;
        for (y = 0; y < h; y++) {
            for (x = 0; x < w; x++) {
                if ((x == 0) && (y == 0)) { // Corner  /*Do Nothing*/

                } else if (x == 0) { // week number
                    if (lastweek) {
                        weeknumberlabels[y - 1].setText("");
                    } else {
                        // only display the weeknumber if the week has at least one day in the current month
                        weeknumberlabels[y - 1].setText(String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
                        decorateWeek(weeknumberlabels[y - 1], calendar);
                    }
                } else if (y == 0) { // weekday header
                    // The weekday name is cut out of a full localized date, where the
                    // FieldPosition reports the span of DAY_OF_WEEK. If the pattern has no
                    // weekday, both indexes stay 0 and the label is empty.
                    FieldPosition fp = new FieldPosition(DateFormat.Field.DAY_OF_WEEK);
                    StringBuffer sb = new StringBuffer();
                    DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
                    df.format(calendar.getTime(), sb, fp);
                    int snipend = fp.getEndIndex();
                    // The label keeps at most the first two characters of the localized weekday
                    // name, wherever the FULL date pattern places it.
                    if (snipend > fp.getBeginIndex() + 2) {
                        snipend = fp.getBeginIndex() + 2;
                    }
                    weekdaylabels[x - 1].setText(sb.substring(fp.getBeginIndex(), snipend));
                    // From Monday to Sunday the cursor has moved six days, so the last header cell
                    // steps it back six days to the Monday where the day cells start.
                    if (x == 7) {
                        calendar.add(Calendar.DATE, -6);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                } else {
                    // Cleared so a blank cell keeps no frame; decorateDate sets the border for
                    // shown days.
                    button = daybuttons[(y * w) + x]; // day
                    button.setBorder(null);
                    if (!lastweek) {
                        button.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                        // Year is compared before month so that days across the year end are
                        // classed right. On a January 2024 page, 30 December 2023 has a higher
                        // month number but an earlier year, so it gets PREVIOUS_MONTH.
                        if (calendar.get(Calendar.YEAR) > reference.get(Calendar.YEAR)) {
                            button.setActionCommand("NEXT_MONTH");
                        } else if (calendar.get(Calendar.YEAR) < reference.get(Calendar.YEAR)) {
                            button.setActionCommand("PREVIOUS_MONTH");
                        } else if (calendar.get(Calendar.MONTH) > reference.get(Calendar.MONTH)) {
                            button.setActionCommand("NEXT_MONTH");
                        } else if (calendar.get(Calendar.MONTH) < reference.get(Calendar.MONTH)) {
                            button.setActionCommand("PREVIOUS_MONTH");
                        } else {
                            // Days of the displayed month carry their day number as the command,
                            // which EventHandler and mouseEntered parse; spill days carry the
                            // month flip instead.
                            button.setActionCommand(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                        }
                        // decorateDate also sets the enabled state, which enables again a cell
                        // that was blanked on an earlier page.
                        decorateDate(button, calendar, reference, todaymarker);
                    } else {
                        // A blank cell keeps no command from an earlier page and takes no click.
                        button.setText(null);
                        button.setActionCommand(null);
                        button.setEnabled(false);
                    }
                    calendar.add(Calendar.DATE, 1);
                    // The check runs after the cursor moves, so at the last column it looks at the
                    // Monday of the next row; if that Monday lies past the displayed month, every
                    // later row is blank. For a 30-day month starting on a Monday, the fifth row
                    // ends on the 5th of the next month, the cursor reaches the 6th, and the sixth
                    // row is blank.
                    if ((calendar.get(Calendar.YEAR) > reference.get(Calendar.YEAR)) || (calendar.get(Calendar.MONTH) > reference.get(Calendar.MONTH))) {
                        if (x == w - 1) {
                            lastweek = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Styles one day button. The decoration is looked up for the day at its end, and its
     * selectable flag, icon and tooltip apply to every shown day. Then the first matching case is
     * taken: selected and today, selected, today, or a day outside the displayed month. A day of
     * the displayed month that matches none keeps the defaults. Decoration colors, when not null,
     * override the chosen case's colors.
     */
    protected void decorateDate(DecoratedButton component,
            Calendar thisveryday,
            Calendar thismonth, Calendar today) {
        Font font;
        Color fore;
        Color back;
        Color externback;
        Color externfore;
        Border border;
        Calendar endOfDay;
        endOfDay = null;

        font = DATEFONT;
        fore = Color.BLACK;
        back = DAYBACKGROUNDCOLOR;
        externback = null;
        externfore = null;
        border = INVISIBLEBORDER;

        // A separate calendar goes to the manager, so the cursor itself is not handed out, and it
        // always carries 23:59:59.999 of that day.
        endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.MONTH, thisveryday.get(Calendar.MONTH));
        endOfDay.set(Calendar.YEAR, thisveryday.get(Calendar.YEAR));
        endOfDay.set(Calendar.DATE, thisveryday.get(Calendar.DATE));
        specifyTime(endOfDay);
        DateDecoration dateDecoration = dateDecoratorManager.getDecoration(endOfDay, DATEFONT);
        component.setEnabled(dateDecoration.isSelectable());
        externback = dateDecoration.getBackground();
        externfore = dateDecoration.getForeground();

        Font f = dateDecoration.getFont();
        font = f != null ? f : font;
        component.setDecoration(dateDecoration.getIcon());
        component.setToolTipText(dateDecoration.getTooltip());

        // Only days whose month number matches the page get the selected or today styles; a
        // selected day outside it gets just the frame below.
        if (selectedDates.contains(thisveryday) && isSameDay(thisveryday, today) && (thisveryday.get(Calendar.MONTH) == thismonth.get(Calendar.MONTH))) {
            // this day is selected and it is today
            fore = Color.BLACK;
            back = TODAYBACKGROUNDCOLOR;
            if (highlightSelectedDate) {
                border = FRAMEBORDER;
                // Italic is added to the font's existing style, so a bold decoration font becomes
                // bold italic.
                font = font.deriveFont(font.getStyle() | Font.ITALIC);
            }
            // Each redraw that shows a selected day of this month requests keyboard focus for the
            // grid, so the arrow keys act on it right away.
            toplevel.grabFocus();
        } else if (selectedDates.contains(thisveryday) && (thisveryday.get(Calendar.MONTH) == thismonth.get(Calendar.MONTH))) {
            // this day is selected
            fore = Color.BLACK;
            back = DAYBACKGROUNDCOLOR;
            if (highlightSelectedDate) {
                border = FRAMEBORDER;
                font = font.deriveFont(font.getStyle() | Font.ITALIC);
            }
            toplevel.grabFocus();
        } else if (isSameDay(thisveryday, today) && (thisveryday.get(Calendar.MONTH) == thismonth.get(Calendar.MONTH))) {
            // this is today
            fore = Color.BLACK;
            back = TODAYBACKGROUNDCOLOR;
            border = INVISIBLEBORDER;
        } else {
            // Outside the displayed month, a decoration background gives way to the plain day
            // background and a decoration foreground is darkened.
            if (thisveryday.get(Calendar.MONTH) > thismonth.get(Calendar.MONTH)) {
                font = DATEFONTNEXTMONTH;
                fore = NEXTMONTHCOLOR;
                if (externfore != null) {
                    externfore = externfore.darker();
                }
                externback = back = DAYBACKGROUNDCOLOR;
                if (selectedDates.contains(thisveryday) && highlightSelectedDate) {
                    border = FRAMEBORDER;
                } else {
                    border = INVISIBLEBORDER;
                }
            } else if (thisveryday.get(Calendar.MONTH) < thismonth.get(Calendar.MONTH)) {
                font = DATEFONTLASTMONTH;
                fore = LASTMONTHCOLOR;
                if (externfore != null) {
                    externfore = externfore.darker();
                }
                externback = back = DAYBACKGROUNDCOLOR;
                if (selectedDates.contains(thisveryday) && highlightSelectedDate) {
                    border = FRAMEBORDER;
                } else {
                    border = INVISIBLEBORDER;
                }
            }
        }
        component.setFont(font);
        component.setForeground(fore);
        if (externback != null) {
            component.setBackground(externback);
        } else {
            component.setBackground(back);
        }
        if (externfore != null) {
            component.setForeground(externfore);
        } else {
            component.setForeground(fore);
        }
        component.setBorder(border);
    }

    /**
     * Styles a weekday header label. arrangeButtons calls it once per label, and the header style
     * does not change by month.
     */
    private void decorateDay(JComponent component) {
        component.setFont(WEEKDAYFONT);
        component.setBackground(WEEKDAYBACKGROUNDCOLOR);
    }

    /**
     * Styles a week-number label; updateGUI calls it only for rows that show a number.
     */
    private void decorateWeek(JComponent component, Calendar thisveryday) {
        component.setFont(WEEKFONT);
        component.setBackground(WEEKBACKGROUNDCOLOR);
        component.setBorder(INVISIBLEBORDER);
    }

    /**
     * Takes effect on the next setSelectedDate. The current selection stays as it is, even if it
     * holds several days when switching to mode 1.
     */
    public void setSelectionMode(int newselectionMode) {
        if ((newselectionMode == 1) || (newselectionMode == 2)) {
            selectionMode = newselectionMode;
        } else {
            throw new IllegalArgumentException("Illegal mode specified!");
        }
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Sets all day buttons at once. EventHandler also ignores clicks while the pane is disabled,
     * which matters because updateGUI resets each shown day button's enabled state from its
     * decoration.
     */
    @Override
    public void setEnabled(boolean cond) {
        super.setEnabled(cond);
        for (int i = 0; i < daybuttons.length; i++) {
            daybuttons[i].setEnabled(cond);
        }
    }

    /**
     * Moves the page back one month. roll changes only the month, so January uses add, which also
     * lowers the year: January 2024 becomes December 2023. When the year changes, setYear redraws
     * with the new year and old month, then setMonth redraws again, so listeners see two
     * displayedPage changes.
     */
    private void showPreviousMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(reference.getTimeInMillis());
        if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            cal.add(Calendar.MONTH, -1);
        } else {
            cal.roll(Calendar.MONTH, -1);
        }

        int oldYear = reference.get(Calendar.YEAR);
        int y = cal.get(Calendar.YEAR);
        if (y != oldYear) {
            setYear(y);
        }
        setMonth(cal.get(Calendar.MONTH));
    }

    /**
     * Mirrors showPreviousMonth: December uses add so the year rises, and other months roll within
     * the year, e.g. May 2024 becomes June 2024.
     */
    private void showNextMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(reference.getTimeInMillis());

        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            cal.add(Calendar.MONTH, +1);
        } else {
            cal.roll(Calendar.MONTH, 1);
        }
        int oldYear = reference.get(Calendar.YEAR);
        int y = cal.get(Calendar.YEAR);
        if (y != oldYear) {
            setYear(y);
        }
        setMonth(cal.get(Calendar.MONTH));
    }

    @Override
    public void setMonth(int month) {
        setDisplayedPage(month, reference.get(Calendar.YEAR));
    }

    @Override
    public int getMonth() {
        return reference.get(Calendar.MONTH);
    }

    @Override
    public void setYear(int year) {
        setDisplayedPage(reference.get(Calendar.MONTH), year);
    }

    @Override
    public int getYear() {
        return reference.get(Calendar.YEAR);
    }

    /**
     * Moves a calendar to the last millisecond of its day. The page, each new selection, range
     * steps and the hover day are all set this way, so two such calendars for the same day in one
     * zone hold the same instant. The equality check and the range bounds in setSelectedDate rely
     * on this.
     */
    private void specifyTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Replaces reference with a new calendar rather than changing it, so the old object can be
     * sent as the old value of displayedPage. The day of month comes from the old page, the 1st as
     * set by initToDate. Out-of-range months resolve leniently, e.g. 12 gives January of the next
     * year.
     */
    @Override
    public void setDisplayedPage(int month, int year) {
        Calendar oldreference = reference;
        reference = Calendar.getInstance();
        reference.set(Calendar.MONTH, month);
        reference.set(Calendar.YEAR, year);
        reference.set(Calendar.DATE, oldreference.get(Calendar.DATE));
        specifyTime(reference);

        updateGUI();
        firePropertyChange("displayedPage", oldreference, reference);
    }

    /**
     * Same as the other overload, with month and year taken from page; page is only read.
     */
    @Override
    public void setDisplayedPage(Calendar page) {
        Calendar oldreference = reference;
        reference = Calendar.getInstance();
        reference.set(Calendar.MONTH, page.get(Calendar.MONTH));
        reference.set(Calendar.YEAR, page.get(Calendar.YEAR));
        reference.set(Calendar.DATE, oldreference.get(Calendar.DATE));
        specifyTime(reference);

        updateGUI();
        firePropertyChange("displayedPage", oldreference, reference);
    }

    /**
     * Returns the live reference object; setSelectedDate changes its month and year in place,
     * while page changes replace it.
     */
    @Override
    public Calendar getDisplayedPage() {
        return reference;
    }

    /**
     * Uses only the day, month and year of date; its time of day is ignored.
     */
    public void setSelectedDate(Calendar date) {
        setSelectedDate(date.get(Calendar.DATE), date.get(Calendar.MONTH), date.get(Calendar.YEAR));
    }

    /**
     * Builds the new end-of-day selection, makes its month the displayed page, and updates
     * selectedDates by mode and modifier flags. In mode 1, and in mode 2 without modifiers, the
     * set is cleared and then holds just the new day, unless the same day is chosen twice in a
     * row, which leaves nothing selected. Afterwards the flags are reset, the grid is redrawn and
     * three property changes are fired.
     */
    @Override
    public void setSelectedDate(int day, int month, int year) {
        Date olddate = null;
        if (lastSelected != null) {
            olddate = lastSelected.getTime();
        }
        Calendar oldcalendar = lastSelected;
        lastSelected = Calendar.getInstance();
        lastSelected.set(Calendar.MONTH, month);
        // reference is changed in place here, not replaced, so anyone holding the page object from
        // getDisplayedPage sees the new month.
        reference.set(Calendar.MONTH, month);
        lastSelected.set(Calendar.YEAR, year);
        reference.set(Calendar.YEAR, year);
        lastSelected.set(Calendar.DATE, day);
        specifyTime(lastSelected);

        switch (selectionMode) {
            case 2: // multiple selection
                if (controlhelddown) {
                    // Ctrl toggles the one day. Removing it clears the anchor, so the next Shift
                    // click toggles a single day and the arrow keys do nothing.
                    if (selectedDates.contains(lastSelected)) {
                        selectedDates.remove(lastSelected);
                        lastSelected = null;
                    } else {
                        selectedDates.add(lastSelected);
                    }
                } else {
                    if (shifthelddown) {
                        boolean add = true;
                        // With no anchor, a Shift click acts like a Ctrl click on that one day.
                        if (oldcalendar == null) {
                            if (selectedDates.contains(lastSelected)) {
                                selectedDates.remove(lastSelected);
                                lastSelected = null;
                            } else {
                                selectedDates.add(lastSelected);
                            }
                        } else {
                            Calendar rangeDay = null;
                            Calendar first = oldcalendar;
                            Calendar last = lastSelected;
                            // A Shift range adds every day when the clicked end was not selected,
                            // and removes every day otherwise. The endpoints are swapped so that
                            // iteration always runs forward from the earlier day; lastSelected
                            // stays the clicked day.
                            add = !selectedDates.contains(lastSelected);
                            if (last.getTime().getTime() < first.getTime().getTime()) {
                                first = lastSelected;
                                last = oldcalendar;
                            }
                            // The loop starts from a fresh end-of-day copy of the earlier day and
                            // includes both ends. For example, with the anchor on the 10th, a
                            // Shift click on the 7th adds the 7th to the 10th if the 7th was not
                            // selected.
                            rangeDay = Calendar.getInstance();
                            rangeDay.set(Calendar.MONTH, first.get(Calendar.MONTH));
                            rangeDay.set(Calendar.YEAR, first.get(Calendar.YEAR));
                            rangeDay.set(Calendar.DATE, first.get(Calendar.DATE));
                            specifyTime(rangeDay);
                            while (rangeDay.getTime().getTime() <= last.getTime().getTime()) {
                                // Days the decorators mark as not selectable are skipped, whether
                                // adding or removing.
                                if (dateDecoratorManager.getDecoration(rangeDay, DATEFONT).isSelectable()) {
                                    if (add) {
                                        selectedDates.add(rangeDay);
                                    } else {
                                        selectedDates.remove(rangeDay);
                                    }
                                }
                                rangeDay.get(Calendar.DATE);
                                // A new copy is stepped each time because the previous object may
                                // now be inside the TreeSet, and changing it in place would break
                                // the set's ordering.
                                rangeDay = (Calendar) rangeDay.clone();
                                rangeDay.add(Calendar.DATE, 1);
                            }
                        }
                    } else {
                        selectedDates.clear();
                        // The same day chosen twice in a row compares equal by instant and is
                        // deselected. The initial anchor holds the construction time, not the end
                        // of a day, so the first selection, even of today, is added.
                        if ((oldcalendar == null) || (!oldcalendar.getTime().equals(lastSelected.getTime()))) {
                            selectedDates.add(lastSelected);
                        } else {
                            lastSelected = null;
                        }
                    }
                }
                break;

            default:
                selectedDates.clear();
                // Same rule as mode 2 without modifiers.
                if ((oldcalendar == null) || (!oldcalendar.getTime().equals(lastSelected.getTime()))) {
                    selectedDates.add(lastSelected);
                } else {
                    lastSelected = null;
                }
                break;
        }

        shifthelddown = false;
        controlhelddown = false;
        updateGUI();
        Date date = null;
        if (lastSelected != null) {
            date = lastSelected.getTime();
        }
        // displayedPage carries the previous selection as its old value and the page as its new
        // value; selectedTime carries Date values and is null on either side when nothing is
        // selected.
        firePropertyChange("displayedPage", oldcalendar, reference);
        firePropertyChange("selectedTime", olddate, date);
        firePropertyChange("lastSelectedCalendar", oldcalendar, lastSelected);
    }

    /**
     * Neither redraws nor fires events, so the grid shows the change on its next redraw; the
     * arrow-key moves do nothing until a day is selected again.
     */
    public void clearSelection() {
        selectedDates.clear();
        lastSelected = null;
    }

    /**
     * Returns the live set, not a copy. Changes by callers show on the next redraw and affect
     * later Shift ranges and Ctrl toggles.
     */
    @Override
    public SortedSet<Calendar> getSelectedDates() {
        return selectedDates;
    }

    /**
     * Redraws at once so the new decoration shows on the current page.
     */
    public void addDateDecorator(DateDecorator dd) {
        dateDecoratorManager.add(dd);
        updateGUI();
    }

    public void removeDateDecorator(DateDecorator dd) {
        dateDecoratorManager.remove(dd);
        updateGUI();
    }

    public boolean isHighlightSelectedDate() {
        return highlightSelectedDate;
    }

    public boolean isHighlightSelectedWeek() {
        return highlightSelectedWeek;
    }

    public void setHighlightSelectedDate(boolean newValue) {
        highlightSelectedDate = newValue;
        updateGUI();
    }

    public void setHighlightSelectedWeek(boolean newValue) {
        highlightSelectedWeek = newValue;
        updateGUI();
    }

    /**
     * Compares the year, month and day fields, each read in its own calendar's zone, so the times
     * of day do not matter.
     */
    public static boolean isSameDay(Calendar lefty, Calendar righty) {
        return (((lefty.get(Calendar.YEAR) == righty.get(Calendar.YEAR)) && (lefty.get(Calendar.MONTH) == righty.get(Calendar.MONTH)) && (lefty.get(Calendar.DATE) == righty.get(Calendar.DATE))));
    }

    /**
     * Package-private access to the handler. Other components can send it monthChange with -1 or 1
     * to flip the month, yearChange with an offset to shift the year, or dateSelected with a
     * Calendar to select a day.
     */
    PropertyChangeListener getPropertyChangeListener() {
        return eventHandler;
    }

    /**
     * Turns day-button clicks into selections, pointer entry and exit into hoverCalendar changes,
     * and the monthChange, yearChange and dateSelected properties into page or selection changes.
     */
    class EventHandler implements ActionListener, PropertyChangeListener, MouseListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Clicks are dropped while the pane is disabled; a null command comes from a blank
            // cell.
            if (isEnabled()) {
                String actioncmd = evt.getActionCommand();
                if (actioncmd != null) {
                    shifthelddown = (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                    controlhelddown = (evt.getModifiers() & InputEvent.CTRL_MASK) != 0;

                    String selecteddate = actioncmd;
                    if (actioncmd.equals("PREVIOUS_MONTH")) {
                        // The day number is read from the button text before the page flips,
                        // because the flip redraws the grid and rewrites the button texts. The day
                        // is then selected in the new page's month; for example, clicking a greyed
                        // 29 in the first row selects the 29th of the previous month.
                        selecteddate = ((JButton) evt.getSource()).getText();
                        showPreviousMonth();
                    } else if (actioncmd.equals("NEXT_MONTH")) {
                        selecteddate = ((JButton) evt.getSource()).getText();
                        showNextMonth();
                    }
                    setSelectedDate(Integer.parseInt(selecteddate), reference.get(Calendar.MONTH), reference.get(Calendar.YEAR));
                }
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("monthChange")) {
                // Offsets other than -1 and 1 are ignored.
                int offset = ((Integer) evt.getNewValue()).intValue();
                if (offset == -1) {
                    showPreviousMonth();
                } else if (offset == 1) {
                    showNextMonth();
                }
            } else if (evt.getPropertyName().equals("yearChange")) {
                // Any offset is added, e.g. -1 shows the same month a year earlier.
                int offset = ((Integer) evt.getNewValue()).intValue();
                int currentyear = getYear();
                setYear(currentyear + offset);
            } else if (evt.getPropertyName().equals("dateSelected")) {
                Calendar oldreference = reference;
                // The modifier flags were reset by the last selection, so this is a plain
                // selection.
                setSelectedDate((Calendar) evt.getNewValue());
                firePropertyChange("displayedPage", oldreference, reference);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Only days of the displayed month carry a numeric command. The spill commands, and
            // the null command of blank cells, fail to parse and leave hovercalendar unchanged
            // without an event.
            String actioncommand = ((DecoratedButton) e.getSource()).getActionCommand();
            try {
                int date = Integer.parseInt(actioncommand);
                Calendar oldhovercalendar = hovercalendar;
                hovercalendar = Calendar.getInstance();
                hovercalendar.set(Calendar.MONTH, reference.get(Calendar.MONTH));
                hovercalendar.set(Calendar.YEAR, reference.get(Calendar.YEAR));
                hovercalendar.set(Calendar.DATE, date);
                specifyTime(hovercalendar);
                firePropertyChange("hoverCalendar", oldhovercalendar, hovercalendar);
            } catch (NumberFormatException nfe) {
            }

        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Clears the hover day when the pointer leaves any day button, including spill and
            // blank ones.
            Calendar oldhovercalendar = hovercalendar;
            hovercalendar = null;
            firePropertyChange("hoverCalendar", oldhovercalendar, hovercalendar);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }
    }

    /**
     * Called for focus changes of toplevel, which registered this listener in the constructor; the
     * border shows whether the arrow keys will reach the grid.
     */
    @Override
    public void focusLost(FocusEvent focusEvent) {
        setBorder(noFocusBorder);
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        setBorder(focusBorder);
    }
}
