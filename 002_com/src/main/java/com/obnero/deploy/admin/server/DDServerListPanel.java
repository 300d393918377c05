/*
 * Lets a user edit a DDServerList in place: setServerList makes the list the JList's model, so
 * every add or remove made through the list's own methods shows up in the JList through its list
 * data events. Typing a URL and pressing Enter, or clicking Add, appends it. Remove deletes the
 * selected servers other than the current one. Selecting a row copies its URL into the text field.
 * The action and selection handlers use serverList, so setServerList must be called before the
 * panel is shown.
 */
package com.obnero.deploy.admin.server;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that allows viewing and editing selectable servers.
 */
public class DDServerListPanel extends JPanel implements ActionListener, ListSelectionListener {
	protected DDServerList serverList;
	protected DefaultListModel emptyListModel = new DefaultListModel();
	protected JTextField serverNameField = new JTextField();
	protected JList serverListBox = new JList();
	protected JButton addServer = new JButton();
	protected JButton removeServer = new JButton();
	protected JTextArea serverInfoArea = new JTextArea();
	protected static JCLocaleManager localeManager = JCLocaleManager.getDefault();
	protected static final String serverInfo = localeManager.getString("Server List Info");

	protected boolean accepted = false;

	/**
	 * Creates an initial empty panel.  Use <code>setServerList</code> to load the panel.
	 */
	public DDServerListPanel() {
		// Two equal columns: the editing controls on the left and the read-only help text on the
		// right.
		this.setLayout(new GridLayout(1,2));
		
		serverNameField.addActionListener(this);
		JPanel leftColumn = new JPanel(new GridBagLayout());
		JPanel rightColumn = new JPanel(new GridBagLayout());
		
		addServer.setText(localeManager.getString("Panel Add"));
		addServer.addActionListener(this);
		addServer.setToolTipText(localeManager.getString("Server List Add Server"));
		removeServer.setText(localeManager.getString("Panel Remove"));
		removeServer.addActionListener(this);
		removeServer.setToolTipText(localeManager.getString("Server List Remove Server"));

		serverListBox.addListSelectionListener(this);
		serverListBox.setCellRenderer(new DDServerGroupListCellRenderer());
		
		JPanel serverButtonPanel = new JPanel(new GridLayout(1,2));
		serverButtonPanel.add(addServer,0);
		serverButtonPanel.add(removeServer,1);

		serverInfoArea.setText(serverInfo);
		serverInfoArea.setLineWrap(true);
		serverInfoArea.setWrapStyleWord(true);
		serverInfoArea.setEditable(false);
		// Matching the panel background makes the help text look like a label rather than an input
		// box.
		serverInfoArea.setBackground(getBackground());
	
		// Layout the left panel
		leftColumn.add(new JLabel(localeManager.getString("Server Group Servers Label")),
			new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(20,20,2,20),0,0));
		leftColumn.add(serverNameField,
			new GridBagConstraints(0,1,1,1,0.75,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(2,20,2,20),0,0));
		leftColumn.add(serverButtonPanel,
			new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,20,2,20),0,0));
		// Only the list row has a vertical weight (1.0), so the list takes all extra height when
		// the dialog grows.
		leftColumn.add(new JScrollPane(serverListBox),
			new GridBagConstraints(0,3,1,1,0.75,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(2,20,20,20),0,0));

		// Layout the right panel
		rightColumn.add(new JScrollPane(serverInfoArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
			new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(20,2,20,20),0,0));
			
		// Layout the panel
		this.add(leftColumn,0);
		this.add(rightColumn,1);
		
		// Nothing is selected yet, so this starts with Remove disabled.
		enableDisableButtons();
	}
					
	/**
	 * Set the server list for the panel, it is not copied only linked to.
	 * @param serverList The server list to edit
	 */
	public void setServerList(DDServerList serverList) {
		this.serverList = serverList;
		this.serverListBox.setModel(serverList);		
	}
	/**
	 * @return The server list that is currently loaded into the panel
	 */
	public DDServerList getServerList() {
		return serverList;
	}
	
	
	protected void enableDisableButtons() {
		// Row 0 is the current server, which the list keeps at the front. getSelectedIndex returns
		// the lowest selected row, so any selection that includes row 0 also disables Remove.
		if (serverListBox.getSelectedIndex() > 0) {
			removeServer.setEnabled(true);
		} else {
			removeServer.setEnabled(false);			
		}
	}
	
	/**
	 * Show this server list panel as a modal dialog.
	 * @return The value of the accepted flag once the dialog is closed
	 */
	public boolean showAsDialog() {
		JDialog dialog = new JDialog((JFrame)null);
		dialog.setModal(true);
		dialog.setTitle(localeManager.getString("Server List Title"));
		dialog.getContentPane().add(this);
		dialog.pack();
		// The dialog is modal, so show blocks here until the user closes it.
		dialog.show();
		dialog.dispose();
		// The edits went straight into the server list, and closing is the dialog's only way out.
		accepted = true;
		
		return accepted;
	}
	
	/**
	 *  Implementation of the ActionListener interface
	 */
	public void actionPerformed(ActionEvent e) {
		if ((e.getSource() == addServer) || (e.getSource() == serverNameField)) {
			String name = serverNameField.getText();
			if (name == null || name.equals(""))
				return;			
			// With setCurrent false the new server goes to the end and the current server stays.
			// If the list already holds an equal server, the list is left unchanged.
			serverList.addServer(name,"",false);
		} else if (e.getSource() == removeServer) {
			Object[] servers = serverListBox.getSelectedValues();
			if (servers.length > 0) {
				for (int i=0;i<servers.length;i++) {
					DDServer server = (DDServer)servers[i];
					// This is checked again here, besides the disabled button, so the front entry
					// is never removed.
					if (server != serverList.getCurrentServer()) {
						serverList.removeServer(server);
					}
				}
				// Removing rows shifts the indices, so the selection is cleared. The resulting
				// selection event reports index -1, which leaves the text field as it is.
				serverListBox.setSelectedIndex(-1);
			}
		}
		enableDisableButtons();
	}
	
	/**
	 *  Implementation of the valueChanged method of the ListSelectionListener interface
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == serverListBox) {
			int index = serverListBox.getSelectedIndex();
			if (index >= 0) {
				// The JList's model is serverList, so the selected row index addresses the same
				// element here.
				DDServer server = (DDServer)serverList.getElementAt(index);
				serverNameField.setText(server.getServer());
			}
			enableDisableButtons();
		}
	}
	public static void main(String[] args) {
		DDServerListPanel panel = new DDServerListPanel();
		
		DDServerList serverList = new DDServerList("Master List");
		// Each two-argument addServer puts its server at the front. After the nine calls the order
		// is reversed: list3.server3 is first and current, and list1.server1 is last.
		serverList.addServer("http:\\list1.server1","");
		serverList.addServer("http:\\list1.server2","");
		serverList.addServer("http:\\list1.server3","");
		serverList.addServer("http:\\list2.server1","");
		serverList.addServer("http:\\list2.server2","");
		serverList.addServer("http:\\list2.server3","");
		serverList.addServer("http:\\list3.server1","");
		serverList.addServer("http:\\list3.server2","");
		serverList.addServer("http:\\list3.server3","");

		panel.setServerList(serverList);
		// showAsDialog returns true once the dialog closes, so this prints "ok".
		if (panel.showAsDialog()) {
			System.out.println("ok");
		} else {
			System.out.println("cancel");
		}
		
		System.exit(0);
	}

}
