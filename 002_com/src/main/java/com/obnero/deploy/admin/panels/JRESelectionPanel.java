/*
 * Lets a user build a list of installer JREs, each a location paired with an architecture and an
 * OS, in a JTable backed by an InstallerJRETableModel. The panel is its own listener for its
 * buttons and the combo boxes. The prebuilt path picks a platform through PrebuiltSelectionPanel,
 * and the unpacked path picks a directory in a JFileChooser that carries architecture and OS combo
 * boxes. Both paths end in addUniqueRow, which updates the location of an existing row with the
 * same architecture/OS pair instead of adding a duplicate. showAsDialog wraps the panel in a modal
 * OK/Cancel dialog and reports whether OK was pressed.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.PlatformTreeModel;
import com.obnero.deploy.admin.panels.addremove.InstallerJRETableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JRESelectionPanel extends JPanel implements ActionListener {

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    protected JTable jreTable = new JTable();
    protected PlatformTreeModel platformModel;
    /**
     * setModel replaces this default, and setEditable and addUniqueRow always act on whichever
     * model is current.
     */
    protected InstallerJRETableModel tableModel = new InstallerJRETableModel();
    protected JButton addPrebuiltButton;
    protected JButton addUnpackedButton;
    protected JButton removeJREButton;
    /**
     * Both boxes are created anew by each showAddUnpacked call and stay null before the first one.
     * actionPerformed tells them apart from the buttons by comparing the event source.
     */
    protected JComboBox osBox;
    protected JComboBox archBox;
    /**
     * An empty string means no choice has been made in the combo boxes. showAddUnpacked fills in
     * defaults in that case. Each call of showAddUnpacked starts both from the boxes' initial
     * selections.
     */
    protected String selectedOS = "";
    protected String selectedArch = "";
    protected boolean editable = true;
    /**
     * The OK/Cancel listener in showDialog sets this, and showDialog reads it once the modal
     * dialog has returned.
     */
    protected boolean accepted = false;

    public JRESelectionPanel() {

        setLayout(new BorderLayout(0,5));
        add(new JLabel(li.getString("Wizard Build CD Add Installer JREs")),
            BorderLayout.NORTH);

        jreTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jreTable.setModel(tableModel);
        add(new JScrollPane(jreTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        addPrebuiltButton = new JButton(li.getString("Wizard Build CD Add Prebuilt Label"));
        addPrebuiltButton.addActionListener(this);
        buttonPanel.add(addPrebuiltButton);
        buttonPanel.add(Box.createHorizontalGlue());
        addUnpackedButton = new JButton(li.getString("Wizard Build CD Add Unpacked Label"));
        addUnpackedButton.addActionListener(this);
        buttonPanel.add(addUnpackedButton);
        buttonPanel.add(Box.createHorizontalGlue());
        removeJREButton = new JButton(li.getString("Wizard Build CD Remove JRE Label"));
        removeJREButton.addActionListener(this);
        buttonPanel.add(removeJREButton);
        buttonPanel.add(Box.createHorizontalGlue());

        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void setPlatformTreeModel(PlatformTreeModel platforms) {
        this.platformModel = platforms;
    }

    public PlatformTreeModel getPlatformTreeModel() {
        return platformModel;
    }

    public void setModel(InstallerJRETableModel model) {
        this.tableModel = model;
        jreTable.setModel(model);
    }

    public InstallerJRETableModel getModel() {
        return tableModel;
    }

    public JTable getTable() {
        return jreTable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        addPrebuiltButton.setEnabled(editable);
        addUnpackedButton.setEnabled(editable);
        removeJREButton.setEnabled(editable);
        tableModel.setEditable(editable);
    }

    public boolean isEditable() {
        return editable;
    }

    public void stopCellEditing() {
        if (jreTable.isEditing()) {
            jreTable.getCellEditor().stopCellEditing();
        }
    }

    public void actionPerformed(ActionEvent e) {
        int row = jreTable.getSelectedRow();
        int[] rows = jreTable.getSelectedRows();
        if (e.getSource() == addPrebuiltButton) {
            showAddPrebuilt();
        } else if (e.getSource() == addUnpackedButton) {
            showAddUnpacked();
        } else if (e.getSource() == removeJREButton) {
            if (rows != null) {
                for (int i = 0; i < rows.length; i++) {
                    row = rows[i];
                    // Shift the indices down so that a deletion doesn't
                    // cause the row we intend to delete to change.
                    // Keep the last index equal to what was selected.
                    if (i != 0) {
                        // With rows {2, 5, 7} selected, the removals hit indices 2, 4 and 5,
                        // because each earlier deletion moved every later row up by one.
                        row = rows[i] - i;
                    }
                    stopCellEditing();
                    tableModel.remove(row);
                }
            }
            jreTable.requestFocus();
            // Selection goes back to the index of the last deletion, clamped to the final row.
            // With 5 rows, removing index 4 leaves 4 rows, so row 4 becomes 3 and the new bottom
            // row is selected.
            if (row >= jreTable.getRowCount()) {
                row = jreTable.getRowCount() - 1;
            }
            jreTable.getSelectionModel().setSelectionInterval(row, row);

        } else if(e.getSource() == osBox) {
            // An OS choice is only recorded. Unlike an architecture change, it does not narrow the
            // other box.
            selectedOS = (String) osBox.getSelectedItem();

        } else if(e.getSource() == archBox) {
            String curr_arch = (String) archBox.getSelectedItem();

            // Only a real change rebuilds the OS box, filling it with the OSes paired with the new
            // architecture in combos and taking its first entry. Choosing "sparc" gives solaris,
            // linux and windows, and selects solaris.
            if(!selectedArch.equals(curr_arch)) {
                selectedArch = curr_arch;
                osBox.setModel(new DefaultComboBoxModel(getOSList(curr_arch)));
                selectedOS = (String) osBox.getSelectedItem();
            }

        }
    }

    /**
     * Each entry is {family, architecture, OS}. The lookups below read only the architecture and
     * OS columns. Their results keep the first-seen order of this table, so its order decides
     * which entry becomes a default.
     */
    protected final String[][] combos = {
        {"unix","i386","linux"},
        {"unix","i386","solaris"},
        {"unix","ia64","hp-ux"},
        {"unix","ia64","aix"},
        {"unix","ia64","linux"},
        {"unix","sparc","solaris"},
        {"unix","sparc","linux"},
        {"unix","pa-risc","hp-ux"},
        {"unix","rs6000","aix"},
        {"windows","i386","windows"},
        {"windows","sparc","windows"},
        {"windows","alpha","windows"},
        {"mac", "ppc", "macos9"},
        {"mac", "ppc", "osX"},
        };

    /**
     * Distinct architectures in table order, which yields i386, ia64, sparc, pa-risc, rs6000,
     * alpha and ppc.
     */
    protected Vector getArchList() {
        Vector arch_list = new Vector();
        for(int i=0; i< combos.length; i++) {
            if(!arch_list.contains(combos[i][1])) {
                arch_list.add(combos[i][1]);
            }
        }
        return arch_list;
    }

    // retrieve architectures available for the given OS
    protected Vector getArchList(String os) {
        Vector arch_list = new Vector();
        for(int i=0; i< combos.length; i++) {
            // An OS that appears nowhere in combos yields an empty vector, which is why
            // showAddUnpacked checks the size before taking the first element.
            if (combos[i][2].equals(os)) {
                if(!arch_list.contains(combos[i][1])) {
                    arch_list.add(combos[i][1]);
                }
            }
        }
        return arch_list;
    }

    protected Vector getOSList() {
        Vector os_list = new Vector();
        for(int i=0; i< combos.length; i++) {
            if(!os_list.contains(combos[i][2])) {
                os_list.add(combos[i][2]);
            }
        }
        return os_list;
    }

    // retrieve OS's available for the given architecture
    protected Vector getOSList(String arch) {
        Vector os_list = new Vector();
        for(int i=0; i< combos.length; i++) {
            // For "i386" this yields linux, solaris and windows.
            if (combos[i][1].equals(arch)) {
                if(!os_list.contains(combos[i][2])) {
                    os_list.add(combos[i][2]);
                }
            }
        }
        return os_list;
    }

    protected void showAddPrebuilt() {
        PrebuiltSelectionPanel selector = new PrebuiltSelectionPanel();
        selector.setPlatformTreeModel(platformModel);
        // A row is added only when the selector dialog is confirmed and returns a platform. The
        // InstallJRE values are passed as location, architecture, OS to match addUniqueRow's
        // parameter order.
        if(selector.showAsDialog(addPrebuiltButton)) {
            InstallJRE jre = selector.getSelectedPlatform();
            if (jre != null) {
                addUniqueRow(jre.getLocation(), jre.getArchName(), jre.getOsName());
            }
        }
    }

    protected void showAddUnpacked() {
        final JFileChooser selector = new JFileChooser();
        Vector arch_list = getArchList();
        archBox = new JComboBox(arch_list);
        // The initial selections happen before the listeners are attached, so they do not reach
        // actionPerformed. selectedArch and selectedOS are set from them below.
        archBox.setSelectedIndex(0);
        archBox.addActionListener(this);
        // The OS box starts with the OSes of the first architecture, i386, so the two boxes open
        // on a matching pair, i386 with linux.
        osBox = new JComboBox(getOSList((String)arch_list.elementAt(0)));
        osBox.setSelectedIndex(0);
        osBox.addActionListener(this);
        selectedArch = (String) archBox.getSelectedItem();
        selectedOS = (String) osBox.getSelectedItem();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(new JLabel("Pick Arch"));
        buttonPanel.add(archBox);
        buttonPanel.add(new JLabel("Pick OS"));
        buttonPanel.add(osBox);

        selector.setAccessory(buttonPanel);
        selector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The prebuilt button serves only as the parent that positions the chooser. Any result
        // other than approve, such as cancel, adds nothing.
        if (selector.showDialog(addPrebuiltButton, li.getString("Wizard Select")) == JFileChooser.APPROVE_OPTION) {
            File jre_dir = selector.getSelectedFile();
            if (jre_dir != null) {
                if (jre_dir.exists() && jre_dir.isDirectory()) {
                    // An empty choice is filled in before the row is added. If both are empty the
                    // result is i386 with windows. If one is empty it takes the first partner from
                    // combos: an empty architecture with OS "aix" becomes "ia64".
                    if (selectedArch.equals("") && selectedOS.equals("")) {
                        selectedArch = "i386";
                        selectedOS = "windows";
                    } else if (selectedArch.equals("")) {
                        Vector list = getArchList(selectedOS);
                        if(list.size()>0)
                            selectedArch = (String)list.elementAt(0);
                    } else if (selectedOS.equals("")) {
                        Vector list = getOSList(selectedArch);
                        if(list.size()>0)
                            selectedOS = (String)list.elementAt(0);
                    }
                    // The directory is stored as its absolute path with a "local:" prefix, for
                    // example local:/opt/jre.
                    String path = new StringBuffer().append("local:").
                        append(jre_dir.getAbsolutePath()).toString();
                    addUniqueRow(path, selectedArch, selectedOS);
                } else {
                    // A chosen path that does not exist or is not a directory is dropped without
                    // any message.
                    return;
                }
            }
        }
    }

    /**
     * Matching is by exact string equality, with equals called on newArch and newOS, so both must
     * be non-null. A match only gets its location replaced. Otherwise a row is appended at the
     * current row count and its three columns are filled, which relies on the model's add creating
     * the row at that index.
     */
    protected void addUniqueRow(String location, String newArch, String newOS) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String arch = (String) tableModel.getValueAt(i, InstallerJRETableModel.ARCH_NAME_COLUMN);
            String os = (String) tableModel.getValueAt(i, InstallerJRETableModel.OS_NAME_COLUMN);
            if (newArch.equals(arch) && newOS.equals(os)) {
                // this platform is already listed, replace its location
                tableModel.setValueAt(location, i, InstallerJRETableModel.LOCATION_COLUMN);
                return;
            }
        }
        // add a new row
        int row = tableModel.getRowCount();
        tableModel.add(row);
        tableModel.setValueAt(location,row,InstallerJRETableModel.LOCATION_COLUMN);
        tableModel.setValueAt(newArch,row,InstallerJRETableModel.ARCH_NAME_COLUMN);
        tableModel.setValueAt(newOS,row,InstallerJRETableModel.OS_NAME_COLUMN);
    }

    public Vector getSelectedJREs() {
        return tableModel.getInstallerJREs();
    }

    /**
     * Both overloads build a child dialog of the given parent, run it through showDialog and
     * dispose of it afterwards.
     */
    public boolean showAsDialog(JFrame parent) {
        JDialog dialog = new JDialog(parent);
        boolean result = showDialog(dialog);
        dialog.dispose();
        return result;
    }

    public boolean showAsDialog(JDialog parent) {
        JDialog dialog = new JDialog(parent);
        boolean result = showDialog(dialog);
        dialog.dispose();
        return result;
    }

    protected boolean showDialog(JDialog confirmDialog) {
        final JButton okButton = new JButton(li.getString("Panel OK"));
        final JButton cancelButton = new JButton(li.getString("Panel Cancel"));
        // accepted is reset first, so closing the dialog from its window frame leaves it false,
        // the same as Cancel.
        accepted = false;
        Container content = confirmDialog.getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        confirmDialog.setModal(true);
        confirmDialog.setTitle(li.getString("Wizard Build CD Installer JRE"));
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
        buttonPanel.add(new JPanel());
        buttonPanel.add(cancelButton);
        // A Swing component has only one parent, so adding the panel here moves it out of any
        // container that held it before.
        confirmDialog.getContentPane().add(this);
        confirmDialog.getContentPane().add(buttonPanel);
        confirmDialog.pack();
        confirmDialog.setLocationRelativeTo(confirmDialog.getParent());
        // Because the dialog is modal, this call blocks until OK or Cancel hides it. accepted is
        // then read after that.
        confirmDialog.show();
        return accepted;
    }

    /**
     * Runs the panel on its own with no parent frame, prints the localized OK or Cancel text for
     * the result, and exits.
     */
    public static void main(String args[]) {
        JRESelectionPanel panel = new JRESelectionPanel();
        if (panel.showAsDialog((JFrame)null)) {
            System.out.println(li.getString("Panel OK"));
        } else {
            System.out.println(li.getString("Panel Cancel"));
        }
        System.exit(0);
    }

}
