package com.obnero.deploy.sam.log;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * a logging class for the DDClientLog table: messages, errors and requests of clients
 */
public class ClientLogger extends BaseLogger {

	public static final String TABLE = "DDClientLog";

	public static final int TIMESTAMP = 0;
	public static final int SERVER_ID = 1;
	public static final int EVENT = 2;
	public static final int CLIENT_ID = 3;
	public static final int USER_ID = 4;
	public static final int BUNDLE_NAME = 5;
	public static final int BUNDLE_VERSION = 6;
	/** The notes come last: the admin pages take the rest of a line, commas included, as notes. */
	public static final int NOTES = 7;

	public Field[] FIELDS = {
		new Field("Timestamp", "TS", Timestamp.class, "DATETIME", 23),
		new Field("Server ID", "ServerID", String.class, "VARCHAR(64)", 10),
		new Field("Event", "Event", String.class, "VARCHAR(64)", 20),
		new Field("Client ID", "ClientID", String.class, "VARCHAR(64)", 10),
		new Field("User ID", "UserID", String.class, "VARCHAR(64)", 10),
		new Field("Bundle Name", "BundleName", String.class, "VARCHAR(64)", 12),
		new Field("Bundle Version", "BundleVersion", String.class, "VARCHAR(64)", 10),
		new Field("Notes", "Notes", String.class, "VARCHAR(255)", 40)
	};

	/** An event received again from another server replaces its earlier copy. */
	public static final int[] KEY_COLUMNS = {TIMESTAMP, SERVER_ID, EVENT, CLIENT_ID};

	public static final int[] IGNORE_ON_UPDATE_COLUMNS = {};

	protected Object[] values = new Object[FIELDS.length];

public ClientLogger(String serverID, Database database, LogLimit logLimit) throws LogException {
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

public synchronized void log(Timestamp time, String event, String client_id, String user_id,
		String bundle_name, String bundle_version, String notes) throws LogException {
	values[TIMESTAMP] = time;
	values[SERVER_ID] = getServerID();
	values[EVENT] = event;
	values[CLIENT_ID] = client_id;
	values[USER_ID] = user_id;
	values[BUNDLE_NAME] = bundle_name;
	values[BUNDLE_VERSION] = bundle_version;
	values[NOTES] = notes;
	log(values);
}

/**
 * Counts the events of the given bundles (null for all) between two times (null for no bound).
 */
public LogStats queryLogStats(String[] bundles, Timestamp from, Timestamp to) throws LogException {
	LogStats stats = new LogStats();
	String[] names = (bundles == null || bundles.length == 0) ? new String[] {null} : bundles;
	for (int i = 0; i < names.length; i++) {
		Vector rows = database.getRecords(new int[] {EVENT},
			new int[] {BUNDLE_NAME, TIMESTAMP, TIMESTAMP}, new Object[] {names[i], from, to});
		for (Enumeration e = rows.elements(); e.hasMoreElements();)
			stats.addEvent((String)((Object[])e.nextElement())[0]);
	}
	return stats;
}

/**
 * Finds how long clients took to update a bundle: from the server's ClientBundleUpdateStarted
 * for the old version to the client's ClientBundleUpdateComplete for the new one.
 * @param since only events from this time on (in ms; 0 for all)
 * @return the times in milliseconds
 */
public long[] queryDownloadTimes(String bundle, String from_version, String to_version, long since) throws LogException {
	Vector rows = database.getRecords(new int[] {TIMESTAMP, EVENT, CLIENT_ID, BUNDLE_VERSION},
		new int[] {BUNDLE_NAME, TIMESTAMP, TIMESTAMP}, new Object[] {bundle, new Timestamp(since), null});
	Hashtable started = new Hashtable();
	Vector times = new Vector();
	for (Enumeration e = rows.elements(); e.hasMoreElements();) {
		Object[] r = (Object[])e.nextElement();
		if (r[2] == null)
			continue;
		if ("ClientBundleUpdateStarted".equals(r[1]) && Database.equal(r[3], from_version))
			started.put(r[2], r[0]);
		else if ("ClientBundleUpdateComplete".equals(r[1]) && Database.equal(r[3], to_version)
				&& started.containsKey(r[2]))
			times.addElement(Long.valueOf(((Timestamp)r[0]).getTime()
				- ((Timestamp)started.remove(r[2])).getTime()));
	}
	long[] result = new long[times.size()];
	for (int i = 0; i < result.length; i++)
		result[i] = ((Long)times.elementAt(i)).longValue();
	return result;
}
}
