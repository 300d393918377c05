package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.Utils;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.platforms.JRETreeNode;
import com.obnero.deploy.admin.platforms.PlatformTreeNode;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *	Panel used to configure what components go onto the CD so
 *	that they can be installed prior to installing any applications.
 *
 */
public class
CDSetupPanel
extends	JPanel
implements	ActionListener
{
	/**	Mechanism to access locale dependent Strings. */
	protected	static			JCLocaleManager li = JCLocaleManager.getDefault();

	protected	JTextArea		cdDetails = new JTextArea();
	protected	JTextField		targetDirectory;
	protected	JButton			browseButton;
	protected	JRadioButton	buildCDButton;
	protected	JRadioButton	buildZipButton;
	/**
	 * The three lists stay null until their setters are called. While a list is null,
	 * rebuildStatus prints only its category heading.
	 */
	protected	Vector			bundleList = null;
	protected	Vector			platformList = null;
	protected	Vector			jreList = null;
	protected	boolean			editable = true;
	protected	boolean			accepted = false;

	/**
	 *	Create the panel that displays the current CD information. <br>
	 *
	 */
	public
	CDSetupPanel()
	{
		setLayout(new GridBagLayout());

		add(new JLabel(li.getString("Wizard Build CD Selected Contents")), new GridBagConstraints(0, 0, 3, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Without wrapping, each entry stays on its own line and long lines scroll sideways.
		cdDetails.setLineWrap(false);
		cdDetails.setEditable(false);
		add(new JScrollPane(cdDetails), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		add(new JLabel(li.getString("Wizard Build CD Select Output Format")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		Box buttonPanel = Box.createHorizontalBox();
		ButtonGroup targetButtons = new ButtonGroup();
		buildCDButton = new JRadioButton(li.getString("Wizard Build Build CD"));
		buttonPanel.add(buildCDButton);
		targetButtons.add(buildCDButton);
		buildZipButton = new JRadioButton(li.getString("Wizard Build CD Build Zip"));
		buttonPanel.add(buildZipButton);
		targetButtons.add(buildZipButton);
		// default selection
		buildCDButton.setSelected(true);
		
		add(buttonPanel, new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 3, 0, 0), 0, 0));

		add(new JLabel(li.getString("Wizard Build CD Select Target Dir")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		targetDirectory = new JTextField();
		add(targetDirectory, new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 3, 0, 0), 0, 0));
		browseButton = new JButton(li.getString("Panel Ellipsis"));
		browseButton.addActionListener(this);
		add(browseButton, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 3, 0, 0), 0, 0));
	}

	/**
	 *	Sets the editable property. <br>
	 *
	 *	@param	editable	<code>true</code> if the this component is editable and <code>false</code> if it isn't.
	 *
	 */
	public void
	setEditable(
		boolean	editable
	)
	{
		// The details area stays read-only whatever this flag is.
		this.editable = editable;
		buildCDButton.setEnabled(editable);
		buildZipButton.setEnabled(editable);
		targetDirectory.setEnabled(editable);
		browseButton.setEnabled(editable);
	}

	/**
	 *	Gets the editable property. <br>
	 *
	 *	@return	<code>true</code> if the this component is editable and <code>false</code> if it isn't.
	 *
	 */
	public boolean
	isEditable()
	{
		return	editable;
	}

	/**
	 *	Event dispatcher. <br>
	 *
	 */
	public void
	actionPerformed(
		ActionEvent	e
	)
	{
		if (e.getSource() == browseButton) {
			File initial = null;
			// Browsing starts in the administration source directory when an Administration
			// exists, otherwise in the working directory. A null result from the chooser leaves
			// the field unchanged.
			if (Administration.getAdministration() != null) {
				initial = Administration.getAdministration().getSourceDirectory();
			} else {
				initial = new File(System.getProperty("user.dir"));
			}
			File dir = Utils.directoryChooser(this, li.getString("Wizard Build CD Select Dest"), li.getString("Wizard Select"), initial);
			if (dir != null) {
				targetDirectory.setText(dir.getAbsolutePath());
			}
		}
	}

	/**
	 *	Sets the list of bundles. <br>
	 *	<p>
	 *	The list should contain VersionTreeNode instances.
	 *
	 *	@param	bundles	Vector of selected bundles.
	 *
	 */
	public void
	setBundleList(
		Vector	bundles
	)
	{
		// The vector is kept as given, not copied. Later changes to it appear only when one of the
		// three setters triggers another rebuild.
		bundleList = bundles;
		rebuildStatus();
	}

	/**
	 *	Sets the list of platforms. <br>
	 *	<p>
	 *	The list should contain JRETreeNode instances.
	 *
	 *	@param	platforms	Vector of selected platforms.
	 *
	 */
	public void
	setPlatformList(
		Vector	platforms
	)
	{
		platformList = platforms;
		rebuildStatus();
	}
		
	/**
	 *	Sets the list of JRE. <br>
	 *	<p>
	 *	The list should contain InstallJRE instances.
	 *
	 *	@param	jres	Vector of selected JREs.
	 *
	 */
	public void
	setJREList(
		Vector	jres
	)
	{
		jreList = jres;
		rebuildStatus();
	}
		
	/**
	 *	Rebuilds the text that shows what is currently added to the CD/Zip file. <br>
	 *
	 */
	protected void
	rebuildStatus()
	{
		StringBuffer	sb = new StringBuffer();
		VersionTreeNode	ver;
		ApplicationTreeNode	app;
		JRETreeNode		jre;
		PlatformTreeNode	os_plat;
		PlatformTreeNode	arch_plat;

		sb.append(li.getString("Wizard Build CD Category Bundles"));
		sb.append(":\n");

		if (bundleList != null) {
			// Each entry must be a VersionTreeNode whose parent is an ApplicationTreeNode, or the
			// casts throw. One line is written per entry: a tab, the application name, two spaces,
			// then the version name in parentheses.
			for (int i = 0; i < bundleList.size(); i += 1) {
				ver = (VersionTreeNode) bundleList.elementAt(i);
				app = (ApplicationTreeNode) ver.getParent();
				sb.append("\t");
				sb.append(app.getApplication().getName());
				sb.append("  (");
				sb.append(ver.getVersion().getName());
				sb.append(")\n");
			}
		}

		sb.append("\n");
		sb.append(li.getString("Wizard Build CD Category Platforms"));
		sb.append(":\n");

		if (platformList != null) {
			for (int i = 0; i < platformList.size(); i += 1) {
				jre = (JRETreeNode) platformList.elementAt(i);
				// The JRE's parent is read as the OS node and its grandparent as the architecture
				// node, and the line is printed as arch/os. When the grandparent's short name is
				// exactly "windows", the two are swapped so that name is printed second.
				os_plat = (PlatformTreeNode) jre.getParent();
				arch_plat = (PlatformTreeNode) os_plat.getParent();
				// normalize things (for windows the order is backwards)
				if (arch_plat.getPlatform().getShortName().equals("windows")) {
					PlatformTreeNode temp = os_plat;
					os_plat = arch_plat;
					arch_plat = temp;
				}

				sb.append("\t");
				sb.append(arch_plat.getPlatform().getShortName());
				sb.append("/");
				sb.append(os_plat.getPlatform().getShortName());
				sb.append("  (");
				sb.append(jre.getJRE().getVendor());
				sb.append(" ");
				sb.append(jre.getJRE().getVersion());
				sb.append(")\n");
			}
		}

		sb.append("\n");
		sb.append(li.getString("Wizard Build CD Category JRES"));
		sb.append(":\n");

		if (jreList != null) {
			for (int i = 0; i < jreList.size(); i += 1) {
				// Entries in this list must be InstallJRE objects, not tree nodes. Each prints as
				// arch/os followed by its location in parentheses.
				InstallJRE installerJRE = (InstallJRE) jreList.elementAt(i);
				sb.append("\t");
				sb.append(installerJRE.getArchName());
				sb.append("/");
				sb.append(installerJRE.getOsName());
				sb.append("  (");
				sb.append(installerJRE.getLocation());
				sb.append(")\n");
			}
		}

		// Replaces the whole text, so each setter call redraws all three sections.
		cdDetails.setText(sb.toString());
	}

	/**
	 *	Retrieves the target directory. <br>
	 *
	 *	@return	Directory to place all the files into.
	 *
	 */
	public String
	getTargetDirectory()
	{
		String	directory = targetDirectory.getText();

		// A blank or whitespace-only entry falls back to the current working directory. Any other
		// text is returned exactly as typed, untrimmed and unchecked.
		if ((directory == null) || (directory.trim().length() == 0)) {
			directory = System.getProperty("user.dir");
		}

		return	directory;
	}

	/**
	 *	Retrieves the requested Build format. <br>
	 *
	 *	@return <code>true</code> if the CD will be build or <code>false</code> if a Zip file will be built.
	 *
	 */
	public boolean
	isCDImage()
	{
		// The two radio buttons share a group and one starts selected, so false means the Zip
		// format.
		return	buildCDButton.isSelected();
	}

	/**
	 *	Shows the panel as a dialog. <br>
	 *
	 *	@param	parent	Parent frame.
	 *	@return	<code>true</code> if the user clicks OK or <code>false</code> if the user clicks cancel.
	 *
	 */
	public boolean
	showAsDialog(
		JFrame	parent
	)
	{
		JDialog			confirmDialog = new JDialog(parent);

		return	showDialog(confirmDialog);
	}

	/**
	 *	Shows the panel as a dialog. <br>
	 *
	 *	@param	parent	Parent dialog.
	 *	@return	<code>true</code> if the user clicks OK or <code>false</code> if the user clicks cancel.
	 *
	 */
	public boolean
	showAsDialog(
		JDialog	parent
	)
	{
		JDialog			confirmDialog = new JDialog(parent);

		return	showDialog(confirmDialog);
	}

	/**
	 *	Displays the dialog. <br>
	 *
	 *	@param	confirmDialog	Dialog displaying this object.
	 *	@return <code>true</code> if the panel was accepted and <code>false</code> if it was cancelled.
	 *
	 */
	protected boolean
	showDialog(
		JDialog	confirmDialog
	)
	{
		JButton		okButton = new JButton(li.getString("Panel OK"));
		JButton		cancelButton = new JButton(li.getString("Panel Cancel"));
		Box			buttonPanel;
		Container	content;

		// Reset first, because only the OK and Cancel buttons set the flag. Closing the window
		// from its title bar therefore returns false.
		accepted = false;

		content = confirmDialog.getContentPane();
		// The vertical box puts this panel on top and the button row below it.
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		// The dialog is modal, so show() below blocks until a button hides it, and accepted is
		// settled when it is returned.
		confirmDialog.setModal(true);
		confirmDialog.setTitle(li.getString("Wizard Build CD Destination"));

		ActionListener action = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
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

		buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(okButton);
		// The empty panel stretches to push OK and Cancel apart.
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);

		confirmDialog.getContentPane().add(this);
		confirmDialog.getContentPane().add(buttonPanel);

		confirmDialog.pack();
		confirmDialog.setLocationRelativeTo(confirmDialog.getParent());
		confirmDialog.show();
		confirmDialog.dispose();

		return	accepted;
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
		CDSetupPanel panel = new CDSetupPanel();
		if (panel.showAsDialog((JFrame) null)) {
			System.out.println(li.getString("Panel OK"));
		} else {
			System.out.println(li.getString("Panel Cancel"));
		}

		// The AWT event thread could otherwise keep the JVM running after main returns.
		System.exit(0);
	}
}
