/*
 * Shows a titled JTable in a scroll pane with Add and Remove buttons under it. Both buttons pass
 * the table's selected row to the TablePanelModel bound through setTableModel, so that model
 * decides what a row index means. That includes -1 when no row is selected. The edit flag only
 * enables or disables the two buttons, and closeEditor lets callers commit or reject an open cell
 * edit before they read the model.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The TablePanel displays a table with an Add and a Remove button.
 */
public class TablePanel extends JPanel {
	
	/**
	 * Tracks the last setEditable value; the buttons' enabled state follows it.
	 */
	protected boolean editable;
	
	protected JLabel titleLabel;
	protected JScrollPane tableScroll;
	protected JTable contentTable;
	protected JButton addButton;
	protected JButton removeButton;

	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 * The table has no model of its own type until setTableModel is called, so getTableModel and
	 * the button actions need that call first or their cast fails.
	 */
	public TablePanel() {
		super();
		
		titleLabel = new JLabel();
		tableScroll = new JScrollPane();
		contentTable = new JTable();
		addButton = new JButton();
		removeButton = new JButton();
	
		// Three grid rows: the title spans both columns in row 0, the table spans both in row 1,
		// and Add and Remove sit side by side in row 2.
		this.setLayout(new GridBagLayout());

		titleLabel.setText(	li.getString("Panel Default Title"));
		addButton.setText(li.getString("Panel Add"));
		// Each button forwards to a package-private method, so subclasses in this package can
		// change what Add and Remove do.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAddAction(e);
			}
		});
		removeButton.setText(li.getString("Panel Remove"));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performRemoveAction(e);
			}
		});
		contentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 20), 0, 0));
		// Only the scroll pane has non-zero weights, so it takes all extra space when the panel is
		// resized.
		this.add(tableScroll, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 20, 2, 20), 0, 0));
		this.add(addButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 20, 20, 10), 0, 0));
		this.add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 20, 20), 0, 0));
		// Adding the table to the viewport makes the scroll pane show it and scroll it.
		tableScroll.getViewport().add(contentTable, null);
	}

	public void setTableModel(TablePanelModel model) {
		contentTable.setModel(model);
		// A -1 argument tells JTable to resize all columns to fit the current width after the
		// model changes.
		contentTable.sizeColumnsToFit(-1);
	}
	
	public TablePanelModel getTableModel() {
		// The cast fails if the table's model was set some other way than setTableModel.
		return (TablePanelModel)contentTable.getModel();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	void performAddAction(ActionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, and that value is passed through
		// unchanged.
		getTableModel().add(contentTable.getSelectedRow());
	}

	void performRemoveAction(ActionEvent e) {
		getTableModel().remove(contentTable.getSelectedRow());
	}

    /**
     * Only the buttons change; the table's cells stay as editable as the model allows.
     */
    public void setEditable(boolean editable) {
    	this.editable = editable;
    	addButton.setEnabled(editable);
    	removeButton.setEnabled(editable);
    }

    public boolean isEditable() {
        return this.editable;
    }

	/**
	 * Returns true when no cell is being edited or the editor accepts stopping, and false when the
	 * editor refuses, leaving the edit open.
	 */
	public boolean closeEditor(){
		TableCellEditor cellEditor = contentTable.getCellEditor();
		if ( cellEditor != null && !cellEditor.stopCellEditing() )
			return false;
		return true;
	}
}
