package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.CheckNames;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *	Panel used to change/set the bundle/version name of a version/bundle. <br>
 *
 */
public class
BundleVersionPanel
extends	JPanel
{
	protected	JTextField		bundleField = new JTextField();
	protected	JTextField		versionField = new JTextField();
	/**
	 * Written by the button listener in showDialog and read once the modal dialog returns. It only
	 * means something right after a showDialog call.
	 */
	protected	boolean			accepted = false;
	protected	static			JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 *	Default constructor to create the panel. <br>
	 *
	 */
	public
	BundleVersionPanel()
	{
		setLayout(new GridBagLayout());
		add(new JLabel(li.getString("Panel Bundle Version Bundle Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 2, 20), 0, 0));
		add(bundleField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 20), 0, 0));
		add(new JLabel(li.getString("Panel Bundle Version Version Name")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 20), 0, 0));
		add(versionField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 20, 20), 0, 0));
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
		String	version = CheckNames.fixVersionName(versionField.getText());
		if (version.trim().equals("")) {
			return null;
		} else {
			return version;
		}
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
	 *	Displays the panel as a dialog and prompts the user for modification. <br>
	 *
	 *	@param	parent	Reference to the top level frame.
	 *	@return	<code>true</code> if changes were accepted or <code>false</code> if the user cancelled the change.
	 *
	 */
	public boolean
	showAsDialog(
		JFrame	parent
	)
	{
		// A new dialog is built on every call. showDialog adds this panel to it, which takes the
		// panel out of any earlier dialog that held it.
		JDialog	versionDialog = new JDialog(parent);

		return	showDialog(versionDialog);
	}

	/**
	 *	Displays the panel as a dialog and prompts the user for modification. <br>
	 *
	 *	@param	parent	Reference to the top level dialog.
	 *	@return	<code>true</code> if changes were accepted or <code>false</code> if the user cancelled the change.
	 *
	 */
	public boolean
	showAsDialog(
		JDialog	parent
	)
	{
		JDialog	versionDialog = new JDialog(parent);

		return	showDialog(versionDialog);
	}

	/**
	 *	Displays a dialog. <br>
	 *
	 *	@param	panelDialog	Dialog to display.
	 *	@return	<code>true</code> if changes were accepted or <code>false</code> if the user cancelled the change.
	 *
	 */
	protected boolean
	showDialog(
		JDialog	panelDialog
	)
	{
		JButton		okButton = new JButton(li.getString("Panel OK"));
		JButton		cancelButton = new JButton(li.getString("Panel Cancel"));
		JPanel		buttonPanel;

		// Reset first, because only the OK and Cancel buttons set the flag. Closing the window
		// from its title bar leaves it false, so that case reads as a cancel.
		accepted = false;

		panelDialog.getContentPane().setLayout(new GridBagLayout());
		// The dialog is modal, so show() below blocks until a button hides it. By then accepted
		// holds the user's choice.
		panelDialog.setModal(true);
		panelDialog.setTitle(li.getString("Panel Bundle Version Bundle Ver"));
		// Pressing Enter in either text field triggers OK.
		panelDialog.getRootPane().setDefaultButton(okButton);
		ActionListener action = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == okButton) {
					accepted = true;
					panelDialog.setVisible(false);
				} else if (e.getSource() == cancelButton) {
					accepted = false;
					panelDialog.setVisible(false);
				}
			}
		};
		okButton.addActionListener(action);
		cancelButton.addActionListener(action);
		// Three equal cells with an empty panel in the middle keep OK and Cancel the same width,
		// with a gap between them.
		buttonPanel = new JPanel(new GridLayout(1, 3));
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		panelDialog.getContentPane().add(this, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panelDialog.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 20, 20, 20), 0, 0));

		panelDialog.pack();
		// Centres the dialog over its owner. With a null owner it is centred on the screen.
		panelDialog.setLocationRelativeTo(panelDialog.getParent());
		panelDialog.show();
		panelDialog.dispose();
		return (accepted);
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
		BundleVersionPanel panel = new BundleVersionPanel();
		// The cast picks the JFrame overload. A bare null would match both showAsDialog overloads
		// and not compile.
		panel.showAsDialog((JFrame)null);
	}
}
