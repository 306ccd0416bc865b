/*
 * Provides the find-and-replace panel for a TextEditor and the Swing actions that drive it. The
 * term field, radio buttons and check boxes feed a shared TextSelection, `location`, which each
 * search reads as its start offset and then overwrites with the match it gets back from
 * `findLocation`. After a match, the caret and selection are set on the editor's text area, and a
 * FindHighlighter registered with the text area's painter marks the term. Replace,
 * replace-then-find and replace-all reuse the current selection and `location`. `localSetEnabled`
 * turns on find next, find previous and the replace actions only while `location` holds an offset
 * above -1.
 */
package de.brisarel.ui.text;

import de.brisarel.ui.components.FormPanel;
import de.brisarel.ui.image.DecoratedImageProducer;
import de.brisarel.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchReplacePanel extends JPanel implements ActionListener
{
	private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());
	private static final Logger CLASS_LOGGER = LoggerFactory.getLogger(SearchReplacePanel.class);
	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");

	private JTextField termfield;
	private JTextField replacefield;
	private JRadioButton fromcursorrb;
	private JRadioButton fromstartrb;
	private JCheckBox casesensitivecb;
	private JCheckBox regexcb;
	private JCheckBox highlightsearchresultscb;

	private TextEditor textEditor;
	private Action innerFindAction;
	private Action findAction;
	private Action findNextAction;
	private Action findPreviousAction;
	private Action replaceAction;
	private Action replaceThenFindAction;
	private Action replaceAllAction;

	/**
	 * Offset and length of the last match, or offset -1 after a miss or before any search; it is
	 * also the start offset passed to the next search.
	 */
	private TextSelection location;
	private FindHighlighter findHighLighter;

	/**
	 * @param textEditor
	 */
	public SearchReplacePanel(TextEditor textEditor)
	{
		super(new BorderLayout());
		this.textEditor = textEditor;
		// Starting at -1 keeps find next, find previous and the replace actions disabled until a
		// search has found something.
		location = new TextSelection(null, -1, 0);
		findHighLighter = new FindHighlighter();
		// The painter draws this highlighter, so later `setSearchTerm` calls change what is marked
		// in the text area.
		textEditor.getTextField().getPainter().addCustomHighlight(findHighLighter);
		// The actions must exist before the toolbar buttons below are built from them.
		createActions();

		FormPanel formPanel = new FormPanel();

		termfield = new JTextField(20);
		termfield.setToolTipText(i18n.getString("TextEditor.termfield.tooltip"));
		// A JTextField fires its action on Enter, so Enter in the term field starts a fresh search
		// through `manageFind`.
		termfield.addActionListener(this);
		replacefield = new JTextField(20);
		replacefield.setToolTipText(i18n.getString("TextEditor.replacefield.tooltip"));
		ButtonGroup bg = new ButtonGroup();
		fromcursorrb = new JRadioButton(i18n.getString("TextEditor.fromcursorrb.labeltext"));
		bg.add(fromcursorrb);
		fromstartrb = new JRadioButton(i18n.getString("TextEditor.fromstartrb.labeltext"));
		bg.add(fromstartrb);
		fromcursorrb.setSelected(true);
		casesensitivecb = new JCheckBox();
		regexcb = new JCheckBox();
		regexcb.addActionListener(this);
		highlightsearchresultscb = new JCheckBox();
		highlightsearchresultscb.setSelected(true);
		highlightsearchresultscb.addActionListener(this);
		formPanel.addRow("term",i18n.getString("TextEditor.termfield.labeltext"), termfield);
		formPanel.addRow("replace",i18n.getString("TextEditor.replacefield.labeltext"), replacefield);
		JPanel startpanel=new JPanel();
		startpanel.setLayout(new BoxLayout(startpanel,BoxLayout.LINE_AXIS));
		startpanel.add(fromcursorrb);
		startpanel.add(new JSeparator(JSeparator.VERTICAL));
		startpanel.add(fromstartrb);
		formPanel.addRow("searchstart",i18n.getString("TextEditor.fromcursorcb.labeltext"), startpanel);
		formPanel.addRow("regex",i18n.getString("TextEditor.regexcb.labeltext"), regexcb);
		formPanel.addRow("casesensitive",i18n.getString("TextEditor.casesensitivecb.labeltext"), casesensitivecb);
		formPanel.addRow("highlightsearchresults",i18n.getString("TextEditor.highlightsearchresultscb.labeltext"), highlightsearchresultscb);

		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(new JButton(getFindPreviousAction()));
		// The toolbar uses `innerFindAction`, not the dialog-opening `findAction`, because this
		// panel may itself be the dialog's content.
		tb.add(new JButton(innerFindAction));
		tb.add(new JButton(getFindNextAction()));
		tb.add(new JButton(replaceAction));
		tb.add(new JButton(replaceThenFindAction));
		tb.add(new JButton(replaceAllAction));
		add(formPanel);
		add(tb,BorderLayout.SOUTH);
	}

	private void createActions()
	{
		// Continues with find next once a search has found something (find next enabled);
		// otherwise starts a new search from the chosen start point.
		innerFindAction	= new AbstractAction(i18n.getString("SQLEditor.findAction.text"),ResourceLoader.getIcon("toolbarButtonGraphics/general/Find24.gif")) {
			public void actionPerformed(ActionEvent e) {
				if(getFindNextAction().isEnabled())
					getFindNextAction().actionPerformed(e);
				else manageFind();
			}
		};

		// Copies a non-empty editor selection into the term field and shows this panel in a
		// non-modal dialog owned by the editor's window.
		findAction	= new AbstractAction(i18n.getString("SQLEditor.findAction.text"),ResourceLoader.getIcon("toolbarButtonGraphics/general/Find24.gif")) {
			public void actionPerformed(ActionEvent evt) {
				if(textEditor.getTextField().getSelectedText()!=null&&textEditor.getTextField().getSelectedText().length()>0)
					termfield.setText(textEditor.getTextField().getSelectedText());
				termfield.selectAll();
				JDialog finddlg =null;
				Component root = SwingUtilities.getRoot(textEditor.getTextField());
				// A dialog that already holds this panel is shown again. Otherwise the root must be
				// a Frame or Dialog. If it is anything else, finddlg stays null and the next line
				// throws.
				if (getRootPane()!=null&&getRootPane().getContentPane()==SearchReplacePanel.this&&getRootPane().getParent() instanceof JDialog)
					finddlg=(JDialog)getRootPane().getParent();
				else if (root instanceof Frame)
					finddlg=new JDialog((Frame)root, i18n.getString("SQLEditor.findAction.text"), false);
				else if (root instanceof Dialog)
					finddlg=new JDialog((Dialog)root, i18n.getString("SQLEditor.findAction.text"), false);

				// Puts this panel itself into the dialog, so the dialog shows the panel with its
				// current state.
				finddlg.setContentPane(SearchReplacePanel.this);
				finddlg.setLocationRelativeTo(textEditor.getTextField());
				finddlg.pack();
				finddlg.setVisible(true);
			}
		};
		findAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("SQLEditor.findAction.tooltip"));
		findAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.findAction.text");

		ImageIcon findprevicon=null;
		ImageIcon findnexticon=null;

		// Uses the PNG icon when the resource exists; otherwise it composes the find icon with an
		// arrow badge and falls back to a stock icon if that throws anything.
		if(ResourceLoader.getResource("de/brisarel/ressources/gfx/ca/suche1_48.png")!=null)
			findnexticon=ResourceLoader.getIcon("de/brisarel/ressources/gfx/ca/suche1_48.png");
		else
			try
			{
				findnexticon=new ImageIcon(DecoratedImageProducer.produceImage(ResourceLoader.getImgResource("toolbarButtonGraphics/general/Find24.gif"),ResourceLoader.getResource("de/brisarel/ressources/gfx/common/Next16.gif")));
			}
			catch(final Throwable exp)
			{
				findnexticon=ResourceLoader.getIcon("toolbarButtonGraphics/general/FindAgain24.gif");
			}

		if(ResourceLoader.getResource("de/brisarel/ressources/gfx/ca/suche2_48.png")!=null)
			findprevicon=ResourceLoader.getIcon("de/brisarel/ressources/gfx/ca/suche2_48.png");
		else
			try
			{
				findprevicon=new ImageIcon(DecoratedImageProducer.produceImage(ResourceLoader.getImgResource("toolbarButtonGraphics/general/Find24.gif"),ResourceLoader.getResource("de/brisarel/ressources/gfx/common/Previous16.gif"),6));
			}
			catch(final Throwable exp)
			{
				findprevicon=ResourceLoader.getIcon("de/brisarel/ressources/gfx/common/FindPrevious24.gif");
			}

		findNextAction	= new AbstractAction(i18n.getString("SQLEditor.findNextAction.text"),findnexticon) {
			public void actionPerformed(ActionEvent evt) {
				// When the caret still sits on the last match's offset, the start moves one
				// character on, so the same match is not found again; e.g. a match at 10 with the
				// caret at 10 makes the search start at 11.
				if(location.getOffset()==textEditor.getTextField().getCaretPosition())
					location.setOffset(location.getOffset()+1);
				find(true);
			}
		};
		findNextAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("SQLEditor.findNextAction.tooltip"));
		findNextAction.setEnabled(false);
		findNextAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.findNextAction.text");

		findPreviousAction	= new AbstractAction(i18n.getString("TextEditor.findPreviousAction.text"),findprevicon) {
			public void actionPerformed(ActionEvent evt) {
				// Same step as in find next but backwards: a match at 10 with the caret at 10
				// starts the backward search at 9.
				if(location.getOffset()==textEditor.getTextField().getCaretPosition())
					location.setOffset(location.getOffset()-1);
				find(false);
			}
		};
		findPreviousAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("TextEditor.findPreviousAction.tooltip"));
		findPreviousAction.setEnabled(false);
		findPreviousAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.findPreviousAction.text");

		replaceAction	= new AbstractAction(i18n.getString("TextEditor.replaceAction.text"),ResourceLoader.getIcon("toolbarButtonGraphics/general/Replace24.gif")) {
			public void actionPerformed(ActionEvent e) {
				// Replaces only when the selection is a match starting at the caret: a forward
				// search from the caret must return exactly the caret offset. Any other case beeps
				// and leaves the text unchanged.
				boolean istobereplaced=textEditor.getTextField().getSelectedText()!=null;
				if(istobereplaced)
				{
					// Outside regex mode the typed two-character sequences \t and \n become a tab
					// and a newline. The replacement text below is always converted this way.
					TextSelection textSelection = de.mitavo.util.Utilities.findLocation(textEditor.getText(),regexcb.isSelected()?termfield.getText():termfield.getText().replace("\\t","\t").replace("\\n","\n"),textEditor.getTextField().getCaretPosition(),casesensitivecb.isSelected(),true,regexcb.isSelected());
					if(textSelection.getOffset()==textEditor.getTextField().getCaretPosition())
						istobereplaced=true;
					else istobereplaced=false;
				}
				if(istobereplaced)
					textEditor.getTextField().setSelectedText(replacefield.getText().replace("\\t","\t").replace("\\n","\n"));
				else java.awt.Toolkit.getDefaultToolkit().beep();
			}
		};
		replaceAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("TextEditor.replaceAction.tooltip"));
		replaceAction.setEnabled(false);
		replaceAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.replaceAction.text");


		replaceAllAction	= new AbstractAction(i18n.getString("TextEditor.replaceAllAction.text"),ResourceLoader.getIcon("de/brisarel/ressources/gfx/common/ReplaceAll24.gif")) {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens for an empty term, and the highlight is left as it was.
				String searchterm=regexcb.isSelected()?termfield.getText():termfield.getText().replace("\\t","\t").replace("\\n","\n");
				if(searchterm.length()>0)
				{
					 String text = textEditor.getTextField().getText();
					 TextSelection textSelection =new TextSelection(null,0,0);
					 // Loops until findLocation reports -1. The text is reread after each
					 // replacement, because replacing shifts later offsets, and the search goes on
					 // after the inserted text, so a replacement containing the term is not found, or
					 // past the match when the text did not change (refused or empty match).
					 while(textSelection.getOffset()>-1)
						 {
						textSelection =
								de.mitavo.util.Utilities.findLocation(text,searchterm,textSelection.getOffset(),casesensitivecb.isSelected(),true,regexcb.isSelected());
						if(textSelection.getOffset()>-1)
						 {
							// select the match so that replaceAction replaces it
							textEditor.getTextField().setCaretPosition(textSelection.getOffset()+textSelection.getLength());
							textEditor.getTextField().setSelectionEnd(textSelection.getOffset());
							de.mitavo.ui.Utilities.makeLineVisible(textEditor.getTextField().getCaretLine() + 1,textEditor.getTextField());
							replaceAction.actionPerformed(e);
							// Worked example: text "aXa", term "a", replacement "bb". The match at
							// 0 becomes "bbXa" and the offset moves to 0+2=2, so the next search
							// finds the "a" at 3. If the text did not change, the offset moves by
							// the match length, or by at least 1 for an empty match.
							textSelection.setOffset(textSelection.getOffset()+(text.equals(textEditor.getTextField().getText())?Math.max(1,textSelection.getLength()):replacefield.getText().replace("\\t","\t").replace("\\n","\n").length()));
						}
						text = textEditor.getTextField().getText();
						}
					// The found term is highlighted after replace all, even if the highlight check
					// box is off.
					findHighLighter.setSearchTerm(searchterm,casesensitivecb.isSelected(),regexcb.isSelected());
				}
			}
		};
		replaceAllAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("TextEditor.replaceAllAction.tooltip"));
		replaceAllAction.setEnabled(false);
		replaceAllAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.replaceAllAction.text");

		ImageIcon replacefindicon=null;
		try
		{
			// If composing the icon fails, the action is built with a null icon and shows only its
			// text.
			replacefindicon=new ImageIcon(DecoratedImageProducer.produceImage(ResourceLoader.getImgResource("toolbarButtonGraphics/general/Replace24.gif"),ResourceLoader.getResource("toolbarButtonGraphics/general/Refresh16.gif")));
		}
		catch(final Throwable exp)
		{
			replacefindicon=null;
		}
		replaceThenFindAction	= new AbstractAction(i18n.getString("TextEditor.replaceThenFindAction.text"),replacefindicon) {
			public void actionPerformed(ActionEvent e) {
				// Replace runs first, so the search starts from the caret after the replacement. A
				// refused replacement leaves the match selected: the search then starts one past it,
				// as find next does.
				replaceAction.actionPerformed(e);
				// Worked example: after a replacement leaves the caret at 15 with nothing
				// selected, the search starts at 15; if the match at 15 is still selected, it
				// starts at 16.
				location.setOffset(textEditor.getTextField().getCaretPosition()+(textEditor.getTextField().getSelectedText()!=null?1:0));
				find(true);
			}
		};
		replaceThenFindAction.putValue(Action.SHORT_DESCRIPTION,i18n.getString("TextEditor.replaceThenFindAction.tooltip"));
		replaceThenFindAction.setEnabled(false);
		replaceThenFindAction.putValue(Action.ACTION_COMMAND_KEY,"TextEditor.replaceThenFindAction.text");
	}
	
	/**
	 * Starts a new search from the form's settings: it sets the highlight, takes the caret or -1
	 * as the start offset, searches forward, then updates the actions for the resulting
	 * `location`.
	 */
	void manageFind()
	{
		if(highlightsearchresultscb.isSelected())
			findHighLighter.setSearchTerm(termfield.getText(),casesensitivecb.isSelected(),regexcb.isSelected());
		else findHighLighter.setSearchTerm(null,false,regexcb.isSelected());
		if(fromcursorrb.isSelected())
			location.setOffset(textEditor.getTextField().getCaretPosition());
			else location.setOffset(-1);
		find(true);
		// `location` may have changed from -1 to a match or back, so the dependent actions are
		// updated here.
		localSetEnabled(isEnabled());
	}

	/**
	 * Searches from `location` in the given direction and stores the result in `location`. A miss
	 * stores offset -1, so a following find next passes the same -1 start that from-start
	 * searching uses. An empty term searches nothing and only clears the highlight.
	 */
	private void find(boolean forward)
	{
		String searchterm=regexcb.isSelected()?termfield.getText():termfield.getText().replace("\\t","\t").replace("\\n","\n");
		if(searchterm.length()>0)
		{
			String text = textEditor.getText();
			location=de.mitavo.util.Utilities.findLocation(text,searchterm,location.getOffset(),casesensitivecb.isSelected(),forward,regexcb.isSelected());
			if(location.getOffset()>-1)
			{
				// Setting the caret past the match and then the selection end at its start selects
				// the whole match.
				textEditor.getTextField().setCaretPosition(location.getOffset()+location.getLength());
				textEditor.getTextField().setSelectionEnd(location.getOffset());
				de.mitavo.ui.Utilities.makeLineVisible(textEditor.getTextField().getCaretLine() + 1,textEditor.getTextField());
			}
			else {
				// On a miss any selection collapses to the caret, so a later replace finds no
				// selected text and beeps.
				textEditor.getTextField().setCaretPosition(textEditor.getTextField().getCaretPosition());
				textEditor.getTextField().setSelectionEnd(textEditor.getTextField().getCaretPosition());
				Toolkit.getDefaultToolkit().beep();
			}
			if(highlightsearchresultscb.isSelected())
				findHighLighter.setSearchTerm(searchterm,casesensitivecb.isSelected(),regexcb.isSelected());
				else findHighLighter.setSearchTerm(null,false,regexcb.isSelected());
		}
		else findHighLighter.setSearchTerm(null,false,regexcb.isSelected());
		// Focus returns to the text area so typing continues there and not in the search form.
		textEditor.getTextField().requestFocus();
	}

	public Action getFindAction()
	{
		return findAction;
	}

	public Action getFindNextAction()
	{
		return findNextAction;
	}

	public Action getFindPreviousAction()
	{
		return findPreviousAction;
	}

	public Action getReplaceAction()
	{
		return replaceAction;
	}

	public Action getReplaceAllAction()
	{
		return replaceAllAction;
	}

	public Action getReplaceThenFindAction()
	{
		return replaceThenFindAction;
	}

	/**
	 * @return the findHighLighter
	 */
	public FindHighlighter getFindHighLighter()
	{
		return findHighLighter;
	}

	/**
	 * Besides the panel itself, this also enables or disables every action, even when they are
	 * used from menus or other buttons.
	 */
	public void setEnabled(boolean cond)
	{
		super.setEnabled(cond);
		localSetEnabled(cond);
	}

	/**
	 * Find is tied only to `cond`. The others also need a last match (`location` offset above -1);
	 * find previous is off in regex mode, and the replace actions need an editable editor.
	 */
	private void localSetEnabled(boolean cond)
	{
		getFindAction().setEnabled(cond);
		getFindNextAction().setEnabled(cond&&location.getOffset()>-1);
		getFindPreviousAction().setEnabled(cond&&location.getOffset()>-1&&!regexcb.isSelected());
		getReplaceAction().setEnabled(cond&&location.getOffset()>-1&&textEditor.isEditable());
		getReplaceAllAction().setEnabled(cond&&location.getOffset()>-1&&textEditor.isEditable());
		getReplaceThenFindAction().setEnabled(cond&&location.getOffset()>-1&&textEditor.isEditable());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Dispatches events from the term field (Enter), the highlight check box and the regex
		// check box, the three components that register this listener.
		if(e.getSource()==termfield)
			manageFind();
			else if(e.getSource()==highlightsearchresultscb)
			{
				if(highlightsearchresultscb.isSelected())
					findHighLighter.setSearchTerm(termfield.getText(),casesensitivecb.isSelected(),regexcb.isSelected());
				else findHighLighter.setSearchTerm(null,false,regexcb.isSelected());
			}
			else if(e.getSource()==regexcb)
			{
				// Only find previous depends on regex mode, so only it is recomputed here.
				findPreviousAction.setEnabled(isEnabled()&&location.getOffset()>-1&&!regexcb.isSelected());
			}
	}

}
