/*
 * Shows a Version's properties in a form and writes edits back into the same object. setVersion
 * copies the name, ID, platform identifier, description and formatted creation date into the
 * fields and keeps the Version. getVersion copies the two editable fields back into it and returns
 * it. setEditable switches only the platform identifier and description, because name, ID and
 * creation date are never made editable here. The install-page button runs the application tree
 * model's setInstallPage in a Swing worker, between ProgressManager's wait and resume calls.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ProgressManager;
import com.obnero.deploy.common.app.Version;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * GUI for editing a Version.
 */
public class VersionPanel extends JPanel {

	/**
	 * The last Version passed to setVersion. It stays null until then, and in that state
	 * getVersion returns null.
	 */
	protected Version version;
	protected boolean editable;

	// Properties
	protected JTextField nameField = new JTextField();
	protected JTextField idField = new JTextField();
	protected JTextArea descriptionBox = new JTextArea();
	protected JTextField platformIdentifier = new JTextField();
	protected JTextField creationDate = new JTextField();

	// *****************************************************************************
	// Locale Manager
	// *****************************************************************************
	protected static JCLocaleManager li = JCLocaleManager.getDefault();
	// *****************************************************************************

	public VersionPanel() {
		// The grid rows from top to bottom are the heading, name, ID, platform identifier,
		// creation date, install-page button, description label and description area. Labels sit
		// right-aligned in column 0, and fields stretch across column 1.
		setLayout(new GridBagLayout());

		descriptionBox.setBorder(BorderFactory.createLoweredBevelBorder());

		nameField.setEditable(false);
		idField.setEditable(false);

		JButton setInstallPage = new JButton(li.getString("Panel Version Set Inst Page"));
		setInstallPage.setMargin(new Insets(1, 14, 1, 14));
		setInstallPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performSetInstallPage(e);
			}
		});
        
		creationDate.setEditable(false);

		add(new JLabel(li.getString("Panel Version Prop")),
		new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 2), 0, 0));
		add(new JLabel(li.getString("Panel Name")),
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 20, 2, 2), 0, 0));
		add(new JLabel(li.getString("Panel Version ID")),
		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(nameField,
		new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 2, 2, 20), 0, 0));
		add(idField,
		new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));
		add(new JLabel(li.getString("Panel Version Description")),
		new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 2, 0), 0, 0));
		add(platformIdentifier, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(2, 2, 2, 20), 0, 0));
		add(new JLabel(li.getString("Panel Version Platform Ident")),
		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, -2));
		add(new JLabel(li.getString("Panel Version Creation Date")),
		new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(descriptionBox, null);
		// Only the description scroll area has vertical weight, so it takes all the extra height
		// when the panel grows.
		add(scroll,
		new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 20, 20, 20), 0, 0));
		add(setInstallPage, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 20), 0, 0));
		add(creationDate,
		new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 20), 0, 0));
	}

	// *****************************************************************************
	public void setVersion(Version version) {
		// version must not be null, or this first getter call throws a NullPointerException. The
		// fields are filled before the reference is stored, so if a getter throws, getVersion
		// keeps returning the previous Version.
		nameField.setText(version.getName());
		idField.setText(version.getID());
		platformIdentifier.setText(version.getPlatformIdentifier());
		descriptionBox.setText(version.getDescription());
		// Format the creation date
		DateFormat formatter = DateFormat.getDateTimeInstance();
		// Uses the default locale's date-time style, so the text differs by locale. The text is
		// never parsed back, because getVersion ignores this field.
		creationDate.setText(formatter.format(version.getCreationDate()));
		this.version = version;
	}

	public Version getVersion() {
        if (version==null)
            return null;

		// Writes the edits into the stored Version itself, so every holder of that object sees
		// them. Name and ID are not written back because their fields are read-only.
		version.setPlatformIdentifier(platformIdentifier.getText());
		version.setDescription(descriptionBox.getText());

		return version;
	}

	/**
	 * Name, ID and creation date stay read-only whatever the flag is, and the install-page button
	 * stays enabled either way.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		descriptionBox.setEditable(editable);
		platformIdentifier.setEditable(editable);
	}

	public boolean isEditable() {
		return editable;
	}
	// *****************************************************************************

	void performSetInstallPage(ActionEvent e) {
		// The worker's start hook puts the UI into its wait state, construct does the tree-model
		// update and finished restores the UI. construct returns null because there is no result
		// to hand over.
		new JCSwingWorker() {
			public void start() {
				ProgressManager.userWait();
			}
			public Object construct() {
				Administration.getAdministration().getApplicationTreeModel().setInstallPage();
				return null;
			}
			public void finished() {
				ProgressManager.userResume();
			}
		};
	}
}
