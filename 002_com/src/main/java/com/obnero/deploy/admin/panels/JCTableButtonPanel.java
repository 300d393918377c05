package com.obnero.deploy.admin.panels;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.util.JCLocaleManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class was created to simplify creation of the typical add/remove
 * panels used in many places in the admin tool.
 *
 * The class contains a table, <code>JCTable</code>, with add and remove buttons
 * and a helping label describing the purpose of the table. This class filters any
 * and all events and tells the table model what to do, the model is not responsible
 * for coordinating responses to the UI or doing anything other than modifying the data.
 */

public class JCTableButtonPanel extends JPanel {

    protected JCCellStyle stringStyle = null;
    protected boolean editable;
    // The label describing the contents of the table
    protected JLabel titleLabel = new JLabel();
    // The scroll pane that contains the table
    protected JScrollPane jScrollPane = new JScrollPane();
    protected JCTable jcTable = null;
    public JButton addButton;
    public JButton removeButton;
    public JButton extraButton;
    protected static JCLocaleManager li = JCLocaleManager.getDefault();


    public JCTableButtonPanel() {
        // The Add/Remove Panel is a subclass of JPanel using GridBag
        setLayout(new GridBagLayout());
        titleLabel.setText(li.getString("Panel Default Title"));
        jcTable = new JCTable();
        jcTable.setRowLabelDisplay(false);

        jcTable.setPixelWidth(-998, 33002);

        // The title and the scroll pane span all three grid columns so they line up over the
        // button row below.
        add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(20, 20, 0, 20), 0, 0));
        // Only the scroll pane has non-zero weights, so it takes all extra space when the panel is
        // resized.
        add(jScrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 20, 2, 20), 0, 0));
        // JScrollPane inserts a JViewport as a child of itself...
        jScrollPane.getViewport().add(jcTable, null);
        addButton = new JButton(li.getString("Panel Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performAddAction(e);
            }
        });

        removeButton = new JButton(li.getString("Panel Remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performRemoveAction(e);
            }
        });


        // Add and Remove sit in columns 0 and 1 of grid row 2. Column 2 is left for
        // addExtraButton.
        add(addButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(2, 20, 20, 10), 0, 0));
        add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(2, 10, 20, 20), 0, 0));

        stringStyle = new JCCellStyle();
        jcTable.setCellStyle(-997, -997, stringStyle);
    }

    /**
     * Puts the button in column 2 of the button row. Only the last button passed is kept in
     * extraButton, so removeExtraButton can only take that one away.
     */
    public void addExtraButton(JButton extra_button) {
        extraButton = extra_button;
        add(extraButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(2, 10, 20, 20), 0, 0));
        invalidate();
        repaint();
    }

    /**
     * Does nothing if no extra button is set, but still invalidates and repaints.
     */
    public void removeExtraButton() {
        if (extraButton != null) {
            remove(extraButton);
            extraButton = null;
        }
        invalidate();
        repaint();
    }

    /**
     * The current cell is reset to (0,0) around the data source swap. A caller that wants another
     * position must set it afterwards, as performAddAction does.
     */
    public void setTableModel(JCTablePanelModel model) {
        jcTable.setCurrentCell(0, 0);
        jcTable.setDataSource(model);
        jcTable.setCurrentCell(0, 0);
        jcTable.repaint();
        jScrollPane.getViewport().repaint();
    }

    /** this gets called when the Add button is pressed. It asks the
     * table model to add a row, then it makes the new row the current
     * cell before doing a repaint.
     */

    void performAddAction(ActionEvent e) {
        // A pending edit is committed, or cancelled if the commit is refused, before the model
        // changes rows. This keeps an open editor from writing into a shifted row.
        closeEditor();
        // getCurrentRow is negative when there is no current cell. It is clamped so that -1
        // becomes 0 and the row is added at the top.
        int row = Math.max(0, jcTable.getCurrentRow());
        getTableModel().add(row);
        // Setting the same model again rebinds the table so the new row shows. That also moves the
        // current cell to (0,0), so the next line restores it.
        setTableModel(getTableModel());
        jcTable.setCurrentCell(row, 0);
        jcTable.repaint();
    }

    /** this gets called when the Remove button is pressed. If there is a current row,
     * the method sends the table model a message telling it to remove that row.
     * The model is responsible for making sure the underlying data is modified,
     * the table is then updated from the model.
     */
    void performRemoveAction(ActionEvent e) {
        int row = jcTable.getCurrentRow();
        if (row < 0) {
            return;  // No current row, nothing to remove
        }
        jcTable.cancelEdit(true);   // if the edit is currently in progress, cancelEdit
        getTableModel().remove(jcTable.getCurrentRow()); // remove the current row from the model
        setTableModel(getTableModel());              // <-- This triggers an update, be careful with this
        jcTable.repaint();
    }

    /**
     * Only the style created in the constructor is changed. Cell styles set later by callers keep
     * their own editability.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        stringStyle.setEditable(editable);
        stringStyle.setBackground(editable ? Color.white : SystemColor.control);
        addButton.setEnabled(editable);
        removeButton.setEnabled(editable);
    }

    /**
     * Assumes the data source was set through setTableModel. Any other data source type makes the
     * cast throw ClassCastException.
     */
    public JCTablePanelModel getTableModel() {
        return (JCTablePanelModel) jcTable.getDataSource();
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public boolean isEditable() {
        return editable;
    }

    public JCTable getTable() {
        return jcTable;
    }

    /**
     * Always returns true, whether the edit was committed, cancelled, or no editor was open.
     */
    public boolean closeEditor() {
        JCCellEditor cellEditor = jcTable.getEditTraverseHandler().getCellEditor();
        if (cellEditor != null) {
              if (!jcTable.commitEdit(true)) {
                  jcTable.cancelEdit(true);
              }
        }
        return true;
    }

}
