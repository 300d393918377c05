package com.obnero.deploy.sam.log;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

/**
 * a logging class for the DDServerLog table: events of the server itself
 */
public class ServerLogger extends BaseLogger {

	public static final String TABLE = "DDServerLog";

	public static final int TIMESTAMP = 0;
	public static final int SERVER_ID = 1;
	public static final int EVENT = 2;
	public static final int ORIGIN = 3;
	/** The notes come last: the admin pages take the rest of a line, commas included, as notes. */
	public static final int NOTES = 4;

	public Field[] FIELDS = {
		new Field("Timestamp", "TS", Timestamp.class, "DATETIME", 23),
		new Field("Server ID", "ServerID", String.class, "VARCHAR(64)", 10),
		new Field("Event", "Event", String.class, "VARCHAR(64)", 20),
		new Field("Origin", "Origin", String.class, "VARCHAR(128)", 20),
		new Field("Notes", "Notes", String.class, "VARCHAR(255)", 40)
	};

	/** An event received again from another server replaces its earlier copy. */
	public static final int[] KEY_COLUMNS = {TIMESTAMP, SERVER_ID, EVENT};

	public static final int[] IGNORE_ON_UPDATE_COLUMNS = {};

	protected Object[] values = new Object[FIELDS.length];

public ServerLogger(String serverID, Database database, LogLimit logLimit) throws LogException {
	super(serverID);
	init(FIELDS, database);
	database.init(FIELDS, TABLE, KEY_COLUMNS, IGNORE_ON_UPDATE_COLUMNS, logLimit);
}

public String getName() {
	return TABLE;
}

public static String getFileName() {
	return TABLE;
}

/**
 * @param time when the event happened
 * @param event the event name, e.g. ServerVersionReceived
 * @param origin who caused it (a client, another server or the admin tool), or null
 * @param notes the text of the event, or null
 */
public synchronized void log(Timestamp time, String event, String origin, String notes) throws LogException {
	values[TIMESTAMP] = time;
	values[SERVER_ID] = getServerID();
	values[EVENT] = event;
	values[ORIGIN] = origin;
	values[NOTES] = notes;
	log(values);
}

/**
 * Counts the events between two times (null for no bound).
 */
public LogStats queryLogStats(Timestamp from, Timestamp to) throws LogException {
	LogStats stats = new LogStats();
	Vector rows = database.getRecords(new int[] {EVENT}, new int[] {TIMESTAMP, TIMESTAMP}, new Object[] {from, to});
	for (Enumeration e = rows.elements(); e.hasMoreElements();)
		stats.addEvent((String)((Object[])e.nextElement())[0]);
	return stats;
}
}
