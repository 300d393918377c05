/*
 * Lets a user pick bundles or versions on the left and server groups or servers on the right, then
 * transfers the chosen versions to the chosen servers. Both lists send selection changes back to
 * this panel, which enables the transfer button only while each list has a selection. A click
 * turns the selections into a Vector of VersionTreeNode and a Vector of DDServer, and runs a
 * JCSwingWorker that asks for confirmation through BundleTransferConfirmPanel. If the user
 * confirms, appModel.transfer runs and its returned text replaces the last-results area.
 * setApplicationTreeModel and setGroupList supply the two list models, and appModel must be set
 * before a confirmed transfer.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerGroupList;
import com.obnero.deploy.admin.server.DDServerGroupListCellRenderer;
import com.obnero.deploy.admin.server.DDServerList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel will allow the selection of a server group, and bundles,
 * and then transfers the selected bundle/version to all the servers
 * in the group.
 */
public class BundleTransferPanel extends JPanel
        implements ActionListener, ListSelectionListener {

    /**
     * Static fields initialize in textual order, so li has to stay above bundleInfo and
     * serverInfo, which look up their text through it.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    protected static final String bundleInfo = li.getString("Panel Bundle Transfer Bundle Info");
    protected static final String serverInfo = li.getString("Panel Bundle Transfer Server Info");
    protected ApplicationTreeModel appModel;
    protected DDServerGroupList groupList;
    /**
     * Stays null until the first setGroupList call, and after that holds the model that call
     * obtained from groupList.
     */
    protected ListModel groupServerModel = null;
    protected DefaultListModel emptyListModel = new DefaultListModel();
    protected JTextArea bundleInfoArea = new JTextArea(bundleInfo);
    protected JTextArea serverInfoArea = new JTextArea(serverInfo);
    protected JList bundlesListBox = new JList();
    protected JList groupListBox = new JList();
    protected JButton transferButton = new JButton();
    protected JTextArea statusArea = new JTextArea();
    protected boolean accepted = false;

    public BundleTransferPanel() {
        super();

        JPanel topPanel = new JPanel(new GridBagLayout());
        JPanel bottomPanel = new JPanel(new GridBagLayout());

        bundleInfoArea.setEditable(false);
        bundleInfoArea.setLineWrap(true);
        bundleInfoArea.setWrapStyleWord(true);
        // The info areas are read-only and take the panel's background, so they read as wrapped
        // explanatory text rather than input fields.
        bundleInfoArea.setBackground(getBackground());
        serverInfoArea.setEditable(false);
        serverInfoArea.setLineWrap(true);
        serverInfoArea.setWrapStyleWord(true);
        serverInfoArea.setBackground(getBackground());
        bundlesListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        bundlesListBox.setCellRenderer(new BundleVersionListCellRenderer());
        // Both lists report to valueChanged, which keeps the transfer button in step with the two
        // selections.
        bundlesListBox.addListSelectionListener(this);
        groupListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        groupListBox.setCellRenderer(new DDServerGroupListCellRenderer());
        groupListBox.addListSelectionListener(this);
        transferButton.setText(li.getString("Panel Bundle Transfer Transfer"));
        transferButton.addActionListener(this);
        statusArea.setEditable(false);

        topPanel.add(new JLabel(li.getString("Panel Bundle Transfer Select Bundles")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 2), 0, 0));
        topPanel.add(new JScrollPane(bundleInfoArea, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                new GridBagConstraints(0, 1, 1, 1, 0.50, 0.25, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 2, 2), 0, 0));

        topPanel.add(new JLabel(li.getString("Panel Bundle Transfer Bundles")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 2, 2), 0, 0));
        topPanel.add(new JScrollPane(bundlesListBox),
                new GridBagConstraints(0, 3, 1, 1, 0.50, 0.75, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 20, 2), 0, 0));
        topPanel.add(new JLabel(li.getString("Panel Bundle Transfer To")),
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));

        topPanel.add(new JLabel(li.getString("Panel Bundle Transfer Select Servers")),
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 20), 0, 0));
        topPanel.add(new JScrollPane(serverInfoArea, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                new GridBagConstraints(2, 1, 1, 1, 0.50, 0.25, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 20), 0, 0));
        topPanel.add(new JLabel(li.getString("Panel Bundle Transfer Groups")),
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 20), 0, 0));
        topPanel.add(new JScrollPane(groupListBox),
                new GridBagConstraints(2, 3, 1, 1, 0.50, 0.75, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 20, 20), 0, 0));

        topPanel.add(transferButton,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 20, 2), 0, 0));

        bottomPanel.add(new JLabel(li.getString("Panel Bundle Transfer Last Results")),
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
        bottomPanel.add(new JScrollPane(statusArea),
                new GridBagConstraints(0, 1, 3, 1, 1.0, 0.25, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 20, 20), 0, 0));

        // The top half holds the two lists and the button, and the bottom half holds the results.
        // A resize weight of 0.7 gives the top 70% of any extra height.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
        split.setResizeWeight(0.7);

        setLayout(new GridBagLayout());
        add(split,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Nothing is selected yet, so this first call leaves the transfer button disabled.
        enableDisableButtons();
    }


    /**
     * Sets the model of server lists and groups.  All the servers
     * are constructed from this DDServerGroupList.
     */
    public void setGroupList(DDServerGroupList groupList) {
        // Before switching lists, the model obtained from the previous group list is handed back
        // to it. This must happen before this.groupList is reassigned, because it calls the old
        // list. The null check skips it on the first call.
        if (groupServerModel != null) {
            this.groupList.removeGroupServerListModel(groupServerModel);
        }

        this.groupList = groupList;
        // The list box shows this model, not groupList itself, so the group list box can hold both
        // DDServerList groups and single DDServer entries.
        groupServerModel = groupList.createGroupServerListModel();
        groupListBox.setModel(groupServerModel);
    }


    /**
     * Returns the DDServerGroupList given to setGroupList(DDServerGroupList).
     */
    public DDServerGroupList getGroupList() {
        return groupList;
    }


    /**
     * Sets the application model for all the bundles and versions.
     */
    public void setApplicationTreeModel(ApplicationTreeModel appModel) {
        this.appModel = appModel;
        bundlesListBox.setModel(appModel);
    }


    /**
     * Returns the application model containing all the bundles
     * and versions.
     */
    public ApplicationTreeModel getApplicationTreeModel() {
        return appModel;
    }


    /**
     * Returns a Vector of VersionTreeNode objects which represent
     * the bundles and versions selected by the user.  This method
     * will, for each bundle selected, return the first version
     * for that bundle.
     */
    public Vector getSelectedVersions() {
        Vector versionList = new Vector();

        // JList returns selected values in ascending index order, so a bundle comes before any of
        // its versions that sit directly below it.
        Object selected[] = bundlesListBox.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof ApplicationTreeNode) {
                ApplicationTreeNode appNode = (ApplicationTreeNode) selected[i];
                // A selected bundle stands for its version at child index 0.
                versionList.add(appNode.getChildAt(0));
            }
            else if (selected[i] instanceof VersionTreeNode) {
                // A version is skipped only when it is the same object as the entry added just
                // before it. For example, selecting bundle A and its first version A1 gives [A,
                // A1]: A adds A1, and the second A1 is dropped. Selecting [A, A2] returns both A1
                // and A2. The i == 0 test avoids reading the last element of a still-empty vector.
                if (i == 0 || selected[i] != versionList.elementAt(versionList.size() - 1)) {
                    versionList.add(selected[i]);
                }
            }
        }
        return versionList;
    }


    /**
     * Returns a Vector of DDServer objects which represents the
     * servers selected by the user.  For each group selected, all
     * the servers in that group will returned in this Vector.
     */
    public Vector getSelectedServers() {
        Vector serverList = new Vector();

        Object selected[] = groupListBox.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            // A selected group adds all of its servers. contains() removes duplicates, so a server
            // that is in two selected groups, or is also selected on its own, appears once.
            if (selected[i] instanceof DDServerList) {
                DDServer servers[] = ((DDServerList) selected[i]).getServers();
                for (int j = 0; j < servers.length; j++) {
                    if (!serverList.contains(servers[j])) {
                        serverList.add(servers[j]);
                    }
                }
            }
            else if (selected[i] instanceof DDServer) {
                if (!serverList.contains(selected[i])) {
                    serverList.add(selected[i]);
                }
            }
        }
        return serverList;
    }


    protected void enableDisableButtons() {
        // getSelectedIndex returns -1 when nothing is selected, so the button is enabled only when
        // both lists have at least one selection.
        if (bundlesListBox.getSelectedIndex() >= 0 && groupListBox.getSelectedIndex() >= 0) {
            transferButton.setEnabled(true);
        }
        else {
            transferButton.setEnabled(false);
        }
    }

    /**
     * Displays this panel in a modal dialog.  The return value is the
     * accepted state of this panel.
     */
    public boolean showAsDialog() {
        // The dialog has no owner. Because it is modal, show() blocks until the dialog is closed,
        // and dispose() then frees its resources. The method returns whatever the accepted field
        // holds at that point.
        JDialog panelDialog = new JDialog((JFrame) null);

        panelDialog.setModal(true);
        panelDialog.setTitle(li.getString("Panel Bundle Transfer Server Group"));
        panelDialog.getContentPane().add(this);
        panelDialog.pack();
        panelDialog.show();
        panelDialog.dispose();

        return accepted;
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == transferButton) {
            // Both selections are read here when the click arrives and are stored in final locals
            // so the anonymous worker below can use them.
            final Vector serverList = getSelectedServers();
            final Vector versionList = getSelectedVersions();

            // Returns without any message if either vector is empty, for example when the only
            // selected group contains no servers.
            if (serverList.size() <= 0 || versionList.size() <= 0) {
                return;
            }

            new JCSwingWorker() {

                // userWait in start and userResume in finished bracket the confirmation and
                // transfer work done in construct.
                public void start() {
                    ProgressManager.userWait();
                }


                public Object construct() {
                    BundleTransferConfirmPanel panel = new BundleTransferConfirmPanel();
                    panel.setBundles(versionList);
                    panel.setServers(serverList);

                    // The confirmation dialog is modal and owned by the main frame. It returns
                    // true only when its OK button was pressed, and only then does the transfer
                    // run. Its result string replaces the earlier results.
                    if (panel.showAsDialog(Administration.getAdministration().getMainFrame())) {
                        statusArea.setText(appModel.transfer(versionList, serverList));
                    }
                    else {
                        // When the user cancels, the status area shows the cancelled message and
                        // the earlier results are cleared.
                        statusArea.setText(li.getString("Panel Bundle Transfer Cancelled"));
                    }

                    return null;
                }


                public void finished() {
                    ProgressManager.userResume();
                }
            };
        }
    }


    /**
     * This listener is registered on both lists, so a change in either one re-checks whether the
     * transfer button should be enabled.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == bundlesListBox || e.getSource() == groupListBox) {
            enableDisableButtons();
        }
    }


    public static void main(String args[]) {
        BundleTransferPanel panel = new BundleTransferPanel();

        // Builds demo data: three lists with three servers each, where every server is also added
        // to a master list. Only the three lists go into the group list given to the panel, so the
        // master list is never shown.
        DDServerList serverList = new DDServerList("Master List");

        DDServerList list1 = new DDServerList("List 1");
        list1.addServer("http:\\list1.server1", "");
        list1.addServer("http:\\list1.server2", "");
        list1.addServer("http:\\list1.server3", "");
        serverList.addServer((DDServer) list1.getElementAt(0));
        serverList.addServer((DDServer) list1.getElementAt(1));
        serverList.addServer((DDServer) list1.getElementAt(2));

        DDServerList list2 = new DDServerList("List 2");
        list2.addServer("http:\\list2.server1", "");
        list2.addServer("http:\\list2.server2", "");
        list2.addServer("http:\\list2.server3", "");
        serverList.addServer((DDServer) list2.getElementAt(0));
        serverList.addServer((DDServer) list2.getElementAt(1));
        serverList.addServer((DDServer) list2.getElementAt(2));

        DDServerList list3 = new DDServerList("List 3");
        list3.addServer("http:\\list3.server1", "");
        list3.addServer("http:\\list3.server2", "");
        list3.addServer("http:\\list3.server3", "");
        serverList.addServer((DDServer) list3.getElementAt(0));
        serverList.addServer((DDServer) list3.getElementAt(1));
        serverList.addServer((DDServer) list3.getElementAt(2));

        DDServerGroupList group = new DDServerGroupList();
        group.addServerList(list1);
        group.addServerList(list2);
        group.addServerList(list3);
        // No application model is set here, so the bundles list keeps its default model.
        panel.setGroupList(group);
        if (panel.showAsDialog()) {
            System.out.println(li.getString("Panel OK"));
        }
        else {
            System.out.println(li.getString("Panel Cancel"));
        }

        // Exits the process once the modal dialog has closed and the result has been printed.
        System.exit(0);
    }


}
