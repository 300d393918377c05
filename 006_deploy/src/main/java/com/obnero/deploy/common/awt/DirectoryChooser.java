/*
 * A panel for browsing the file system and picking a directory. A drop-down lists the viewed
 * directory, then its ancestors, then the file-system roots; a list shows its subdirectories; a
 * text field holds the chosen path, which getSelectedDirectory returns. The constructors only
 * build the widgets, and browsing starts when initializeChooser fills the roots, creates the first
 * folder and loads it. Each directoryFolder scans its children and parents on first use and is
 * kept in directoryList under its path, so revisiting a path reuses that scan.
 */
package com.obnero.deploy.common.awt;

import com.obnero.deploy.common.awt.resources.LocaleInfo;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.SortUtils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class DirectoryChooser extends Panel
{
	public static final int WINDOWS = 1;
	public static final int MAC = 2;
	public static final int UNIX = 3;
	public static final int UNKNOWN_PLATFORM = 4;

	public final static String INSTALL_TO = "DDCAInstallTo";
	public final static String CURRENT_DIR = "DDCACurrDir";
	public final static String INSTALL_DIR = "DDCAInstallDir";

	/**
	 * Read once per instance and used as a MessageFormat pattern with one argument: the full
	 * install path.
	 */
	public final String INSTALLDIR_STRING = LocaleInfo.li.getString(INSTALL_DIR);

	protected Choice choiceBox;
	protected List list;
	protected Button upButton;
	protected TextField currentSelectedDir;
	protected Vector rootList = new Vector(1);
	/**
	 * Maps path strings to their directoryFolder; keys are compared exactly as written, so the
	 * same directory reached by two spellings gets two entries.
	 */
	protected Hashtable directoryList = new Hashtable(1);
	protected directoryFolder currentDirViewed;
	protected int platform;
	protected boolean hasPrivilege = false;
	protected String currentDir = null;
	protected Label actualInstallDir;
	protected String vendorDir = null;

	public DirectoryChooser(int platform, boolean privilege, String vendor_dir) {
		this(platform, privilege, vendor_dir, null);
	}

	public DirectoryChooser(int platform, boolean privilege, String vendor_dir, String dir)
	{
		hasPrivilege = privilege;
		this.platform = platform;

		vendorDir = vendor_dir;

		setLayout(new JCGridLayout(6, 1, 0, 5));

		add( new Label(LocaleInfo.li.getString(INSTALL_TO)));

		choiceBox = new Choice();
		choiceBox.addItemListener( new choiceListener());
		choiceBox.addFocusListener( new focusListener());
		list = new List(5);
		currentSelectedDir = new TextField(50);
		// The listener writes to actualInstallDir, which is only created when vendorDir is set, so
		// it must not be added otherwise.
		if(vendorDir != null)
			currentSelectedDir.addTextListener(new textListener());

		add(choiceBox);
		add(list);

		add(new Label(LocaleInfo.li.getString(CURRENT_DIR)));

		add(currentSelectedDir);
		if(vendorDir != null)
		{
			add(actualInstallDir = new Label());
			actualInstallDir.setAlignment(Label.RIGHT);
		}

		// A null or empty dir falls back to the user.dir system property.
		currentDir = dir;

		if(currentDir==null || currentDir.length()==0)
			//use user.dir as default
			currentDir = System.getProperty("user.dir");
	}

	public DirectoryChooser(int platform)
	{
		this(platform, false, null);
	}

	/**
	 * Must run after construction and before use; until then currentDirViewed is null and
	 * loadCurrentEntry does nothing. The roots are gathered first so the new folder can tell
	 * whether it is a root.
	 */
	public void initializeChooser()
	{
		getRootList();

		currentDirViewed = new directoryFolder(currentDir);
		directoryList.put(currentDir, currentDirViewed);

		list.addActionListener( new newDirectoryListener());
		list.addItemListener( new selectDirectoryListener());

		loadCurrentEntry();
	}

	/**
	 * Example on Windows viewing C:\a\b: the drop-down gets C:\a\b, then C:\a, then A:\, C:\ and
	 * any other existing drives; the list gets the child names of C:\a\b.
	 */
	protected void loadCurrentEntry()
	{
		if( currentDirViewed == null)
			return;

		if( choiceBox.getItemCount() > 0)
			choiceBox.removeAll();
		choiceBox.add( currentDirViewed.getDirectoryName());
		Vector parents = currentDirViewed.getParents();
		for(int i=0; i < parents.size(); i++)
			choiceBox.add((String)parents.elementAt(i));
		for(int i=0; i < rootList.size(); i++)
			choiceBox.add((String)rootList.elementAt(i));
		currentSelectedDir.setText(currentDirViewed.getDirectoryName());

		if(vendorDir != null)
		{
			String install = currentDirViewed.getDirectoryName();
			// Adding the separator only when missing keeps roots such as C:\ from getting a
			// doubled separator.
			if(!install.endsWith(File.separator))
				install += File.separator;
			Object arg[] = { install + vendorDir };
			actualInstallDir.setText(MessageFormat.format(INSTALLDIR_STRING, arg));
		}

		// Removing from the end down keeps the remaining indexes valid.
		for(int i = list.getItemCount() - 1; i >= 0; i--)
			list.remove(i);
		Vector children = currentDirViewed.getChildren();
		// Null children (listing failed or nothing found) leave the list empty.
		if( children == null)
			return;
		for(int i=0; i < children.size(); i++)
			list.add((String)children.elementAt(i));
	}

	/**
	 * Runs on every change of the path field, including typed text, so the install label always
	 * shows the field's text plus vendorDir.
	 */
	protected class textListener implements TextListener
	{
		public void textValueChanged(TextEvent e) {
			String dir = currentSelectedDir.getText();
			if(!dir.endsWith(File.separator))
				dir += File.separator;
			Object arg[] = { dir + vendorDir };
			actualInstallDir.setText(MessageFormat.format(INSTALLDIR_STRING, arg));
		}
	}

	protected class choiceListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent e)
		{
			// Selecting only moves focus away; the move to the chosen directory happens in
			// focusLost.
			choiceBox.transferFocus();
		}
	}

	protected class focusListener implements FocusListener
	{
		public void focusGained( FocusEvent e) {}
		public void focusLost( FocusEvent e)
		{
			// Also fires when focus leaves without a new choice, which reloads the same cached
			// folder.
			String item = choiceBox.getSelectedItem();
			directoryFolder df;
			if( directoryList.containsKey(item))
				df = (directoryFolder)directoryList.get(item);
			else
			{
				df = new directoryFolder(item);
				directoryList.put( item, df);
			}

			currentDirViewed = df;
			loadCurrentEntry();
		}
	}

	/**
	 * Action events on the list come from activating an entry, which descends into that child.
	 */
	protected class newDirectoryListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String item = list.getSelectedItem();
			if( item == null)
				return;

			String dir_name = currentDirViewed.getDirectoryName();
			if( !dir_name.endsWith(File.separator))
				dir_name += File.separator;
			String key = dir_name + item;
			directoryFolder df;
			if( directoryList.containsKey(key))
				df = (directoryFolder)directoryList.get(key);
			else
			{
				df = new directoryFolder(key);
				directoryList.put( key, df);
			}

			currentDirViewed = df;
			loadCurrentEntry();

		}
	}

	public class selectDirectoryListener implements ItemListener
	{
		/**
		 * A plain selection only writes the full path to the text field; it does not navigate.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			String directory = currentDirViewed.getDirectoryName();
			if(!directory.endsWith(File.separator))
				directory += File.separator;
			directory += list.getSelectedItem();

			currentSelectedDir.setText(directory);
		}
	}

	/**
	 * Runs once: a non-empty rootList returns early. A:\ is always added; C:\ through Z:\ only
	 * when they exist. MAC and other platform values add no roots.
	 */
	protected void getRootList()
	{
		//if the rootList has already been populated, return
		if( rootList != null && rootList.size() > 0)
			return;

		if( hasPrivilege)
			PrivilegeManager.enablePrivilege("UniversalFileAccess");

		switch( platform)
		{
			case WINDOWS:
				rootList.addElement("A:\\");

				for( char c = 'C'; c <= 'Z'; ++c)
				{
					char []drive = {c, ':', '\\'};
					String drive_name = new String(drive);
					File f = new File( drive_name);
					if( f.exists())
						rootList.addElement(drive_name);
				}
				break;

			case UNIX:
				rootList.addElement("/");
				break;

			case MAC:
				break;
		}
	}

	public String getSelectedDirectory()
	{
		return currentSelectedDir.getText();
	}

	/**
	 * Caches the child names and ancestor paths of one directory; each is scanned on first
	 * request.
	 */
	protected class directoryFolder
	{
		protected Vector children = null;
		protected Vector parents = null;
		protected boolean isChildrenScanned = false;
		protected boolean isParentsScanned = false;
		protected String name;
		protected boolean isRoot = false;

		public directoryFolder( String name)
		{
			this.name = name;
			
			// The name is compared, after separator unifying, with the root strings, so only exact
			// root spellings count as roots.
			if( rootList.contains( FileUtils.unifyFileSeparator(name)))
				isRoot = true;
		}

		public String getDirectoryName()
		{
			return name;
		}

		public Vector getChildren()
		{
			if( !isChildrenScanned)
				scanChildren();
			return children;
		}

		public Vector getParents()
		{
			if( !isParentsScanned)
				scanParents();
			return parents;
		}

		protected void scanChildren()
		{
			if( hasPrivilege)
				PrivilegeManager.enablePrivilege("UniversalFileAccess");

			if( children != null)
				children.removeAllElements();

			isChildrenScanned = true;
			File f = null;

			String []directories = null;

			//special case for Windows root list
			if( isRoot && platform == WINDOWS && hasPrivilege)
			{
				// Lists the drive spec up to the colon, then prefixes each entry with the root
				// name (C:\ plus Windows gives C:\Windows) and keeps only directories.
				int index = name.indexOf(":");
				if( index < 0)
					return;

				f = new File( name.substring(0, index+1));

				String[] file_list = f.list();

				if(  file_list == null || file_list.length == 0)
					return;
				Vector dirs = new Vector(file_list.length);
				for(int i=0; i < file_list.length; ++i)
				{
					String file = name + file_list[i];
					if( (new File(file)).isDirectory())
					{
						dirs.addElement(file);
					}
				}

				if( dirs.size() == 0)
					return;

				directories = new String [dirs.size()];
				dirs.copyInto(directories);
			}
			else
			{
				f = new File( name);

				directories = f.list(new directoryFilter());
			}

			// Null when listing fails, leaving children cleared or still null.
			if( directories == null)
			{
				return;
			}

			directories = SortUtils.sortStringArray(directories, true, true);

			if( children == null)
				children = new Vector(directories.length);
			else
				children.removeAllElements();

			for( int i = 0; i < directories.length; ++i)
			{
				// getName reduces the full paths from the Windows root case to plain names.
				children.addElement((new File(directories[i])).getName());
			}
		}

		public void scanParents()
		{
			if( parents != null)
				parents.removeAllElements();
			else
				parents = new Vector(5);

			// Example for /a/b/c: /a/b and /a are added; the walk stops at /, whose parent is
			// null, since roots come from rootList.
			String parent = name;


			// collect every ancestor except the topmost root
			while (true) {

				parent = new File(parent).getParent();

				if (parent == null || new File(parent).getParent() == null)
					break;
				parents.addElement(parent);
			}

			isParentsScanned = true;
		}
	}

	protected class directoryFilter implements FilenameFilter
	{
		/**
		 * Keeps only entries that are directories, so files never appear in the list.
		 */
		public boolean accept(File dir, String name)
		{
			File f = new File( dir.getAbsolutePath() + File.separator + name);

			if( f.isDirectory())
				return true;

			return false;
		}
	}
}
