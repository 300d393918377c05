/*
 * Edits a list of shortcuts in an add and remove table, together with a desktop shortcut query
 * flag kept in a QueryUser. The constructor wires special editors into the table's columns: a
 * mapped combo box in column 0, a link editor in column 2, and one files editor in columns 4 and
 * 6. setShortCuts loads the shortcut list into the model and gives the entry and file lists to the
 * editors; getShortCuts ends any open cell edit before returning the model's list. setQueryUser
 * must precede getQueryUser, which writes the box back into the same object.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.panels.addremove.AddRemoveTablePanel;
import com.obnero.deploy.admin.panels.addremove.EditableInterface;
import com.obnero.deploy.admin.panels.addremove.FilesEditor;
import com.obnero.deploy.admin.panels.addremove.MappedComboBoxEditor;
import com.obnero.deploy.admin.panels.addremove.ShortCutAddRemoveTableModel;
import com.obnero.deploy.admin.panels.addremove.ShortCutLinkEditor;
import com.obnero.deploy.common.app.QueryUser;
import com.obnero.deploy.common.app.ShortCut;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A panel that displays and edits the shortcuts of an application.
 */
public class ShortCutPanel extends JPanel implements EditableInterface {

    protected ShortCutAddRemoveTableModel shortCutModel;
    protected boolean editable;
    protected JCheckBox desktopIcons = new JCheckBox();
    protected AddRemoveTablePanel table = new AddRemoveTablePanel();

    // Display names for the codes in ShortCut.TYPES, in the same order.
    protected static final String displayTypes[] = {
        JCLocaleManager.getDefault().getString("Panel ShortCut Type Java"),
        JCLocaleManager.getDefault().getString("Panel ShortCut Type File"),
        JCLocaleManager.getDefault().getString("Panel ShortCut Type Update"),
        JCLocaleManager.getDefault().getString("Panel ShortCut Type Uninstall")
    };

    /**
     * This single instance is both editor and renderer for column 2 and is given the entry and
     * file lists in setShortCuts.
     */
    protected ShortCutLinkEditor linkEditor = new ShortCutLinkEditor(0);
    /**
     * One files editor is shared by columns 4 and 6, so the single file list set on it serves
     * both.
     */
    protected FilesEditor filesEditor = new FilesEditor();
    protected QueryUser queryUser;

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public ShortCutPanel()  {
        setLayout(new java.awt.GridBagLayout());

        desktopIcons.setText(li.getString("Panel ShortCut Query Desktop"));

        shortCutModel = new ShortCutAddRemoveTableModel();
        table.setModel(shortCutModel);

        // The same mapped editor is used as both editor and renderer for the type column.
        MappedComboBoxEditor typeEditor = new MappedComboBoxEditor(displayTypes, ShortCut.TYPES);
        table.getTable().getColumnModel().getColumn(0).setCellEditor(typeEditor);
        table.getTable().getColumnModel().getColumn(0).setCellRenderer(typeEditor);
        table.getTable().getColumnModel().getColumn(2).setCellEditor(linkEditor);
        table.getTable().getColumnModel().getColumn(2).setCellRenderer(linkEditor);
        table.getTable().getColumnModel().getColumn(4).setCellEditor(filesEditor);
        table.getTable().getColumnModel().getColumn(6).setCellEditor(filesEditor);
        // Columns keep their own widths instead of being shrunk to fit the table's width.
        table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        add(desktopIcons, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(2,2,2,2), 0,0));

        // The table takes all spare space through its 1.0 weights, leaving the check box at its
        // natural size above it.
        add(table, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(10,2,2,2), 0,0));
    }

    public void setShortCuts(Vector shortCutList, Vector entryList, Vector fileList) {
        shortCutModel.setShortCutList(shortCutList);
        linkEditor.setEntryList(entryList);
        linkEditor.setFileList(fileList);
        // The same file list object goes to both the link editor and the files editor.
        filesEditor.setFileList(fileList);
    }

    public Vector getShortCuts() {
        // An edit still open in a cell is stopped first, so that the returned list reflects it.
        table.stopCellEditing();
        return shortCutModel.getShortCutList();
    }

    public void setQueryUser(QueryUser queryUser) {
        this.queryUser = queryUser;
        desktopIcons.setSelected(queryUser.isShortcuts());
    }

    /**
     * Writes the box into the object from setQueryUser and returns that same object; a null field
     * is there until setQueryUser has been called.
     */
    public QueryUser getQueryUser() {
        queryUser.setShortcuts(desktopIcons.isSelected());
        return queryUser;
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
        desktopIcons.setEnabled(editable);
        // Table editability follows the same flag as the check box.
        table.setEditable(editable);
    }
    public boolean isEditable() {
        return editable;
    }
}
