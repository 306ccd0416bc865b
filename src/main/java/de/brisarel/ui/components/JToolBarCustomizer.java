package de.brisarel.ui.components;

import de.brisarel.model.list.SophisticatedListModel;
import de.brisarel.ui.renderer.list.ListActionRenderer;
import de.brisarel.util.ResourceLoader;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class provides an UI component to customize <code>JToolBar</code>
 * components of an application at runtime.
 * The UI component consists of two lists holding available actions and 
 * the actions present in the client toolbar. Using drag n drop, a user is able to move
 * actions between the two lists. Calling <code>adjust()</code> rearranges the
 * buttons in the client toolbar according to the lists.
 */
public class JToolBarCustomizer extends JPanel implements ListSelectionListener {

	/**
	 * This internal class defines a special action for separating actions
	 * within a <code>JToolBar</code>.
	 */
	static private class SeparatorAction extends AbstractAction {
		
		/** the fixed action key for this dummy action */
		static final String SEPARATORACTIONKEY = "Separator";
		
		/**
		 * Create a new <code>SeparatorAction</code>.
		 */
		public SeparatorAction() {
			super(SEPARATORACTIONKEY, ResourceLoader.getIcon("de/brisarel/ressources/gfx/common/Empty32.gif"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

	}
	
	/** the client toolbar to operate on */
	private JToolBar client;
	/** all available toolbar actions */
	private List<Action> allActions;
	/** the list representing actions currently present in the client toolbar */
	private JList inList;
	/** the list representing actions currently absent in the client toolbar */
	private JList outList;
	/** the <code>ListModel</code> for the <code>inList</code> component */
	private SophisticatedListModel inModel;
	/** the <code>ListModel</code> for the <code>outList</code> component */
	private SophisticatedListModel outModel;
	/** a repository for the actions to enable assigning actions and buttons in the toolbar for rearrangement */
	private Map<Action, JComponent> repository;
	/** a repository for the separators to enable assigning separators and buttons in the toolbar for rearrangement */
	private Map<JComponent, Action> separators;
	/** the list index of the dragged element during a drag operation */ 
	private int draggedIndex = -1;
	/** use to determine the originating list in a drag operation */
	private boolean startedOnInList;
	
	/**
	 * Create a <code>JToolBarCustomizer component</code> for the supplied client toolbar.
	 * 
	 * @param client
	 * 				the client <code>JToolBar</code> to be customized
	 * @throws NullPointerException
	 * 		if <code>client</code> is null
	 */
	public JToolBarCustomizer(JToolBar client) {
		super(new GridLayout(1, 2));
		this.client = client;
		TransferHandler th = new MyTransferHandler();
		allActions = new LinkedList<Action>();
		inList = new JList();		
		inList.setTransferHandler(th);
		inList.setDragEnabled(true);
		inList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				inList.getTransferHandler().exportAsDrag(inList, e, TransferHandler.COPY_OR_MOVE);
				draggedIndex = inList.getSelectedIndex();
				startedOnInList = true;
			}			
		});
		outList = new JList();
		outList.setTransferHandler(th);
		outList.setDragEnabled(true);
		outList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				outList.getTransferHandler().exportAsDrag(outList, e, TransferHandler.COPY_OR_MOVE);
				draggedIndex = outList.getSelectedIndex();
				startedOnInList = false;
			}			
		});
		inModel = new SophisticatedListModel(inList);
		outModel = new SophisticatedListModel(outList);
		repository = new HashMap<Action, JComponent>();
		separators = new HashMap<JComponent, Action>();
		// read all available actions out of the toolbar
		for (int i=0; i < client.getComponentCount(); i++) {
			if (client.getComponentAtIndex(i) instanceof AbstractButton) {
				AbstractButton ab = (AbstractButton) client.getComponentAtIndex(i);
				if (ab.getAction() != null) {
					Action action = ab.getAction();
					if (action.getValue(Action.ACTION_COMMAND_KEY) != null || 
												action.getValue(Action.NAME) != null) {
						allActions.add(ab.getAction());
						repository.put(ab.getAction(), ab);
					}
				}
			} else {	// we have a separator
				Action action = new SeparatorAction();
				if (action.getValue(Action.ACTION_COMMAND_KEY) != null || 
										action.getValue(Action.NAME) != null) {
					allActions.add(action);
					repository.put(action, (JComponent)client.getComponentAtIndex(i));
					separators.put((JComponent)client.getComponentAtIndex(i), action);
				}
			}
		}
		add(new JScrollPane(inList));
		add(new JScrollPane(outList));
		ListCellRenderer renderer = ListActionRenderer.create();
		inList.setCellRenderer(renderer);
		outList.setCellRenderer(renderer);
        inList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        outList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		prepare();
		adjust();
	}
	
	/**
	 * Prepare the lists for displaying custom data.
	 */
	public void prepare() {
		inModel.clear();
		outModel.clear();
		List<Action> outActions = new LinkedList<Action>(allActions);
		List<Action> inActions = new LinkedList<Action>();
		for (int i=0; i < client.getComponentCount(); i++) {
			if (client.getComponentAtIndex(i) instanceof AbstractButton) {
				AbstractButton ab = (AbstractButton) client.getComponentAtIndex(i);
				if (ab.getAction() != null) {
					if (outActions.remove(ab.getAction()))
						inActions.add(ab.getAction());
				}
			} else if (separators.containsKey(client.getComponentAtIndex(i))) {
				if (outActions.remove(separators.get(client.getComponentAtIndex(i))))
					inActions.add(separators.get(client.getComponentAtIndex(i)));
			}
		}
		inModel.addAll(inActions);
		outModel.addAll(outActions);
	}
	
	/**
	 * Load a configuration out of the provided XML stream.
	 * 
	 * @param is
	 * 				the <code>InputStream</code> of the XML config file 
	 */
	public void loadConfig(InputStream is) {
		if (is == null)
			return;
		XMLDecoder decoder = null;
		try {
			decoder = new XMLDecoder(is);
			Object ref = decoder.readObject();
			if (ref instanceof List) {
				List l = (List) ref;
				inModel.clear();
				outModel.clear();
				List<Action> outActions = new LinkedList<Action>(allActions);
				List<Action> inActions = new LinkedList<Action>();
				List<String> commands = new LinkedList<String>();
				for (Object object : l)
					commands.add(object.toString());
				LinkedList<JComponent> sep = new LinkedList<JComponent>(separators.keySet());
				for (String command : commands) {
					if (command.equals(SeparatorAction.SEPARATORACTIONKEY)) {
						if (!sep.isEmpty()) {
							JComponent comp = sep.removeFirst();
							Action act = separators.get(comp);
							inActions.add(act);							
						}
						continue;
					}
					for (Action action : outActions) {
						String key = null;
						if (action.getValue(Action.ACTION_COMMAND_KEY) != null)
							key = action.getValue(Action.ACTION_COMMAND_KEY).toString();
						else if (action.getValue(Action.NAME) != null)
							key = action.getValue(Action.NAME).toString();
						if (key != null && command.equals(key))
							inActions.add(action);
					}
				}
				outActions.removeAll(inActions);
				inModel.addAll(inActions);
				outModel.addAll(outActions);
				adjust();
			}
		} catch (Throwable e) {
			Logger.getLogger(JToolBarCustomizer.class.getName()).log(Level.WARNING, null, e);
		} finally {
			if (decoder != null)
				decoder.close();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Save current customizer settings to the specified XML stream. 
	 * 
	 * @param os
	 * 			the <code>OutputStream</code> of the XML config file
	 */
	public void saveConfig(OutputStream os) {
		if (os == null)
			return;
		XMLEncoder encoder = null;
		try {
			encoder = new XMLEncoder(os);
			List in = inModel.getAsList();
			List<String> commands = new LinkedList<String>();
			for (Object ref : in) {
				Action action = (Action) ref;
				if (action.getValue(Action.ACTION_COMMAND_KEY) != null)
					commands.add(action.getValue(Action.ACTION_COMMAND_KEY).toString());
				else if (action.getValue(Action.NAME) != null)
					commands.add(action.getValue(Action.NAME).toString());
			}
			encoder.writeObject(commands);
		} catch (Throwable e) {
		} finally {
			if (encoder != null)
				encoder.close();
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Adjust the toolbar to display the contents of the <code>inList</code> component.
	 */
	public void adjust() {
		client.removeAll();
		for (int i=0; i < inModel.getSize(); i++) {
			client.add(repository.get(inModel.getElementAt(i)));
		}
		client.invalidate();
		client.validate();
		client.repaint();
	}
	
	/**
	 * Implements <code>ListSelectionListener.valueChanged()</code>.
	 * Each time an entry is selected in one of the two lists, the corresponding
	 * action will be moved to the other list. 
	 * 
	 * @param e
	 * 			the <code>ListSelectionEvent</code> which occured
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		Action selected;
		if (e.getSource() == inList) {
			if (!inList.isSelectionEmpty()) {
				int index = inList.getSelectedIndex();
				selected = (Action) inList.getSelectedValue();
				inModel.removeElementAt(index);
				outModel.addElementAt(selected, outModel.getSize());
				inList.clearSelection();
			}
		} else if (e.getSource() == outList) {
			if (!outList.isSelectionEmpty()) {
				int index = outList.getSelectedIndex();
				selected = (Action) outList.getSelectedValue();
				outModel.removeElementAt(index);
				inModel.addElementAt(selected, inModel.getSize());
				outList.clearSelection();
			}
		}
	}
	
	/**
	 * Define an own kind of <code>TransferHandler</code> for Drag and Drop.
	 */
	class MyTransferHandler extends TransferHandler {
		
		public MyTransferHandler() {
			super("selectedValue");
		}

		@Override
		public void exportAsDrag(JComponent comp, InputEvent e, int action) {
			super.exportAsDrag(comp, e, action);
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			// only drops of an entry dragged from one of the two lists
			return support.isDrop() && draggedIndex > -1;
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			draggedIndex = -1;
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport support) {
            boolean rv = canImport(support);
            if (rv) {
                support.getTransferable();
                Object data = null;
                try {
                	if (startedOnInList)
                		data = inModel.getElementAt(draggedIndex);
                	else
                		data = outModel.getElementAt(draggedIndex);
                } catch (Exception e) {
                    rv = false;
                }
                if (rv) {
                	JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
                	int index = dl.getIndex() + 1;
                	// no drop index: append to the end of the target list
                    if (index == 0) {
                        if (support.getComponent() == inList)
                        	index = inModel.getSize();
                        else
                        	index = outModel.getSize();
                    }
                    // a drop at the dragged row of its own list changes nothing
                    if (index != draggedIndex || support.getComponent() != (startedOnInList ? inList : outList)) {
                    	if ((startedOnInList && support.getComponent() == inList ||
                        !startedOnInList && support.getComponent() == outList) &&
                    draggedIndex < index)
                    		index--;
                        if (startedOnInList)
                        	inModel.removeElementAt(draggedIndex);
                        else
                        	outModel.removeElementAt(draggedIndex);
                        if (support.getComponent() == inList) {
                        	inModel.addElementAt(data, index);
                            Rectangle r = inList.getCellBounds(index, index);
                            inList.scrollRectToVisible(r);
                        } else {
                        	outModel.addElementAt(data, index);
                            Rectangle r = outList.getCellBounds(index, index);
                            outList.scrollRectToVisible(r);
                        }
                    }
                    rv = true;
                }
            }
            return rv;
		}
	}
	
}
