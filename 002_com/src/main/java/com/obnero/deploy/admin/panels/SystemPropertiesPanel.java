/*
 * Wraps an add/remove table in a panel that lets the user view and edit a list of system
 * properties. Callers load the list with setSystemProperties as a Vector and read it back with
 * getSystemProperties, which ends any cell editing first. The edit flag is set on the table panel
 * and also cached in this panel.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.panels.addremove.AddRemoveTablePanel;
import com.obnero.deploy.admin.panels.addremove.SystemPropertiesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

public class SystemPropertiesPanel extends JPanel {

	protected AddRemoveTablePanel propertiesPanel;
	/**
	 * Holds the property Vector that the table shows; set and get both go through this model.
	 */
	protected SystemPropertiesTableModel propertiesModel;
	/**
	 * Cached copy of the last setEditable value; it starts as true whatever state the table panel
	 * itself starts in.
	 */
	protected boolean editable = true;
	
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	public SystemPropertiesPanel() {	      	         
		this.setLayout(new GridBagLayout());		
		propertiesModel = new SystemPropertiesTableModel();
		propertiesPanel = new AddRemoveTablePanel();
		propertiesPanel.setModel(propertiesModel);
		// The only child fills the whole grid cell (weights 1.0, BOTH fill) with a 2-pixel margin,
		// so the table grows with the panel.
		this.add(propertiesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));	
	}

	public void setSystemProperties(Vector names) {
		propertiesModel.setSystemProperties(names);
	}

	public Vector getSystemProperties(){
		// Editing is stopped before the model is read, so the Vector is taken after the table
		// panel has been told to close its cell editor.
		stopEditing();
		return propertiesModel.getSystemProperties();
	}

	/**
	 * Gives callers direct access to the same model the table is bound to.
	 */
	public SystemPropertiesTableModel getSystemPropertiesTableModel(){
		return propertiesModel;
	}
	
	public void stopEditing() {
		propertiesPanel.stopCellEditing();
	}
	
    /**
     * Pushes the flag down to the table panel and then records it locally for isEditable.
     */
    public void setEditable(boolean editable) {
    	propertiesPanel.setEditable(editable);
    	this.editable = editable;
    }

    /**
     * Answers from the cached field rather than asking the table panel.
     */
    public boolean isEditable() {
        return editable;
    }

}
