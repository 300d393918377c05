package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a panel containing a list of bundle/version names,
 * from which you can select one bundle or multiple bundles.
 * This is a standard, component (and not a Java Wizard
 * Panel), but can be used in Java Wizard panels.
 */
public class BundleSelectionPanel extends JPanel
        implements ListSelectionListener {

    protected static JCLocaleManager li = JCLocaleManager.getDefault();
    protected ApplicationTreeModel appModel;
    protected JList bundlesListBox = new JList();
    protected boolean accepted = false;

    public BundleSelectionPanel() {
        super();
        setLayout(new BorderLayout(0, 5));
        add(new JLabel(li.getString("Wizard Build CD Select Bundles")),
                BorderLayout.NORTH);
        // Bundles and versions can be picked together in any mix; getSelectedVersions reduces the
        // selection to at most one version per bundle.
        bundlesListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        bundlesListBox.setCellRenderer(new BundleVersionListCellRenderer());
        bundlesListBox.addListSelectionListener(this);
        add(new JScrollPane(bundlesListBox), BorderLayout.CENTER);
    }

    /**
     * Sets the ApplicationTreeModel that contains the list of all bundles
     * and versions.
     */
    public void setApplicationTreeModel(ApplicationTreeModel appModel) {
        this.appModel = appModel;
        // The tree model is also the list's model, so the list shows whatever entries that model
        // exposes as list elements.
        bundlesListBox.setModel(appModel);
    }


    /**
     * Returns the ApplicationTreeModel that contains the list of all
     * bundles and versions.
     */
    public ApplicationTreeModel getApplicationTreeModel() {
        return appModel;
    }


    /**
     * Returns a vector of VersionTreeNode objects of all the selected
     * bundles and versions.  If a bundle is selected, its first version
     * is returned.  At most one version is returned per bundle.
     */
    public Vector getSelectedVersions() {
        Vector version_list = new Vector();
        // Records bundles already represented, so later entries belonging to the same bundle are
        // skipped.
        Vector app_list = new Vector();

        Object selected[] = bundlesListBox.getSelectedValues();

        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof ApplicationTreeNode) {
                app_list.add(selected[i]);
                ApplicationTreeNode app_node = (ApplicationTreeNode) selected[i];
                // A selected bundle stands for the version node at child index 0.
                version_list.add(app_node.getChildAt(0));
            }
            else if (selected[i] instanceof VersionTreeNode) {
                VersionTreeNode ver_node = (VersionTreeNode) selected[i];
                ApplicationTreeNode app_node = (ApplicationTreeNode)
                        ver_node.getParent();
                // Only versions that come after their bundle, or after a sibling version, in the
                // selected array are suppressed. For example, selecting bundle A, version 2 of A
                // and two versions of B yields A's child 0 and the first selected version of B.
                if (!app_list.contains(app_node)) {
                    app_list.add(app_node);
                    version_list.add(selected[i]);
                }
            }
        }
        return version_list;
    }


    /**
     * Displays this panel in a modal dialog.  The return value is the
     * accepted state of this panel.
     */
    public boolean showAsDialog() {
        // The null owner gives an unowned dialog. Because it is modal, show() blocks until the
        // dialog is hidden, so accepted is read only after that.
        final JDialog panelDialog = new JDialog((JFrame) null);
        accepted = false;

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accepted = true;
                panelDialog.dispose();
            }
        });
        JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accepted = false;
                panelDialog.dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        panelDialog.setModal(true);
        panelDialog.setTitle(li.getString("Wizard Build CD Wizard Title"));
        panelDialog.getContentPane().add(this, BorderLayout.CENTER);
        panelDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        panelDialog.pack();
        panelDialog.show();

        return accepted;
    }


    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == bundlesListBox) {
        }
    }


    public static void main(String args[]) {
        BundleSelectionPanel panel = new BundleSelectionPanel();

        if (panel.showAsDialog()) {
            System.out.println(li.getString("Panel OK"));
        }
        else {
            System.out.println(li.getString("Panel Cancel"));
        }

        System.exit(0);
    }


}
