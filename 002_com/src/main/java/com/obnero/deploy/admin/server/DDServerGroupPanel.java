/*
 * Builds a Swing editor for a group list: named server groups on the upper left, a read-only help
 * text on the upper right, and below them the selected group's servers beside the master list of
 * all servers, with four transfer buttons in between. setGroupList hands in the data and makes the
 * group list and its master list the models of their list boxes, so every add or remove edits that
 * shared data directly. Choosing a group swaps the lower-left list box's model to that group, and
 * the transfer buttons act on whatever model it holds at that moment. Each selection change
 * re-runs enableDisableButtons, and showAsDialog wraps the panel in a modal dialog.
 */
package com.obnero.deploy.admin.server;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DDServerGroupPanel extends JPanel  implements ActionListener, ListSelectionListener
{
    // the servergroups
    protected DDServerGroupList groupList;
    
    // the components
    protected DefaultListModel emptyListModel = new DefaultListModel();
    protected JTextField groupNameField = new JTextField();
    /**
     * Single-selection list of the groups; once setGroupList runs, its model is the group list
     * itself.
     */
    protected JList groupListBox = new JList();
    protected JButton addGroup = new JButton();
    protected JButton removeGroup = new JButton();
    
    /**
     * Shows the servers of the selected group: its model is that group's DDServerList, or
     * emptyListModel when no group is selected, and several rows can be selected at once for the
     * remove button.
     */
    protected JList groupServerListBox = new JList();
    
    protected JTextField serverNameField = new JTextField();
    /**
     * Master list of servers; multiple selection is left on, so several servers can be moved or
     * removed at once, while only the first selected one fills serverNameField.
     */
    protected JList serverListBox = new JList();
    protected JButton addServer = new JButton();
    protected JButton removeServer = new JButton();
    
    /**
     * The arrows point toward the group's list on the left for adding and toward the master list
     * on the right for removing.
     */
    protected JButton addServerToGroup = new JButton();
    protected JButton removeServerFromGroup = new JButton();
    protected JButton addAllServersToGroup = new JButton();
    protected JButton removeAllServersFromGroup = new JButton();
    
    protected JTextArea groupInfoArea = new JTextArea();
    
    // Strings
    protected static JCLocaleManager li =
      JCLocaleManager.getDefault();
    
    /**
     * Read once at class load; li is declared above, so it is initialized first, and moving this
     * field above li would make the lookup run on a null manager.
     */
    protected static final String groupInfo =
        li.getString("Panel Bundle Transfer Group Info");
    
    // result returned by showAsDialog
    protected boolean accepted = false;

    public DDServerGroupPanel()
    {
	// Two equal rows: the upper row splits into the group editor and the info text, and the lower
	// row holds the two server lists.
	setLayout(new GridLayout(2,1));
	JPanel upperPanel = new JPanel(new GridLayout(1,2));
	JPanel upperLeft = new JPanel(new GridBagLayout());
	JPanel upperRight = new JPanel(new GridBagLayout());
	JPanel lowerPanel = new JPanel(new GridBagLayout());
	
	// group name gets <return> -- add a group to the list
	groupNameField.addActionListener(this);
	
	// add group
	addGroup.setText(li.getString("Panel Add"));
	addGroup.addActionListener(this);
	addGroup.setToolTipText(li.getString("Server Group Add Group Name"));
	
	// remove group
	removeGroup.setText(li.getString("Panel Remove"));
	removeGroup.addActionListener(this);
	removeGroup.setToolTipText(li.getString("Server Group Remove Group"));
	
	// group list box
	groupListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Selecting a group drives the whole lower half through valueChanged.
	groupListBox.addListSelectionListener(this);
	groupListBox.setCellRenderer(new DDServerGroupListCellRenderer());
	
	// the button panel (could be a loop but there are only two...
	JPanel groupButtonPanel = new JPanel(new GridLayout(1,2));
	groupButtonPanel.add(addGroup, 0);
	groupButtonPanel.add(removeGroup, 1);
	
	// the server group list box
	groupServerListBox.addListSelectionListener(this);
	
	// the the info area
	groupInfoArea.setText(groupInfo);
	groupInfoArea.setLineWrap(true);
	groupInfoArea.setWrapStyleWord(true);
	groupInfoArea.setEditable(false);
	// Painting the text area with the panel's background, read-only and word-wrapped, makes it
	// read as a block of help text rather than an input.
	groupInfoArea.setBackground(getBackground());
	
	// the server name field
	serverNameField.addActionListener(this);
	
	// add server
	addServer.setText(li.getString("Panel Add"));
	addServer.addActionListener(this);
	addServer.setToolTipText(li.getString("Server Group Add Server"));
	
	// remove server
	removeServer.setText(li.getString("Panel Remove"));
	removeServer.addActionListener(this);
	removeServer.setToolTipText(li.getString("Server Group Remove Server"));
	
	// server list box
	serverListBox.addListSelectionListener(this);
	serverListBox.setCellRenderer(new DDServerGroupListCellRenderer());
	
	// the button panel (could be a loop but there are only two...
	JPanel serverButtonPanel = new JPanel(new GridLayout(1,2));
	serverButtonPanel.add(addServer, 0);
	serverButtonPanel.add(removeServer, 1);
	
	// the 'slosh' buttons
	addServerToGroup.setText("<");
	addServerToGroup.addActionListener(this);
	addServerToGroup.setToolTipText(li.getString("Server Group Add Selected Servers"));
	removeServerFromGroup.setText(">");
	removeServerFromGroup.addActionListener(this);
	removeServerFromGroup.setToolTipText(li.getString("Server Group Remove Selected Servers"));
	addAllServersToGroup.setText("<<");
	addAllServersToGroup.addActionListener(this);
	addAllServersToGroup.setToolTipText(li.getString("Server Group Add All Servers"));
	removeAllServersFromGroup.setText(">>");
	removeAllServersFromGroup.addActionListener(this);
	removeAllServersFromGroup.setToolTipText(li.getString("Server Group Remove All Servers"));

	// the slosher panel
	JPanel sloshPanel = new JPanel(new GridLayout(4,1));
	// Top to bottom the buttons run add all, add selected, remove selected, remove all.
	sloshPanel.add(addAllServersToGroup, 0);
	sloshPanel.add(addServerToGroup, 1);
	sloshPanel.add(removeServerFromGroup, 2);
	sloshPanel.add(removeAllServersFromGroup, 3);

	upperLeft.add(new JLabel(li.getString("Server Group Group Label")),
	    new GridBagConstraints(0, 0, 1, 1, 0, 0, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.NONE,
	    new Insets(20, 20, 2, 20), 0, 0));
	upperLeft.add(groupNameField,
	    new GridBagConstraints(0, 1, 1, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.HORIZONTAL,
	    new Insets(2, 20, 2, 20), 0, 0));
	upperLeft.add(groupButtonPanel,
	    new GridBagConstraints(0, 2, 1, 1, 0, 0, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.NONE,
	    new Insets(2, 20, 2, 20), 0, 0));
	// Only the list's scroll pane gets vertical weight, so extra height in the left half goes to
	// the group list while the label, field and buttons keep their size.
	upperLeft.add(new JScrollPane(groupListBox),
	    new GridBagConstraints(0, 3, 1, 1, 1, 1, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.BOTH,
	    new Insets(2, 20, 2, 20), 0, 0));
	
	upperRight.add(new JScrollPane(groupInfoArea,
		    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
	    new GridBagConstraints(0, 0, 1, 1, 1, 1, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.BOTH,
	    new Insets(20, 20, 2, 20), 0, 0));
	    
	lowerPanel.add(new JLabel(li.getString("Server Group Group Server Label")),
	    new GridBagConstraints(0, 0, 1, 1, 0, 0, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.NONE,
	    new Insets(20, 20, 2, 20), 0, 0));
	// Spanning rows 1 to 3 with weightx 0.5, the same as the master list, the two server lists
	// split the spare width evenly; the transfer buttons sit in the middle column at row 3, the
	// bottom of that span.
	lowerPanel.add(new JScrollPane(groupServerListBox),
	    new GridBagConstraints(0, 1, 1, 3, 0.5, 1, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.BOTH,
	    new Insets(2, 20, 20, 20), 0, 0));
	lowerPanel.add(sloshPanel,
	    new GridBagConstraints(1, 3, 1, 1, 0, 0, 
	    GridBagConstraints.CENTER,
	    GridBagConstraints.NONE,
	    new Insets(2, 2, 20, 2), 0, 0));
	lowerPanel.add(new JLabel(li.getString("Server Group Servers Label")),
	    new GridBagConstraints(2, 0, 1, 1, 0, 0, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.NONE,
	    new Insets(20, 20, 2, 20), 0, 0));
	lowerPanel.add(new JScrollPane(serverListBox),
	    new GridBagConstraints(2, 1, 1, 3, 0.5, 1, 
	    GridBagConstraints.NORTHWEST,
	    GridBagConstraints.BOTH,
	    new Insets(2, 20, 20, 20), 0, 0));

	upperPanel.add(upperLeft, 0);
	upperPanel.add(upperRight, 1);
	
	add(upperPanel, 0);
	add(lowerPanel, 1);
	
	// Runs before any model is set, so every selection index is -1 and all selection-dependent
	// buttons start disabled.
	enableDisableButtons();
    }

    /**
     * Must be called before the user triggers any action, since the handlers dereference groupList
     * and its master list.
     */
    public void setGroupList(DDServerGroupList groupList)
    {
	this.groupList = groupList;
	
	groupListBox.setModel(groupList);
	
	// This model is also what valueChanged indexes into for the server name and what the add-all
	// button casts to DDServerList.
	serverListBox.setModel(groupList.getMasterList());
    }

    public DDServerGroupList getGroupList()
    {
	return groupList;
    }

    /**
     * Remove-group and both all-at-once buttons need a selected group; add-selected and
     * remove-server need a selected master entry; remove-selected needs a selected entry in the
     * group's list. The two name Add buttons are never disabled because their handlers check the
     * text field themselves.
     */
    protected void enableDisableButtons()
    {
	if(groupListBox.getSelectedIndex() >= 0)
	{
	    removeGroup.setEnabled(true);
	    addAllServersToGroup.setEnabled(true);
	    removeAllServersFromGroup.setEnabled(true);
	}
	else
	{
	    removeGroup.setEnabled(false);
	    addAllServersToGroup.setEnabled(false);
	    removeAllServersFromGroup.setEnabled(false);
	}
	
	if(serverListBox.getSelectedIndex() >= 0)
	{
	    addServerToGroup.setEnabled(true);
	    removeServer.setEnabled(true);
	}
	else
	{
	    addServerToGroup.setEnabled(false);
	    removeServer.setEnabled(false);
	}
	
	if(groupServerListBox.getSelectedIndex() >= 0)
	    removeServerFromGroup.setEnabled(true);
	else
	    removeServerFromGroup.setEnabled(false);
    }

    // Modal
    public boolean showAsDialog()
    {
	// With a null owner the dialog has no parent; because it is modal, show blocks until the user
	// closes it, and only then is it disposed.
	JDialog dialog = new JDialog((JFrame) null);
	dialog.setModal(true);
	dialog.setTitle (li.getString("Panel Bundle Transfer Server Group"));
	// Adding the panel moves it into the dialog's content pane.
	dialog.getContentPane().add(this);
	dialog.pack();
	dialog.show();
	dialog.dispose();
	// The edits went straight into the group list, and closing is the dialog's only way out.
	accepted = true;

	return accepted;
    }


    public void actionPerformed(ActionEvent e)
    {
	// Pressing Enter in the name field fires the same event as the Add button.
	if(e.getSource() == addGroup ||
	   e.getSource() == groupNameField)
	{
	    // pick up the name, get the corresponding list, add to group_list,
	    // set to groupListBox selected index
	    String name = groupNameField.getText();
	    // An empty name leaves the groups unchanged.
	    if(name == null || name.equals(""))
		return;
	    // look for this list in the groupList
	    if(groupList.hasList(name))
	    {
		// An existing name is not duplicated: the matching group is selected instead, which
		// through valueChanged loads its servers below.
		DDServerList list = groupList.getListNamed(name);
		groupListBox.setSelectedValue(list, true);
	    }
	    else
	    {
		// Selecting the new group after adding it fires valueChanged, which binds the empty group
		// to the lower-left list and rewrites the name field with the same name.
		DDServerList list = new DDServerList(name);
		groupList.addServerList(list);
		groupListBox.setSelectedValue(list, true);
	    }
	}
	else if(e.getSource() == removeGroup)
	{
	    // remove the selected group
	    DDServerList list = (DDServerList)groupListBox.getSelectedValue();
	    if(list != null)
	    {
		// The index is read before removal so the selection can stay near the same place. With
		// three groups and index 2 removed, size becomes 2, equal to index, so index 1 is
		// selected; removing index 0 instead keeps index 0, selecting the group that moved up.
		int index = groupListBox.getSelectedIndex();
		groupList.removeServerList(list);
		// When no groups remain, no index is selected here.
		if(groupList.getSize() > 0)
		{
		    if(index == groupList.getSize()) // removed last item
			index--;
		    groupListBox.setSelectedIndex(index);
		}
	    }
	}
	else if(e.getSource() == addServer ||
	        e.getSource() == serverNameField)
	{
	    // pick up the name, Just add to the master list
	    String name = serverNameField.getText();
	    // Blank names are skipped; a new server only enters the master list and joins no group
	    // until moved with a transfer button.
	    if(name == null || name.equals(""))
		return;
	    // add this server to master_list
	    groupList.getMasterList().addServer(name, "", false);
	}
	else if(e.getSource() == removeServer)
	{
	    // remove the selected servers from the masterlist
	    Object[] s = serverListBox.getSelectedValues();
	    if(s.length > 0)
	    {
		for(int i = 0; i < s.length; i++)
		{
		    // The master list's current server is skipped, so it stays in the list even when
		    // selected together with others.
		    DDServer server = (DDServer)s[i];
		    // and remove the selected server from the master list
		    // but the current server
		    if(server != groupList.getMasterList().getCurrentServer())
			groupList.getMasterList().removeServer(server);
		}
	    }
	}
	else if(e.getSource() == addServerToGroup)
	{
	    // add the selected servers to the group listbox
	    Object[] s = serverListBox.getSelectedValues();
	    if(s.length > 0)
	    {
		// This check makes the button do nothing when no group is selected: the list box then
		// holds emptyListModel, which is not a DDServerList.
		if(groupServerListBox.getModel() instanceof DDServerList)
		{
		    // The model is the group object taken from groupList in valueChanged, so the added
		    // servers land in groupList directly.
		    DDServerList list = (DDServerList)groupServerListBox.getModel();
		    for(int i = 0; i < s.length; i++)
		    {
			DDServer server = (DDServer)s[i];
			// add this server to group
			list.addServer(server, false);
		    }
		}
	    }
	}
	else if(e.getSource() == removeServerFromGroup)
	{
	    // remove the selected servers from the group listbox
	    Object[] s = groupServerListBox.getSelectedValues();
	    if(s.length > 0)
	    {
		if(groupServerListBox.getModel() instanceof DDServerList)
		{
		    // Only the group changes; the servers remain in the master list.
		    DDServerList list = (DDServerList)groupServerListBox.getModel();
		    for(int i = 0; i < s.length; i++)
		    {
			DDServer server = (DDServer)s[i];
			// remove this server from this group
			list.removeServer(server);
		    }
		}
	    }
	}
	else if(e.getSource() == addAllServersToGroup)
	{
	    // add all servers to the group listbox
	    if(groupServerListBox.getModel() instanceof DDServerList)
	    {
		DDServerList list = (DDServerList)groupServerListBox.getModel();
		// Walks every index of the master list, not just the selected entries, adding each server
		// to the group.
		DDServerList serverList = (DDServerList)serverListBox.getModel();
		for(int i = 0; i < serverList.getSize(); i++)
		{
		    DDServer server = (DDServer)serverList.getElementAt(i);
		    // add this server to group
		    list.addServer(server, false);
		}
	    }
	}
	else if(e.getSource() == removeAllServersFromGroup)
	{
	    // remove all servers from the group listbox
	    if(groupServerListBox.getModel() instanceof DDServerList)
	    {
		// clear all servers from group
		DDServerList list = (DDServerList)groupServerListBox.getModel();
		// Replacing the servers with an empty Vector empties the group in one call instead of
		// removing entries one at a time.
		list.setServers(new Vector());
	    }
	}
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
	if(e.getSource() == groupListBox)
	{
	    // Index -1 means no group is selected; the lower-left list then shows the empty model and
	    // the name field keeps its last text.
	    int index = groupListBox.getSelectedIndex();
	    if(index == -1)
		groupServerListBox.setModel(emptyListModel);
	    else
	    {
		// The index from groupListBox is used directly on groupList because that list is its
		// model.
		DDServerList list = (DDServerList)groupList.getElementAt(index);
		groupServerListBox.setModel(list);
		groupNameField.setText(list.getName());
	    }
	    enableDisableButtons();

	}
	else if(e.getSource() == serverListBox)
	{
	    // Only the lowest selected index is read, so with several servers selected the name field
	    // shows the first; the master list is indexed because it is serverListBox's model.
	    int index = serverListBox.getSelectedIndex();
	    if(index >= 0)
	    {
		// set the serverNameField
		DDServer server = (DDServer)groupList.getMasterList().getElementAt(index);
		serverNameField.setText(server.getServer());
	    }
	    enableDisableButtons();
	}
	else if(e.getSource() == groupServerListBox)
	{
	    // A selection here only changes which buttons are enabled.
	    enableDisableButtons();
	}
    }
    
    /**
     * Stand-alone demo: three groups of three servers each, every server also added to the master
     * list, edited in the dialog.
     */
    public static void main(String[] argv)
    {
	DDServerGroupPanel panel =  new DDServerGroupPanel();
	DDServerList serverList = new DDServerList("Master List");

	// Make three Lists:
	// test lists
	DDServerList list1 = new DDServerList("List 1");
	list1.addServer("http:\\list1.server1", "");
	list1.addServer("http:\\list1.server2", "");
	list1.addServer("http:\\list1.server3", "");
	// Each group's servers are taken back out by index and added to the master list, so every
	// group's servers also appear there.
	serverList.addServer((DDServer)list1.getElementAt(0));
	serverList.addServer((DDServer)list1.getElementAt(1));
	serverList.addServer((DDServer)list1.getElementAt(2));

	DDServerList list2 = new DDServerList("List 2");
	list2.addServer("http:\\list2.server1", "");
	list2.addServer("http:\\list2.server2", "");
	list2.addServer("http:\\list2.server3", "");
	serverList.addServer((DDServer)list2.getElementAt(0));
	serverList.addServer((DDServer)list2.getElementAt(1));
	serverList.addServer((DDServer)list2.getElementAt(2));

	DDServerList list3 = new DDServerList("List 3");
	list3.addServer("http:\\list3.server1", "");
	list3.addServer("http:\\list3.server2", "");
	list3.addServer("http:\\list3.server3", "");
	serverList.addServer((DDServer)list3.getElementAt(0));
	serverList.addServer((DDServer)list3.getElementAt(1));
	serverList.addServer((DDServer)list3.getElementAt(2));

	DDServerGroupList group = new DDServerGroupList();
	group.addServerList(list1);
	group.addServerList(list2);
	group.addServerList(list3);
	
	panel.setGroupList(group);
	
	if(panel.showAsDialog())
	{
	    System.out.println("ok");
	}
	else
	{
	    System.out.println("cancel");
	}
	// Exits explicitly because the Swing event thread started by the dialog would otherwise keep
	// the JVM running.
	System.exit(0);
    }
}
