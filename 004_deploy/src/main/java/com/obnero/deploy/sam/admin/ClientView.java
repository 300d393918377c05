package com.obnero.deploy.sam.admin;

import java.util.Vector;

/**
 * Handle dynamic admin client list input variables in administrator navigation panel.
 */
public class ClientView extends LogAccessBase {
	/**
	 * Gets client lists.
	 * @return a vector of client names
	 */
	public Vector getClients() {
		// Entries are read under the "DDClients" name.
		return getLogEntries("DDClients");
	}

	/**
	 * Gets notes field.
	 * @return column value (10) for notes field
	 */
	public int getNotesField() {
		// A fixed column index; it must match the layout of the DDClients entries.
		return 10;
	}
}
