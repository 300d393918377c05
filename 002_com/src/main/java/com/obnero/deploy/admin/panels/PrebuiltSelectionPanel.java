/*
 * Shows the entries of a PlatformTreeModel in a single-select list and turns the chosen JRE node
 * into an InstallJRE holding its directory, operating system and architecture. showAsDialog finds
 * the window containing a given component, builds a modal dialog owned by it and lets showDialog
 * block until OK or Cancel hides it. OK is refused with an error message until a JRETreeNode is
 * selected. Afterwards getSelectedPlatform walks two levels up the tree from the chosen node to
 * get the platform names.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.platforms.PlatformTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that presents a list of available platforms to the user for choosing.
 */
public class PrebuiltSelectionPanel extends JPanel implements ListSelectionListener  {

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    protected PlatformTreeModel platformModel;
    protected JList platformListBox;
    /**
     * Written by the button listener in showDialog and returned after the modal show ends; reset
     * to false at the start of each showing.
     */
    protected boolean accepted;

    // The default constructor.
    public PrebuiltSelectionPanel() {
        platformListBox = new JList();
        accepted = false;
        setLayout(new BorderLayout(0, 5));
        add(new JLabel(li.getString("Wizard Build CD Select Prebuilt")),
                BorderLayout.NORTH);

        // Single selection, so getSelectedValue yields the one chosen row or null.
        platformListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        platformListBox.setCellRenderer(new PlatformListCellRenderer());
        platformListBox.addListSelectionListener(this);

        add(new JScrollPane(platformListBox), BorderLayout.CENTER);
    }

    public void setPlatformTreeModel(PlatformTreeModel platformModel) {
        this.platformModel = platformModel;
        platformListBox.setModel(platformModel);
    }

    public PlatformTreeModel getPlatformTreeModel() {
       return platformModel;
    }

    // Only a selected JRETreeNode yields a result.
    public InstallJRE getSelectedPlatform()  {
        Object selected = platformListBox.getSelectedValue();
        // Null is returned when nothing is chosen or the chosen row is some other kind of node.
        if (selected == null || !(selected instanceof JRETreeNode)) {
            return null;
        }
        JRETreeNode node = (JRETreeNode)selected;
        String path = node.getJRE().getDirectory();
        // The JRE node's parent and grandparent must both be PlatformTreeNodes, or these casts
        // throw ClassCastException. The parent's short name is first taken as os and the
        // grandparent's as arch.
        PlatformTreeNode parent = (PlatformTreeNode)node.getParent();
        String os = parent.getPlatform().getShortName();
        parent = (PlatformTreeNode)parent.getParent();
        String arch = parent.getPlatform().getShortName();
        // When the grandparent is named windows the two are swapped: a node under parent x86 under
        // windows gives os windows and arch x86, while any other grandparent keeps os as the
        // parent's name.
        if (arch.equals("windows")) {
            arch = os;
            os = parent.getPlatform().getShortName();
        }
        // The directory gets the vault: prefix, so directory d becomes vault:d.
        path = "vault:" + path;
        return new InstallJRE(path, os, arch);
    }

    public boolean showAsDialog(Component c) {
        JDialog dialog = null;
        // The component's top-level window becomes the owner; anything that is not a Frame is cast
        // to Dialog, so the component must sit inside a Frame or a Dialog.
        Window w = SwingUtilities.getWindowAncestor(c);
        if (w instanceof Frame) {
            dialog = new JDialog((Frame)w, true);
        } else {
            dialog = new JDialog((java.awt.Dialog)w, true);
        }
        // The dialog is disposed here, after showDialog returns, rather than inside showDialog.
        boolean result = showDialog(dialog);
        dialog.dispose();
        return result;
    }


    protected boolean showDialog(final JDialog confirmDialog) {
        final JButton okButton = new JButton(li.getString("Panel OK"));
        final JButton cancelButton = new JButton(li.getString("Panel Cancel"));

        accepted = false;
        // BorderLayout puts this panel in the center and the buttons below it, with a 3 pixel
        // vertical gap.
        confirmDialog.getContentPane().setLayout(new BorderLayout(0, 3));
        confirmDialog.setModal(true);
        confirmDialog.setTitle(li.getString("Wizard Build CD Installer JRE"));

        // Now create an anonymous object to listen to the buttons
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    Object selected = platformListBox.getSelectedValue();
                    // Pressing OK with no JRE chosen keeps the dialog open behind an error
                    // message, so the user must choose a JRE or cancel.
                    if (selected == null || !(selected instanceof JRETreeNode)) {
                        JOptionPane.showMessageDialog(PrebuiltSelectionPanel.this,
                          li.getString("Wizard Build CD Select JRE"),
                          li.getString("Wizard Error"),
                          JOptionPane.ERROR_MESSAGE);
                        accepted = false;
                    } else {
                        confirmDialog.setVisible(false);
                        accepted = true;
                    }
                } else if (e.getSource() == cancelButton) {
                    accepted = false;
                    confirmDialog.setVisible(false);
                }
            }
        };

        okButton.addActionListener(action);
        cancelButton.addActionListener(action);

        Box buttonPanel = Box.createHorizontalBox();
        // Glue before, between and after the buttons spreads them evenly across the dialog's
        // width.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        confirmDialog.getContentPane().add(this, BorderLayout.CENTER);
        confirmDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        confirmDialog.pack();
        confirmDialog.setLocationRelativeTo(confirmDialog.getParent());

        // Blocks because the dialog is modal, and returns once the listener hides it.
        confirmDialog.show();
        return accepted;
    }

    //
    // Implement the ListSelectionListener interface
    //
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == platformListBox) {
        }

    }
    public static void main(String args[]) {
        PrebuiltSelectionPanel panel = new PrebuiltSelectionPanel();
        if (panel.showAsDialog((JFrame)null))
            System.out.println(li.getString("Panel OK"));
        else
            System.out.println(li.getString("Panel Cancel"));
        System.exit(0);
    }
}
