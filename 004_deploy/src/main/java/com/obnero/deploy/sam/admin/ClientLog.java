package com.obnero.deploy.sam.admin;

import java.util.Vector;

/**
 * Handle dynamic admin client log input variables in admin navigation panel.
 */
public class ClientLog extends LogAccessBase {
	/**
	 * Gets client log from vault.
	 * @return vector of client log items
	 */
	public Vector getClientLog() {
		// Log entries are read under the "DDClientLog" name.
		return getLogEntries("DDClientLog");
	}

	/**
	 * Gets notes field.
	 * @return column value (7) for notes field
	 */
	public int getNotesField() {
		// A fixed column index; it must match the layout of the DDClientLog entries.
		return 7;
	}
}
