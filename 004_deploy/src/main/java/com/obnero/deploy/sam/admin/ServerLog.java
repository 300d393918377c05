package com.obnero.deploy.sam.admin;

import java.util.Vector;

/**
 * Exposes the "DDServerLog" entries through LogAccessBase.
 */
public class ServerLog extends LogAccessBase {

	/**
	 * Retrieve the entries from the server log.
	 *
	 * @return  the entries from the server log.
	 */
	public Vector getServerLog() {
		return getLogEntries("DDServerLog");
	}

	/**
	 * Indicate the field position of the notes in a log entry.
	 *
	 * @return  the field position where the notes for a log entry should be 
	 *          extracted.
	 */
	public int getNotesField() {
		// Notes for this log are taken from field position 4.
		return 4;
	}

}
