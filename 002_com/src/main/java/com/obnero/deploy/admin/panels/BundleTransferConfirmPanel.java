package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.admin.server.DDServerList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is a simple panel for confirming servers and bundle versions
 * before a transfer has occurred.  This panel will show as a
 * confirmation dialog (OK and Cancel buttons), with a text area containing
 * the bundle/versions to transfer and a text area containing the names
 * of the servers that will get the bundles.  This class is a plain-old
 * standard component (not a Java Wizard panel) but can
 * be used in Java Wizard panels.
 */
public class BundleTransferConfirmPanel extends JPanel {
    protected JTextArea bundles = new JTextArea();
    protected JTextArea servers = new JTextArea();
    protected boolean accepted = false;

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public BundleTransferConfirmPanel() {
        super();
        setLayout(new GridBagLayout());
        // Both text areas get weighty 0.5, so they split extra height evenly. The labels get
        // weight 0 and keep their preferred size.
        add(new JLabel(li.getString("Panel Transfer Confirm Versions")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
        add(new JScrollPane(bundles),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 2, 20), 0, 0));
        add(new JLabel(li.getString("Panel Transfer Confirm To Servers")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 20), 0, 0));
        add(new JScrollPane(servers),
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 20, 20), 0, 0));

    }


    /**
     * Sets the list of bundle/version names that are to be transferred.
     * The bundles parameter can contain an arbitrary string describing
     * the bundles.
     */
    public void setBundles(String bundles) {
        this.bundles.setText(bundles);
    }

    /**
     * Sets the list of bundle/version names that are to be transferred.
     * The bundles parameter should be a Vector of VersionTreeNode objects.
     */
    public void setBundles(Vector bundles) {
        // Builds one line per version in the form "bundle - version", such as "Editor - 2.1\n".
        // Every element must be a VersionTreeNode whose parent is an ApplicationTreeNode, or the
        // casts throw ClassCastException. An empty vector leaves the text area empty.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bundles.size(); i++) {
            VersionTreeNode versionNode = (VersionTreeNode) bundles.elementAt(i);
            ApplicationTreeNode bundleNode = (ApplicationTreeNode)
                    versionNode.getParent();

            buffer.append(bundleNode.getApplication().getName());
            buffer.append(" - ");
            buffer.append(versionNode.getVersion().getName());
            buffer.append("\n");
        }

        setBundles(buffer.toString());
    }

    /**
     * Returns the string that contains the list of bundles to transfer.
     * This method will return an arbitrary string set by setBundles(String).
     */
    public String getBundles() {
        return bundles.getText();
    }


    /**
     * Sets the list of servers for which this panel will get a
     * confirmation.  The servers parameter can be an arbitrary string
     * describing the servers.
     */
    public void setServers(String servers) {
        this.servers.setText(servers);
    }

    /**
     * Sets the list of servers for which this panel will get a
     * confirmation.  The servers parameter should be a Vector of
     * DDServer objects.
     */
    public void setServers(Vector servers) {
        StringBuffer buffer = new StringBuffer();

        // Each line is the server, then its group names if it has any, such as "host  -  Group A,
        // Group B\n". A server in no group gets just its name.
        for (int i = 0; i < servers.size(); i++) {
            DDServer server = (DDServer) servers.elementAt(i);
            buffer.append(server.getServer());

            // Groups are looked up through the Administration singleton, so it must be set up
            // before this is called.
            Vector groups = Administration.getAdministration().
                    getServerGroups().groupsForServer(server);
            if (groups.size() > 0) {
                buffer.append("  -  ");
                // The first name is appended before the loop, so commas go only between names.
                DDServerList serverList = (DDServerList) groups.
                        elementAt(0);
                buffer.append(serverList.getName());
                for (int j = 1; j < groups.size(); j++) {
                    serverList = (DDServerList) groups.elementAt(j);
                    buffer.append(", ");
                    buffer.append(serverList.getName());
                }
            }

            buffer.append("\n");
        }

        setServers(buffer.toString());
    }

    /**
     * Returns a string that describes the list of servers to receive
     * the bundles.
     * This method will return an arbitrary string set by setServers(String).
     */
    public String getServers() {
        return servers.getText();
    }


    /**
     * Shows this panel in a dialog.  If OK is pressed, this method
     * returns true, otherwise false.
     */
    public boolean showAsDialog(JFrame parent) {
        // Each call builds a new dialog owned by parent, which may be null.
        return showDialog(new JDialog(parent));
    }


    /**
     * Shows this panel in a dialog.  If OK is pressed, this method
     * returns true, otherwise false.
     */
    public boolean showAsDialog(JDialog parent) {
        // Same as the JFrame variant, but the new dialog is owned by a dialog.
        return showDialog(new JDialog(parent));
    }


    /**
     * Shows this panel in a dialog.  If OK is pressed, this method
     * returns true, otherwise false.
     */
    protected boolean showDialog(final JDialog confirmDialog) {
        final JButton okButton = new JButton(li.getString("Panel OK"));
        final JButton cancelButton = new JButton(li.getString("Panel Cancel"));

        // Reset first, so closing the window without pressing a button returns false rather than
        // the result of an earlier showing.
        accepted = false;
        confirmDialog.getContentPane().setLayout(new GridBagLayout());
        confirmDialog.setModal(true);
        confirmDialog.setTitle(li.getString("Panel Transfer Confirm Bundle Version"));

        // Both buttons share this listener. Hiding the modal dialog is what lets show() return.
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    accepted = true;
                    confirmDialog.setVisible(false);
                }
                else if (e.getSource() == cancelButton) {
                    accepted = false;
                    confirmDialog.setVisible(false);
                }
            }
        };

        okButton.addActionListener(action);
        cancelButton.addActionListener(action);

        // The empty middle panel in the 1x3 grid keeps OK and Cancel apart.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
        buttonPanel.add(okButton);
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);

        // Adding this panel takes it out of any container it was in, so one panel can appear in
        // only one dialog at a time.
        confirmDialog.getContentPane().add(this, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        confirmDialog.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 20, 20, 20), 0, 0));
        confirmDialog.pack();
        // With a null parent this centers the dialog on the screen.
        confirmDialog.setLocationRelativeTo(confirmDialog.getParent());
        // Blocks until a button hides the dialog. accepted then holds the choice.
        confirmDialog.show();
        confirmDialog.dispose();

        return accepted;
    }


    public static void main(String[] args) {
        BundleTransferConfirmPanel panel = new BundleTransferConfirmPanel();
        panel.showAsDialog((JFrame) null);
    }


}
