/*
 * Shows the entries of a PlatformTreeModel in a multi-select list and hands back the chosen JRE
 * nodes. A caller installs the model with setPlatformTreeModel, then calls showAsDialog, which
 * blocks on a modal dialog until OK or Cancel hides it and reports which one was pressed through
 * the shared accepted flag. getSelectedPlatforms then reads the list's current selection. If the
 * dialog is closed any other way, accepted stays false.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.platforms.JRETreeNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that presents a list of available platforms to the user for choosing.
 */
public class PlatformSelectionPanel extends JPanel implements ListSelectionListener  {

    /**
     * One static locale manager shared by every instance and by main; it supplies all label,
     * button and title text.
     */
    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    protected PlatformTreeModel platformModel;
    protected JList platformListBox;
    /**
     * Written by the button listener inside showDialog and read once the modal show returns.
     */
    protected boolean accepted;

    // The default constructor.
    public PlatformSelectionPanel() {
        platformListBox = new JList();
        accepted = false;
        setLayout(new BorderLayout(0, 5));
        add(new JLabel(li.getString("Wizard Build CD Select Platforms")),
                BorderLayout.NORTH);

        // Several separate runs of rows may be chosen at once, for example rows 0 to 1 together
        // with row 4.
        platformListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        platformListBox.setCellRenderer(new PlatformListCellRenderer());
        platformListBox.addListSelectionListener(this);

        add(new JScrollPane(platformListBox), BorderLayout.CENTER);
    }

    public void setPlatformTreeModel(PlatformTreeModel platformModel) {
        this.platformModel = platformModel;
        // The model goes straight onto the JList, so the list shows the model's own elements in
        // its order.
        platformListBox.setModel(platformModel);
    }

    public PlatformTreeModel getPlatformTreeModel() {
       return platformModel;
    }

    // Only JRETreeNode entries are returned.
    public Vector getSelectedPlatforms()  {
        Vector platform_list = new Vector();
        // getSelectedValues gives the chosen rows in index order and an empty array when none is
        // chosen, so the result can be an empty Vector. Example: with rows 1 and 3 chosen and row
        // 1 not a JRETreeNode, only row 3 is returned.
        Object[] selected = platformListBox.getSelectedValues();
        for (int i=0; i<selected.length; i++) {
            if (selected[i] instanceof JRETreeNode) {
                platform_list.add(selected[i]);
            }
        }
        return platform_list;
    }

    public boolean showAsDialog(JFrame parent) {
         // Each call builds a new dialog owned by the given parent; main passes a null frame, and
         // the cast there picks this overload.
         return showDialog(new JDialog(parent));
    }

     public boolean showAsDialog(JDialog parent) {
         return showDialog(new JDialog(parent));
    }

    protected boolean showDialog(final JDialog confirmDialog) {
        final JButton okButton = new JButton(li.getString("Panel OK"));
        final JButton cancelButton = new JButton(li.getString("Panel Cancel"));

        // Reset first so that an OK from an earlier showing does not carry over into this one.
        accepted = false;
        Container content = confirmDialog.getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        // Modal, so show() below blocks the caller until the listener hides the dialog.
        confirmDialog.setModal(true);
        confirmDialog.setTitle(li.getString("Wizard Build CD Installer JRE"));

        // Now create an anonymous object to listen to the buttons
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    accepted = true;
                    confirmDialog.setVisible(false);
                } else if (e.getSource() == cancelButton) {
                    accepted = false;
                    confirmDialog.setVisible(false);
                }
            }
        };

        okButton.addActionListener(action);
        cancelButton.addActionListener(action);

        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(okButton);
        // An empty panel between the two boxes keeps the buttons apart.
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);

        // Adding this panel to the dialog moves it out of any container that held it before.
        confirmDialog.getContentPane().add(this);
        confirmDialog.getContentPane().add(buttonPanel);
        confirmDialog.pack();
        confirmDialog.setLocationRelativeTo(confirmDialog.getParent());

        // show() returns only once the dialog is hidden; dispose then frees the window before
        // accepted is returned.
        confirmDialog.show();
        confirmDialog.dispose();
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
        PlatformSelectionPanel panel = new PlatformSelectionPanel();
        if (panel.showAsDialog((JFrame)null))
            System.out.println(li.getString("Panel OK"));
        else
            System.out.println(li.getString("Panel Cancel"));
        // Ends the program even though AWT threads started by the dialog are still running.
        System.exit(0);
    }
}
