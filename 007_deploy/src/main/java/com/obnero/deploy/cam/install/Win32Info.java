package com.obnero.deploy.cam.install;

/**
 * This class defines the native methods that are specific to getting
 * information that is needed in the Win32 environment.  In addition,
 * this is the class that this information is retreived from during
 * the uninstallation step.  One instance is needed for each different
 * component that is to be uninstalled.  The data values, where applicable,
 * represent possible values for the field.
 * 
 *
 */

public class Win32Info {

	/*
	 * The following native methods are Win32 specific and make calls into
	 * Win32 COM/OLE APIs that are called natively.
	 */

	/**
	 * Create a path string pointing to the start menu.
	 * @return String representing the start menu, otherwise NULL is returned.
	 */
	public native String getStartMenuLocation();
	
	/**
	 * Create a path string pointing to the desktop.
	 * @return String representing the desktop, otherwise NULL is returned.
	 */
	public native String getDesktopLocation();

	/**
	 * Create a shortcut in the specified directory.
	 * @param location corresponds to on of the SHF_* constants.
	 * @param sub_items the subfolders underneath the <code>location</code>
	 * component where the shortcut/link is to be created.
	 * @param dest_file the file on for which a shortcut is being created
	 * @param cli_options command line argument options to be used when the
	 * shortcut is executed.
	 * @param icon_file the filename to use for the icon (if applicable)
	 * @param icon_index index to the icon on the file specified by
	 * <code>icon_file</code>.
	 * @return returns &lt;0 if the shortcut was unsuccessfully created.
	 */
	public native int createShortcut(String location, String sub_items, String dest_file,
			String cli_options, String icon_file, int icon_index);

	/**
	 * This method handles setting values in the table.  This method
	 * uses the Win32 registry API to set values.
	 * 
	 * @param level equivalent to one of the HKEY_* constants.
	 * @param sub_key the subkey to set the information at
	 * @param value_name The name for values within the subkey
	 * @param value Contains the value to be set for <code>value_name</code>
	 * @return integer &lt;0 on error.  Zero on success.
	 */
	public native int setRegistryEntry(int level, String sub_key,
			String value_name, String value);

	/**
	 * This method handles deleting values in the table.  This method
	 * uses the Win32 registry API to set values.  A value may be mapped
	 * directly to a key.  Also, a key may be mapped to a value.  A key
	 * has the ability to contain subkeys, but values cannot contain
	 * subkeys.  This method will remove value_name, key and value_name,
	 * or key only depending on the information given.
	 * 
	 * @param level equivalent to one of the HKEY_* constants.
	 * @param sub_key the subkey to set the information at
	 * @param value_name The name for values within the subkey
	 * @param recursive whether the deletion is recursive
	 * @return integer &lt;0 on error.  Zero on success.
	 */
	public native int deleteRegistryEntry(int level, String sub_key,
			String value_name, boolean recursive);
}
