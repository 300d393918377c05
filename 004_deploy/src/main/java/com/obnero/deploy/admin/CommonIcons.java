package com.obnero.deploy.admin;

import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/*
 * Holds icons shared between components. If you want to add or modify
 * an icon that may be used in another component, create it here and
 * refer to it in all the components that are using that icon.
 *
 */

public class CommonIcons {

	/**
	 * One instance is shared by every CommonIcons object. The constructor draws the broken icon
	 * with it and clears it afterwards.
	 */
	protected static transient JCIconCreator creator = new JCIconCreator();
	/**
	 * Set only by the constructor, and replaced each time a CommonIcons is constructed.
	 */
	protected static transient ImageIcon brokenIcon = null;

	/**
	 * These Icons should be accesible to use by other components.
	 * Please make sure to add to public (and provide javadocs if
	 * necessary) to each Icon and also make it is grouped in some
	 * logical fashion.
	 */

	// Pixel pattern of the icon to use when file can not be found.
	protected static final String[] broken = {
		".....ssss....",
		"...ss....ss..",
		"..ss......ss.",
		"..........ss.",
		".........ss..",
		".......ss....",
		".....ss......",
		".....ss......",
		".....ss......",
		".............",
		".....ss......",
		".....ss......",
		".............",
	};

	//
	// frames
	//

	/**
	 * Icon to use by default on active folder nodes.
	 */
	public static Icon defaultActiveFolder = loadIcon("/com/obnero/deploy/admin/images/ActiveFolder.gif");
	/**
	 * Icon to use by default on frozen folder nodes.
	 */
	public static Icon defaultFrozenFolder = loadIcon("/com/obnero/deploy/admin/images/FrozenFolder.gif");
	/**
	 * Icon to use by default on active leaf nodes.
	 */
	public static Icon defaultActiveLeaf = loadIcon("/com/obnero/deploy/admin/images/ActiveNode.gif");
	/**
	 * Icon to use by default on frozen leaf nodes.
	 */
	public static Icon defaultFrozenLeaf = loadIcon("/com/obnero/deploy/admin/images/FrozenNode.gif");


	//
	// Actions
	//
   
	/**
	 * Icon used by actions to indicate delete action
	 */
	public static Icon deleted = loadIcon("/com/obnero/deploy/admin/images/Deleted.gif");

	//
	// Wizards and Dialogs
	//

	/**
	 * Icon used to designate the about box.
	 */
	public static Icon aboutBoxLogo = loadIcon("/com/obnero/deploy/admin/images/aboutBoxLogo.gif");

	//
	// Buttons
	//

	/**
	 * Icon used to designate the authorization button.
	 */
	public static Icon admin = loadIcon("/com/obnero/deploy/admin/images/admin.gif");
	/**
	 * Icon used to designate the add directory button.
	 */
	public static Icon addDirectory = loadIcon("/com/obnero/deploy/admin/images/addDirectory.gif");
	/**
	 * Icon used to designate the add files button.
	 */
	public static Icon addFiles = loadIcon("/com/obnero/deploy/admin/images/addFiles.gif");
	/**
	 * Icon used to designate the add group button.
	 */
	public static Icon addGroup = loadIcon("/com/obnero/deploy/admin/images/addGroup.gif");
	/**
	 * Icon used to designate the add jre button.
	 */
	public static Icon addJRE = loadIcon("/com/obnero/deploy/admin/images/addjre.gif");
	/**
	 * Icon used to designate the add platform button.
	 */
	public static Icon addPlatform = loadIcon("/com/obnero/deploy/admin/images/addPlatform.gif");
	/**
	 * Icon used to designate the add selected group button.
	 */
	public static Icon addSelectedGroup = loadIcon("/com/obnero/deploy/admin/images/addSelectedGroup.gif");
	/**
	 * Icon used to designate the add selected user button.
	 */
	public static Icon addSelectedUser = loadIcon("/com/obnero/deploy/admin/images/addSelectedUser.gif");
	/**
	 * Icon used to designate the add user button.
	 */
	public static Icon addUser = loadIcon("/com/obnero/deploy/admin/images/addUser.gif");
	/**
	 * Icon used to designate the application button.
	 */
	public static Icon application = loadIcon("/com/obnero/deploy/admin/images/application.gif");
	/**
	 * Icon used to designate the application frozen button.
	 */
	public static Icon applicationFrozen = loadIcon("/com/obnero/deploy/admin/images/applicationFrozen.gif");
	/**
	 * Icon used to designate the bundle wizard button.
	 */
	public static Icon bundleWizard = loadIcon("/com/obnero/deploy/admin/images/bundleWizard.gif");
	/**
	 * Icon used to designate the cd wizard button.
	 */
	public static Icon cdWizard = loadIcon("/com/obnero/deploy/admin/images/cdWizard.gif");
	/**
	 * Icon used to designate the close file button.
	 */
	public static Icon closeFile = loadIcon("/com/obnero/deploy/admin/images/closeFile.gif");
	/**
	 * Icon used to designate the collapse all button.
	 */
	public static Icon collapse = loadIcon("/com/obnero/deploy/admin/images/collapse.gif");
	/**
	 * Icon used to designate the copy version button.
	 */
	public static Icon copyVersion = loadIcon("/com/obnero/deploy/admin/images/copyVersion.gif");
	/**
	 * Icon used to designate the copy server version button.
	 */
	public static Icon copyServerVersion = loadIcon("/com/obnero/deploy/admin/images/copyServerVersion.gif");
	/**
	 * Icon used to designate the directory button.
	 */
	public static Icon directory = loadIcon("/com/obnero/deploy/admin/images/directory.gif");
	/**
	 * Icon used to designate the down button.
	 */
	public static Icon down = loadIcon("/com/obnero/deploy/admin/images/down.gif");
	/**
	 * Icon used to designate the file button.
	 */
	public static Icon file = loadIcon("/com/obnero/deploy/admin/images/file.gif");
	/**
	 * Icon used to designate the help button.
	 */
	public static Icon help = loadIcon("/com/obnero/deploy/admin/images/help.gif");
	/**
	 * Icon used to designate the java help button.
	 */
	public static Icon javaHelp = loadIcon("/com/obnero/deploy/admin/images/javaHelp.gif");
	/**
	 * Icon used to designate the item button.
	 */
	public static Icon item = loadIcon("/com/obnero/deploy/admin/images/item.gif");
	/**
	 * Icon used to designate the item frozen button.
	 */
	public static Icon itemFrozen = loadIcon("/com/obnero/deploy/admin/images/itemFrozen.gif");
	/**
	 * Icon used to designate the jre button.
	 */
	public static Icon jre = loadIcon("/com/obnero/deploy/admin/images/jre.gif");
	/**
	 * Icon used to designate the jre frozen button.
	 */
	public static Icon jreFrozen = loadIcon("/com/obnero/deploy/admin/images/jreFrozen.gif");
	/**
	 * Icon used to designate the new application button.
	 */
	public static Icon newApplication = loadIcon("/com/obnero/deploy/admin/images/newApplication.gif");
	/**
	 * Icon used to designate the new version button.
	 */
	public static Icon newVersion = loadIcon("/com/obnero/deploy/admin/images/newVersion.gif");
	/**
	 * Icon used to designate the open file button.
	 */
	public static Icon openFile = loadIcon("/com/obnero/deploy/admin/images/openFile.gif");
	/**
	 * Icon used to designate the platform button.
	 */
	public static Icon platform = loadIcon("/com/obnero/deploy/admin/images/platform.gif");
	/**
	 * Icon used to designate the platform frozen button.
	 */
	public static Icon platformFrozen = loadIcon("/com/obnero/deploy/admin/images/platformFrozen.gif");
	/**
	 * Icon used to designate the print button.
	 */
	public static Icon print = loadIcon("/com/obnero/deploy/admin/images/print.gif");
	/**
	 * Icon used to designate the refresh button.
	 */
	public static Icon refresh = loadIcon("/com/obnero/deploy/admin/images/refresh.gif");
	/**
	 * Icon used to designate the refresh users button.
	 */
	public static Icon refreshUsers = loadIcon("/com/obnero/deploy/admin/images/refreshUsers.gif");
	/**
	 * Icon used to designate the remove button.
	 */
	public static Icon remove = loadIcon("/com/obnero/deploy/admin/images/remove.gif");
	/**
	 * Icon used to designate the role button.
	 */
	public static Icon role = loadIcon("/com/obnero/deploy/admin/images/role.gif");
	/**
	 * Icon used to designate the save button.
	 */
	public static Icon save = loadIcon("/com/obnero/deploy/admin/images/save.gif");
	/**
	 * Icon used to designate the up button.
	 */
	public static Icon up = loadIcon("/com/obnero/deploy/admin/images/up.gif");
	/**
	 * Icon used to designate the upload to server button.
	 */
	public static Icon uploadToServer = loadIcon("/com/obnero/deploy/admin/images/uploadToServer.gif");
	/**
	 * Icon used to designate the user button.
	 */
	public static Icon user = loadIcon("/com/obnero/deploy/admin/images/user.gif");
	/**
	 * Icon used to designate the user group button.
	 */
	public static Icon userGroup = loadIcon("/com/obnero/deploy/admin/images/usergroup.gif");
	/**
	 * Icon used to designate the version button.
	 */
	public static Icon version = loadIcon("/com/obnero/deploy/admin/images/version.gif");
	/**
	 * Icon used to designate the version frozen button.
	 */
	public static Icon versionFrozen = loadIcon("/com/obnero/deploy/admin/images/versionFrozen.gif");
	/**
	 * Icon used to designate the version indent button.
	 */
	public static Icon versionIndent = loadIcon("/com/obnero/deploy/admin/images/versionIndent.gif");
	/**
	 * Icon used to designate the version frozen indent button.
	 */
	public static Icon versionFrozenIndent = loadIcon("/com/obnero/deploy/admin/images/versionFrozenIndent.gif");

       /**
        * Icon used to designate the admin server configuration as a server.
        */
	public static Icon server = loadIcon("/com/obnero/deploy/admin/images/server.gif");

       /**
        * Icon used to designate the admin server configuration as a server group.
        */
	public static Icon serverGroup = loadIcon("/com/obnero/deploy/admin/images/serverGroup.gif");

	/**
	 * This is the constructor that initializes the brokenIcon which is
	 * used to represent the icon when loadIcon fails.
	 */
	public CommonIcons() {
		creator.setColor('s', Color.blue);
		// The row count is used as both width and height, so the pattern must stay square: 13 rows
		// of 13 characters.
		creator.setSize(broken.length, broken.length); 
		creator.setPixels(broken); 
		// The icon must be taken before the creator is cleared on the next line.
		brokenIcon = creator.getIcon();
		// Clearing the shared creator keeps this pattern from carrying over to its next use.
		creator.clear();
	}

	/**
	 * Can be used to load a Icon from the image directory
	 * using the passed in pathname.
	 * @param name the pathname of the icon image begining from root
	 * @return the newly loaded Icon
	 */
	public static Icon loadIcon(String name)
	{
		ImageIcon icon = null;
		try{
			// Names start with '/', so getResource resolves them from the classpath root instead
			// of from the class's package. The Class object is looked up on first use and cached
			// in administrationFrameClass. That field has no initializer, so a value stored while
			// the icon fields above are being initialized is not reset afterwards.
			icon = new ImageIcon((administrationFrameClass==null?( administrationFrameClass =classForName("com.obnero.deploy.admin.AdministrationFrame")):administrationFrameClass) 
			.getResource(name));
		} catch(NullPointerException exc){
			// a missing resource yields a null URL
			if (brokenIcon == null) new CommonIcons();
			icon = brokenIcon;
		}
		return icon;
	}
	
	// Initialize this only once.
	static Class administrationFrameClass;
	/**
	 * A missing class becomes a NoClassDefFoundError. Because that is an Error, loadIcon's
	 * NullPointerException handler does not catch it, and when it is thrown during static
	 * initialization, loading CommonIcons fails.
	 */
	static Class classForName(String arg) {
		try {
			// The one-argument form uses the class loader of CommonIcons and initializes the named
			// class.
			return Class.forName(arg);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
