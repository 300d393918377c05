package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.CheckNames;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *	Panel used to change/set the description of a version/bundle. <br>
 *
 */
public class
BundleVersionDescriptionPanel
extends	JPanel
{
	protected	JTextField		bundleField = new JTextField();
	protected	JTextField		versionField = new JTextField();
	protected	JTextArea		descriptionField = new JTextArea();
	protected	static			JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 *	Default constructor to create the panel. <br>
	 *
	 */
	public
	BundleVersionDescriptionPanel()
	{
		setLayout(new GridBagLayout());
		add(new JLabel(li.getString("Panel Bundle Version Bundle Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
		add(bundleField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 20), 0, 0));
		add(new JLabel(li.getString("Panel Bundle Version Version Name")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 20), 0, 0));
		add(versionField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 20, 20), 0, 0));
		add(new JLabel(li.getString("Panel Bundle Version Description")), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 20), 0, 0));
		// Only the description row has a vertical weight, so it alone grows when the dialog is
		// resized. The scroll pane keeps long text from stretching the panel.
		add(new JScrollPane(descriptionField), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 20, 20, 20), 0, 0));
	}

	/**
	 *	Sets the bundle name to be displayed. <br>
	 *
	 *	@param	bundleName	Name of bundle to display/change.
	 *
	 */
	public void
	setBundleName(
		String	bundleName
	)
	{
		// Names go through the same CheckNames call when set and when read, so the field shows
		// what getBundleName would return.
		bundleField.setText(CheckNames.fixBundleName(bundleName));
	}

	/**
	 *	Gets the (potentially) modified bundle name. <br>
	 *
	 *	@return	Name of bundle.
	 *
	 */
	public String
	getBundleName()
	{
		// A name that is empty or only blanks after fixBundleName comes back as null, so callers
		// can tell no name from a real one. A non-blank name is returned untrimmed.
		String	bundle = CheckNames.fixBundleName(bundleField.getText());
		if (bundle.trim().equals("")) {
			return null;
		} else {
			return bundle;
		}
	}

	/**
	 *	Sets the version name to be displayed. <br>
	 *
	 *	@param	versionName	Name of version.
	 *
	 */
	public void
	setVersionName(
		String	versionName
	)
	{
		versionField.setText(CheckNames.fixVersionName(versionName));
	}

	/**
	 *	Gets the potentially modified version name. <br>
	 *
	 *	@return	Name of version.
	 *
	 */
	public String
	getVersionName()
	{
		// Same rule as the bundle name: blank after fixVersionName gives null, and anything else
		// is returned as fixVersionName left it.
		String	version = CheckNames.fixVersionName(versionField.getText());
		if (version.trim().equals("")) {
			return null;
		} else {
			return version;
		}
	}

	/**
	 *	Sets the description to be displayed. <br>
	 *
	 *	@param	description	Description of version/bundle.
	 *
	 */
	public void
	setDescription(
		String	description
	)
	{
		descriptionField.setText(description);
	}

	/**
	 *	Returns the potentially modified description. <br>
	 *
	 *	@return	Returns the (potentially modified) description for a version/bundle.
	 *
	 */
	public String
	getDescription()
	{
		// Unlike the names, the description is neither passed through CheckNames nor mapped to
		// null, so an empty area returns an empty string.
		return descriptionField.getText();
	}

	/**
	 *	Turns on/off editability of the field. <br>
	 *	<p>
	 *	When turned off the text is grayed out. When turned on the
	 *	user can edit the component.
	 *
	 *	@param	editable
	 *	@see	#setEditableVersionField(boolean)
	 *
	 */
	public void
	setEditableBundleField(
		boolean	editable
	)
	{
		bundleField.setEditable(editable);
	}

	/**
	 *	Turns on/off editability of the field. <br>
	 *	<p>
	 *	When turned off the text is grayed out. When turned on the
	 *	user can edit the component.
	 *
	 *	@param	editable
	 *	@see	#setEditableBundleField(boolean)
	 *
	 */
	public void
	setEditableVersionField(
		boolean	editable
	)
	{
		versionField.setEditable(editable);
	}

	/**
	 *	Displays the version description panel as a dialog and prompts the user for modification. <br>
	 *
	 *	@param	parent	Reference to the top level frame.
	 *	@return	<code>true</code> if changes were accepted or <code>false</code> if the user cancelled the change.
	 *
	 */
	public boolean
	showAsDialog(
		Component	parent
	)
	{
		int	result;

		// The panel itself is the dialog's message, and -1 as the message type gives a plain
		// message with no icon. Closing the window yields CLOSED_OPTION, which is treated here as
		// a cancel.
		result = JOptionPane.showConfirmDialog(parent, this, li.getString("Panel Bundle Version Bundle Ver"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (result == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return	false;
		}
	}

	/**
	 *	Create an instance of the panel and display it in a dialog.
	 *	Used to test the functionality.
	 *
	 * 	@param	args	Command line arguments
	 *
	 */
	public static void
	main(
		String args[]
	)
	{
		BundleVersionDescriptionPanel panel = new BundleVersionDescriptionPanel();
		// With a null parent the dialog has no owner, and the result is ignored.
		panel.showAsDialog(null);
	}
}
