package com.obnero.deploy.admin.app;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.common.app.EntryPoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is used to allow the user to pick some if not all of the
 * entry points identified (or guessed at) in searching the jar files
 * associated with the application.
 */
public class JarEntryPointDialog extends JDialog implements ActionListener
{
    private JPanel 	selectionPanel;
    /**
     * Set only by Cancel. Closing from the title bar just hides the dialog, so show still returns
     * true and no listener is told.
     */
    private boolean	was_cancelled = false;

    private Vector	checklist	= null;
	/**
	 * Static, so every listener hears the selections from every dialog instance.
	 */
	private static Vector	selectionListeners_ = new Vector(10);
	protected static JCLocaleManager li=JCLocaleManager.getDefault();

   /**
    * Constants for choosing one of the four buttons on the dialog.
    */
    protected static class ButtonInfo {
	int 	id_;
	JButton button_;

	protected ButtonInfo(int id, String name) {
	    id_ 		= id;
	    button_		= new JButton(name);
	}

	JButton getButton() { return button_; }
	int     getID()     { return id_;     }
	String  getName()   { return button_.getName(); }
	}


	/**
	 * The buttons are static and shared by all instances. Each new dialog adds them to its own
	 * button box and listens to them until dispose.
	 */
	private static final ButtonInfo SELECT_ALL =
	new ButtonInfo(0, li.getString("Node Jar Entry Select All"));
	private static final ButtonInfo CLEAR_ALL =
	new ButtonInfo(1, li.getString("Node Jar Entry Clear All"));
	private static final ButtonInfo OK =
    	new ButtonInfo(2, li.getString("Panel OK"));
	private static final ButtonInfo CANCEL =
    	new ButtonInfo(3, li.getString("Panel Cancel"));
	private static final String INTRO  = li.getString("Node Jar Entry Add To List");

	public static  class Entry extends EntryPoint {
		JCheckBox      box_;

		/**
		 * Starts checked. For "Main" and "app.Main" the box reads "Main -- app.Main  ".
		 */
		public Entry(String entryName, String entryClassName) {
			setName(entryName);
			setClassName(entryClassName);
			setArguments("");
			box_ 		= new JCheckBox(getName() + " -- " + getClassName() + "  ");
			setSelected(true);
		}

		public void setSelected(boolean v) { box_.setSelected(v); }
		public boolean isSelected()        { return box_.isSelected(); }
		public JCheckBox getBox()          { return box_; }
	}

	/**
	 * Create a modal dialog for the user to select which of the
	 * possible entry points he wants to go with.
	 * @param owner Frame that owns this modal dialog
	 * @param entries vector of the entry points to choose from.
	 */
	protected JarEntryPointDialog(Frame owner,
				  Vector entries ) {
		super(owner, "", true);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		contentPane.add("Center", mainPanel);
		mainPanel.setLayout(new JCGridLayout(3, 1));
		JPanel introRegion = new JPanel();
		introRegion.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label =  new JLabel(INTRO);
		label.setHorizontalTextPosition(JLabel.RIGHT);
		introRegion.add(label);
		mainPanel.add(introRegion);
		selectionPanel = new JPanel();
		selectionPanel.setLayout(new JCGridLayout(0, 1, 5, 0));
		mainPanel.add(new JScrollPane(selectionPanel));

		JPanel buttonBox   = new JPanel();
		contentPane.add("South", buttonBox);
		JButton button;
		buttonBox.add(button = SELECT_ALL.getButton()); button.addActionListener(this);
		buttonBox.add(button = CLEAR_ALL .getButton()); button.addActionListener(this);
		buttonBox.add(button = OK.getButton());            button.addActionListener(this);
		buttonBox.add(button = CANCEL.getButton());            button.addActionListener(this);

		getRootPane().setDefaultButton(OK.getButton());

		setEntries(entries);
		this.pack();
	}

	/**
	 * Every element must be an Entry, or the cast throws. checklist keeps the caller's Vector, so
	 * the toggles and the OK handler act on those same objects.
	 */
	private void setEntries( Vector entries ) {
		selectionPanel.removeAll();
		Entry entry;
		checklist = entries;
		for (int i=0; i<entries.size();  i++) {
			entry = (Entry)entries.elementAt(i);
			selectionPanel.add(entry.getBox());
		}
		selectionPanel.doLayout();
	}

	public void actionPerformed( ActionEvent ev )  {
	    Component  c = (Component)ev.getSource();

	    if (c==SELECT_ALL.getButton()) {
			setToggles(true);
			} else if(c==CLEAR_ALL.getButton()) {
			setToggles(false);
			} else if(c==OK.getButton()) {
			// Listeners are told before the dialog closes, and only on OK.
			addSelected(ev);
			try {dispose();} catch(Exception e){}
			    } else if(c==CANCEL.getButton()) {
			        was_cancelled = true;
			    try {dispose();} catch(Exception e){}
			}
	}

	private void setToggles( boolean check ) {
		int size = checklist.size();
		Entry entry;
		for(int i = 0; i < size; i++) {
			entry = (Entry)checklist.elementAt(i);
			entry.setSelected(check);
		}
	}

	/**
	 * Checked entries are passed on in list order. If none are checked, an empty Vector is still
	 * sent.
	 */
	private void addSelected( ActionEvent e ) {
		Vector selectedList = new Vector(10);
		int size = checklist.size();
	    Entry entry;
	    for (int i = 0; i < size; i++) {
			entry = (Entry)checklist.elementAt(i);
			if (entry.isSelected()) selectedList.addElement(entry);
		}
		updateSelectionListeners(selectedList);
	}

	public void dispose() {
		// The buttons are shared, so a closed dialog must stop listening to them
		SELECT_ALL.getButton().removeActionListener(this);
		CLEAR_ALL.getButton().removeActionListener(this);
		OK.getButton().removeActionListener(this);
		CANCEL.getButton().removeActionListener(this);
		super.dispose();
	}

	/**
	 * The dialog is modal, so super.show() does not return until the dialog is disposed or hidden.
	 */
	public void show( ) {
	    setLocationRelativeTo(getParent());
		super.show();
	}

	/**
	 * Bring up a modal dialog and return true iff the user did not
	 * cancel.
	 * @param parentFrame the owning frame, could be null.
	 * @param entries a list of the possible entry points to choose from.
	 */
	static public boolean show( Frame parentFrame,
				    Vector entries ) {
		// With nothing to choose from, no dialog opens, no listener is told, and true is returned.
		if(entries == null || entries.size() == 0) {
			return true; // Pretend we've finished successfully.
		}

		JarEntryPointDialog aDialog = new JarEntryPointDialog(parentFrame,
	                                                                   entries);
		aDialog.show();
		aDialog.dispose();
		// True unless Cancel was pressed.
		return aDialog.was_cancelled ? false : true;
	}
	static public void addSelectionListener (SelectionListener l)	{
		// Adding the same listener twice has no effect.
		if(!selectionListeners_.contains(l)) {
			selectionListeners_.add(l);
		}
	}


	static public void removeSelectionListener (SelectionListener l) {
		selectionListeners_.removeElement(l);
	}


	/**
	 * Listeners are notified from a copy, so a listener that adds or removes listeners does not
	 * change the loop in progress.
	 */
	static protected Vector cloneSelectionListener() {
		Vector list;
	    synchronized (selectionListeners_) {
			list = (Vector)selectionListeners_.clone();
		}
		return list;
	}


   /**
    * Default selection update handler
    */
	static protected void updateSelectionListeners(Vector selectionList) {
		SelectionListener l;
	    Vector list = cloneSelectionListener();
	    int size = list.size();
	    for (int i=0; i<size; i++) {
			l = (SelectionListener)list.elementAt(i);
			l.receiveSelectionList(selectionList);
		}
	}



	/**
	 * Describes the list selection event handler.
	 */
	public interface SelectionListener {
		void receiveSelectionList(Vector selectionList);
	}
}
