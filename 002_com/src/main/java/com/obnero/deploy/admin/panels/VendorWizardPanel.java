/*
 * Edits a vendor's name and directory together with a platform's install directory and a
 * query-user flag, and shows a read-only preview of where the vendor will install. setVendor,
 * setPlatform and setQueryUser each fill their controls and rebuild the preview. The matching
 * getters write the control values back into the same objects, so each setter must run before its
 * getter. Key listeners on the two directory fields and action listeners on the two check boxes
 * keep the preview current while the user types or clicks.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.CheckNames;
import com.obnero.deploy.common.app.Platform;
import com.obnero.deploy.common.app.QueryUser;
import com.obnero.deploy.common.app.Vendor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registers itself as the listener for its own fields and check boxes instead of using separate
 * listener classes.
 */
public class VendorWizardPanel extends JPanel implements ActionListener, KeyListener {
	protected Vendor vendor;
	protected Platform platform;
	protected QueryUser queryUser;
	protected boolean editable;
	
	protected JTextField vendorName = new JTextField();
	protected JTextField vendorDir = new JTextField();
	/**
	 * When checked, the preview wraps the install part in "<user selected[...]>", and getQueryUser
	 * stores the checked state as the install-dir flag.
	 */
	protected JCheckBox userSelect = new JCheckBox();
	/**
	 * When checked, the install directory field is cleared and locked, and the preview shows the
	 * platform default.
	 */
	protected JCheckBox useSystem = new JCheckBox();
	protected JTextField installDir = new JTextField();
	/**
	 * Preview only; it is never read back into any model object.
	 */
	protected JTextField currentDir = new JTextField();
	/**
	 * Keeps the install directory text hidden by checking useSystem so that unchecking it can
	 * restore the text.
	 */
	protected String lastInstallDir = "";
	
	/**
	 * The character from the latest keyTyped event, appended to the preview because the field does
	 * not hold it yet when the listener runs; reset to "" after each rebuild.
	 */
	protected String vendorChar = "";
	protected String installChar = "";

	protected static JCLocaleManager li = JCLocaleManager.getDefault();
	public VendorWizardPanel() {
		super();
	
		this.setLayout(new GridBagLayout());
		
		userSelect.setText(li.getString("Panel Vendor Wiz Choose Install Dir"));
		useSystem.setText(li.getString("Panel Vendor Wizard Use Default Dir"));
		
		vendorDir.addKeyListener(this);
		userSelect.addActionListener(this);
		useSystem.addActionListener(this);
		installDir.addKeyListener(this);
		// The preview field is made read-only so the user cannot edit it.
		currentDir.setEditable(false);
		
		
		this.add(new JLabel(li.getString("Panel Vendor Prop")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));

		this.add(new JLabel(li.getString("Panel Name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		this.add(vendorName, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));

		// directory
		this.add(new JLabel(li.getString("Panel Vendor Dir")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		this.add(vendorDir, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));

		this.add(new JLabel(li.getString("Panel Vendor Wizard Install Dir")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		this.add(userSelect, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));
		this.add(new JLabel(li.getString("Panel Vendor Wiz Default Install Dir")), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		this.add(useSystem, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));
		this.add(installDir, new GridBagConstraints(0, 9, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));

		this.add(new JLabel(li.getString("Panel Vendor Wiz Current Install Dir")), new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		this.add(currentDir, new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 2), 0, 0));

		
		
		// padding
		this.add(new JPanel(), new GridBagConstraints(0, 12, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	
	/**
	 * Calls vv's getters right away, so vv must be non-null.
	 */
	public void setVendor(Vendor vv) {
		this.vendor = vv;
		vendorName.setText(vv.getName());
		vendorDir.setText(vv.getDirectory());
		generateCurrentDir();
	}

	/**
	 * Throws if setVendor was never called; a null name is stored as "" and any other name is
	 * trimmed.
	 */
	public Vendor getVendor() {
		String name = vendorName.getText();
		if( name != null )
			name = name.trim();
		else
			name = "";
		vendor.setName(name);
		vendor.setDirectory(CheckNames.fixFileName(vendorDir.getText()));
		return vendor;
	}
	
	/**
	 * An empty or all-blank install directory is read as "use the platform default", so the field
	 * is locked and useSystem is checked. Any other value unlocks the field and unchecks
	 * useSystem.
	 */
	public void setPlatform(Platform p) {
		this.platform = p;
		installDir.setText(platform.getInstallDir());

		// There is no install dir yet
		
		if(installDir.getText().trim().equals("")) {
			installDir.setEditable(false);
			useSystem.setSelected(true);
		}
		else {
			installDir.setEditable(true);
			useSystem.setSelected(false);
		}
		// Rebuilds the preview from the newly loaded install directory.
		generateCurrentDir();
	}
	
	/**
	 * When useSystem is checked the field was cleared, so the platform's install directory becomes
	 * "".
	 */
	public Platform getPlatform(){
		platform.setInstallDir(installDir.getText().trim());
		return platform;
	}
	
	/**
	 * Copies the stored flag into the userSelect check box; qu must be non-null.
	 */
	public void setQueryUser(QueryUser qu) {
		this.queryUser = qu;
		userSelect.setSelected(queryUser.isInstallDir());
		generateCurrentDir();
	}
	
	/**
	 * Writes the check box state back into the same QueryUser object loaded by setQueryUser.
	 */
	public QueryUser getQueryUser(){
		queryUser.setInstallDir(userSelect.isSelected());
		return queryUser;
	}
	
	
    /**
     * Only the two vendor fields follow the flag; the check boxes and the install directory field
     * are not changed.
     */
    public void setEditable(boolean editable) {
    	this.editable = editable;
    	vendorName.setEditable(editable);
    	vendorDir.setEditable(editable);
    }

    public boolean isEditable() {
        return this.editable;
    }
    
    /**
     * Builds the preview as an install part, then "/", then the vendor directory. With userSelect
     * checked, useSystem unchecked, install "/opt" and vendor directory "vd", it yields "<user
     * selected[/opt]>/vd". With both unchecked it yields "/opt" directly followed by "vd", because
     * that branch adds no "/".
     */
    protected void generateCurrentDir(){
    	
    	String buffer = "";
    	if(userSelect.isSelected()) {
    		if(useSystem.isSelected())
    			buffer += "<user selected[platform default]>/";
    		else
    			buffer += "<user selected[" + installDir.getText() + installChar + "]>/";
    	} else {
    		if(useSystem.isSelected())
    			buffer += "<platform default>/";
    		else
    			buffer += installDir.getText() + installChar;
    	}

    	// vendorChar supplies the character just typed, which is not yet in vendorDir.
    	buffer += vendorDir.getText() + vendorChar;

    	currentDir.setText(buffer);
    	// Clearing both pending characters keeps a later rebuild from an action or setter from
    	// appending them again.
    	vendorChar = "";
    	installChar = "";
    }

	public void actionPerformed(ActionEvent e) {
		// Only a useSystem click changes the install directory field; a userSelect click only
		// rebuilds the preview.
		if(e.getSource() != userSelect && e.getSource() == useSystem) {
			if(useSystem.isSelected()) {
				installDir.setEditable(false);
				// The text is saved before clearing. For example, "/opt" is kept in lastInstallDir
				// while the field shows "", and unchecking puts "/opt" back.
				lastInstallDir = installDir.getText();
				installDir.setText("");
			} else {
				installDir.setEditable(true);
				installDir.setText( lastInstallDir );
			}
		}
		// Runs for both check boxes so the preview follows either change.
		generateCurrentDir();
	}
	
	/**
	 * Key listeners receive keyTyped before the text field inserts the character. The character is
	 * therefore kept in vendorChar or installChar so the preview shows it, for example "ab" plus a
	 * typed "c" previews as "abc".
	 */
	public void keyTyped(KeyEvent e) {
			
			if(e.getSource() == vendorDir) {
				vendorChar = ("" + e.getKeyChar());
				generateCurrentDir();
			} else if(e.getSource() == installDir)  {
				installChar = ("" + e.getKeyChar());
				generateCurrentDir();
			}
	}
    
	public void keyPressed(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Opens the panel alone in a modal dialog and exits the JVM when the dialog closes.
	 */
	public static void main(String[] args) {
		// Adds this resource name to the default locale manager so the label lookups in the
		// constructor have strings to find.
		JCLocaleManager.getDefault().add("com.obnero.deploy.admin.resources.LocaleInfo");
		VendorWizardPanel test = new VendorWizardPanel();
		JOptionPane.showMessageDialog(null, (Object)test, "Test Panel", JOptionPane.PLAIN_MESSAGE);
		System.exit(0);
	}
}
