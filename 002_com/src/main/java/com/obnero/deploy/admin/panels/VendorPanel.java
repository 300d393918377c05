/*
 * Shows a vendor's name and directory in two text fields and writes the edited text back into the
 * same Vendor object. setVendor must be called before getVendor, because getVendor updates the
 * stored Vendor instead of creating one. The name is trimmed and the directory passes through
 * CheckNames.fixFileName on the way out.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.CheckNames;
import com.obnero.deploy.common.app.Vendor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * VendorPanel displays and edits the name and directory
 * of a vendor.
 */
public class VendorPanel extends JPanel {
	
	
	/**
	 * The object loaded by setVendor; getVendor updates and returns this same instance.
	 */
	protected Vendor vendor;
	
	protected boolean editable;
	
	protected JTextField nameField;
	protected JTextField directoryField;
	
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 * Label column 0 and field column 1; only the fields have horizontal weight, so they take the
	 * extra width.
	 */
	public VendorPanel() {
		super();
		
		nameField = new JTextField();
		directoryField = new JTextField();
	
		this.setLayout(new GridBagLayout());
		
		// The heading spans both columns in row 0.
		this.add(new JLabel(li.getString("Panel Vendor Prop")), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));

		// name
		this.add(nameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));
		// The label is anchored NORTHEAST with a 40-pixel left inset, so it sits right-aligned
		// against its field.
		this.add(new JLabel(li.getString("Panel Name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 40, 2, 2), 0, 0));

		// directory
		this.add(new JLabel(li.getString("Panel Vendor Dir")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 40, 2, 2), 0, 0));
		this.add(directoryField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));

		// padding
		this.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	
	/**
	 * vv must be non-null because its getters are called right away.
	 */
	public void setVendor(Vendor vv) {
		this.vendor = vv;
		nameField.setText(vv.getName());
		directoryField.setText(vv.getDirectory());
	}

	/**
	 * Throws if setVendor was never called, since vendor is still null.
	 */
	public Vendor getVendor() {
		String vendor_name = nameField.getText();
		// A null name is passed through as null; otherwise leading and trailing whitespace is
		// removed, for example "  abc " becomes "abc".
		if(vendor_name != null)
			vendor_name = vendor_name.trim();
		vendor.setName(vendor_name);
		// The raw directory text is not stored; the result of CheckNames.fixFileName is stored.
		vendor.setDirectory(CheckNames.fixFileName(directoryField.getText()));
		return vendor;
	}
	
    /**
     * Affects only the two text fields; the panel keeps the flag for isEditable.
     */
    public void setEditable(boolean editable) {
    	this.editable = editable;
    	nameField.setEditable(editable);
    	directoryField.setEditable(editable);
    }

    public boolean isEditable() {
        return this.editable;
    }
}
