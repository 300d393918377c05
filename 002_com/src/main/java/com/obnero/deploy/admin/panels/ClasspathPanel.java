package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.admin.app.ClasspathTreeNode;
import com.obnero.deploy.admin.panels.addremove.AddRemoveTablePanel;
import com.obnero.deploy.admin.panels.addremove.ClasspathEditor;
import com.obnero.deploy.admin.panels.addremove.ClasspathTableModel;
import com.obnero.deploy.common.app.ClassPath;
import com.obnero.deploy.common.app.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *	Panel that displays the classpath information. <br>
 *
 */
public class
ClasspathPanel
extends	JPanel
implements	ActionListener
{
	protected	AddRemoveTablePanel	classpathPanel;
	protected	ClasspathTableModel	classpathModel;
	protected	JButton			addJars;
	protected	boolean			editable = true;
	protected	Platform		platform = null;

	/**	Mechanism to access locale dependent strings. */
	protected	static			JCLocaleManager li = JCLocaleManager.getDefault();

	/**
	 *	Create an empty classpath panel. <br>
	 *
	 */
	public
	ClasspathPanel()
	{
		setLayout(new GridBagLayout());

		classpathModel = new ClasspathTableModel();

		classpathPanel = new AddRemoveTablePanel();
		classpathPanel.setModel(classpathModel);
		addJars = new JButton(li.getString("Panel Classpath Add Jars"));
		addJars.addActionListener(this);
		add(classpathPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(addJars, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
	}

	/**
	 *	Initializes the classpath entries. <br>
	 *
	 *	@param	classpath	Contains a list of the classpath entries.
	 *
	 */
	public void
	setClasspath(
		Vector	classpath
	)
	{
		classpathModel.setClasspath(classpath);
	}

	/**
	 *	Retrieves the current list of classpath entries. <br>
	 *
	 *	@return	Returns the potentially modified classpath entries.
	 *
	 */
	public Vector
	getClasspath()
	{
		// Stops any cell edit first, so a value still being typed is committed before the model is
		// read.
		stopEditing();
		return	classpathModel.getClasspath();
	}

	/**
	 *	Get the table model. <br>
	 *
	 *	@return	The table model used to display the classpath entries.
	 *
	 */
	public ClasspathTableModel
	getClasspathTableModel()
	{
		return	classpathModel;
	}

	/**
	 *	Sets the current platform. <br>
	 *	<p>
	 *	Sets the platform so that the list of avaiable jars can be determined for it.
	 *
	 *	@param	platform	New Platform to use to generate the list of available classpath entries.
	 *
	 */
	public void
	setPlatform(
		Platform	platform
	)
	{
		// addJars also uses this platform to build the list of distribution jars.
		this.platform = platform;
		// set the classpath editor to know about the new platform
		classpathPanel.getTable().getColumnModel().getColumn(0).setCellEditor(new ClasspathEditor(platform));
	}

	/**
	 *	Get the current platform. <br>
	 *
	 *	@return	Returns the current platform.
	 *
	 */
	public Platform
	getPlatform()
	{
		return	platform;
	}

	/**
	 *	Add all the jars. <br>
	 *	<p>
	 *	Adds all the distribution jars to the classpath.
	 *
	 */
	public void
	addJars()
	{
		// get the list of jars
		Vector dist_jars = ClasspathTreeNode.buildClassPathList(platform, true);
		// get the entries already present
		Vector classpathList = classpathModel.getClasspath();

		// eliminate the ones already present
		Vector add_list = new Vector();
		// Only names already in the table are filtered out, by exact string match. A name listed
		// twice in dist_jars is added twice.
		for (int i = 0; i < dist_jars.size(); i += 1) {
			if (!(inClassPath((String) dist_jars.elementAt(i)))) {
				add_list.addElement(dist_jars.elementAt(i));
			}
		}
		
		// if there aren't any from the platform that are not in the classpath, this is a no-op
		if (add_list.size() > 0) {
			// figure out where to add them
			int row = classpathPanel.getTable().getSelectedRow();
			// With no selection the jars go to the top. With row r selected they are inserted
			// before it in list order: for three jars and r = 2 they take rows 2 to 4, and the old
			// row 2 moves to row 5.
			if (row == -1) {
				row = 0;
			}
			// do the add
			for (int i = 0; i < add_list.size(); i += 1) {
				// New entries carry only a file name; no other ClassPath field is set.
				ClassPath classpath = new ClassPath();
				classpath.setFileName((String) add_list.elementAt(i));
				// The new entries go into the vector obtained from the model. The setClasspath
				// call below is what makes the table show them.
				classpathList.add(row + i, classpath);
			}
			// update the table
			classpathModel.setClasspath(classpathList);
		} 
	}

	/**
	 *	Checks to see if the jar is already in the list. <br>
	 *
	 *	@param	file	Filename to check.
	 *	@return	<code>true</code> if the file is already in the classpath and <code>false</code> otherwise.
	 *
	 */
	protected boolean
	inClassPath(
		String	file
	)
	{
		ClassPath classpath_entry;
		Vector classpath = classpathModel.getClasspath();

		for (int i = 0; i < classpath.size(); i += 1) {
			classpath_entry = (ClassPath) classpath.elementAt(i);
			// The argument must not be null. An entry with a null file name simply does not match.
			if (file.equals(classpath_entry.getFileName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *	Sets whether or not this panel can be edited. <br>
	 *
	 *	@param	editable	indicates whether of not the buttons and fields can be modified.
	 *
	 */
	public void
	setEditable(
		boolean	editable
	)
	{
		classpathPanel.setEditable(editable);
		addJars.setEnabled(editable);
		this.editable = editable;
	}

	/**
	 *	Return the editable status. <br>
	 *
	 *	@return	<code>true</code> if the buttons and fields are editable and <code>false</code> if they aren't editable.
	 *
	 */
	public boolean
	isEditable()
	{
		return	editable;
	}

	/**
	 *	Prematurely stop editting the classpath. <br>
	 *
	 */
	public void
	stopEditing()
	{
		classpathPanel.stopCellEditing();
	}

	/**
	 *	Respond to button click. <br>
	 *
	 */
	public void
	actionPerformed(
		ActionEvent	e
	)
	{
		// The Add Jars button is the only source this panel listens to.
		if (e.getSource() == addJars) {
			addJars();
		}
	}
}
