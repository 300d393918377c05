package com.obnero.deploy.sam.log;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * a logging class for the DDClients table
 */
public class ClientDataLogger extends Logger {
	// ClientDataLogger keeps information about
	// individual clients.
	// Default value for ACTIVE_DAYS_WINDOW
	// is 30.

	public static final String TABLE = "DDClients";

	public static final int ACTIVE_DAYS_WINDOW = 30;

	// get accurate index values from FIELDS array, below
	public static final int SERVER_ID = 0;
	/**
	 * These indexes must match the order of FIELDS below. write fills values by them, and the
	 * database reads records in the same order.
	 */
	public static final int CLIENT_ID = 1;
	public static final int USER_ID = 2;
	public static final int BUNDLE_NAME = 3;
	public static final int BUNDLE_VERSION = 4;
	public static final int LAST_CONNECTION = 5;
	public static final int LAST_CLIENT_IP = 6;
	public static final int INITIAL_VERSION = 7;
	public static final int INITIAL_USER_ID = 8;
	public static final int INSTALL_DATE = 9;

	// FIELDS defines the sequence of field names in the database file
	// and the corresponding data types in the field_values array
	public Field[] FIELDS = {
		new Field("Server ID", "ServerID", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, "VARCHAR(64)", 10),
		new Field("Client ID", "ClientID", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, "VARCHAR(64)", 10),
		new Field("User ID", "UserID", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, "VARCHAR(64)", 10),
		new Field("Bundle Name", "BundleName", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, "VARCHAR(64)",
			12),
		new Field("Bundle Version", "BundleVersion", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
			"VARCHAR(64)", 10),
		new Field("Last Connection", "LastConnection", timestampClass == null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass,
			"DATETIME", 23),
		new Field("Last Client IP", "LastClientIP", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
			"VARCHAR(32)", 10),
		new Field("Initial Version", "InitialVersion", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
			"VARCHAR(64)", 10),
		new Field("Initial User ID", "InitialUserID", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
			"VARCHAR(64)", 10),
		new Field("Install Date", "InstallDate", timestampClass == null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass,
			"DATETIME", 23)
	};

	// KEY_COLUMNS defines the columns that identify a record
	public static final int[] KEY_COLUMNS = {CLIENT_ID, BUNDLE_NAME};

	/**
	 * These are handed to database.init as the columns to leave out on update. They hold the
	 * client's first version, first user and install date.
	 */
	public static final int[] IGNORE_ON_UPDATE_COLUMNS = {INITIAL_VERSION, INITIAL_USER_ID, INSTALL_DATE};

	/**
	 * This one buffer is reused by every call to write. Only the synchronized write fills it.
	 */
	public Object[] values = new Object[FIELDS.length];

/**
 * constructor
 *
 * @param server_id java.lang.String
 * @param database  Logger.Database
 * @param logLimit  LogLimit
 */
public ClientDataLogger(String server_id, Database database, LogLimit logLimit) throws LogException {
  super(server_id);
  // FIELDS and values are instance fields, set up only after super returns, so they are ready from
  // this line on.
  init(FIELDS, database);
  database.init(FIELDS, ClientDataLogger.TABLE, ClientDataLogger.KEY_COLUMNS, ClientDataLogger.IGNORE_ON_UPDATE_COLUMNS, logLimit);
}

/**
 * @return java.lang.String
 */
public String getName() {
  return TABLE;
}

/**
 * @return java.lang.String
 */
public static String getFileName() {
  return TABLE;
}

/**
 * @param client_id          java.lang.String
 * @param user_id            java.lang.String
 * @param bundle_name        java.lang.String
 * @param bundle_version     java.lang.String
 * @param last_connection    java.sql.Timestamp
 * @param last_client_IP     java.lang.String
 * @param initial_version    java.lang.String
 * @param initial_user_id    java.lang.String
 * @param initial_last_login java.sql.Timestamp
 * @exception LogException
 * @synchronized
 */
public synchronized void write( String client_id, String user_id, 
                                String bundle_name, String bundle_version, 
                                Timestamp last_connection, String last_client_IP, 
                                String initial_version, String initial_user_id, 
                                Timestamp initial_last_login) throws LogException {
	// first, reject records for the administration client
	if(bundle_name.compareToIgnoreCase("DDCAM") == 0) {
		// Records for the DDCAM bundle are dropped silently, in any letter case. A null
		// bundle_name throws NullPointerException here.
		return;
	}
	// ignore client_ids that do not have an "@" sign
	// we use the @ sign only on client ids that were generated from
	// user id, project and version
	if(client_id.indexOf('@') == -1) {
		// Only client IDs containing '@' are stored. A null client_id throws NullPointerException.
		return;
	}

  values[SERVER_ID] = getServerID();
	values[CLIENT_ID] = client_id;
	values[USER_ID] = user_id;
	values[BUNDLE_NAME] = bundle_name;
	values[BUNDLE_VERSION] = bundle_version;
	values[LAST_CONNECTION] = last_connection;
	values[LAST_CLIENT_IP] = last_client_IP;
	values[INITIAL_VERSION] = initial_version;
	values[INITIAL_USER_ID] = initial_user_id;
	values[INSTALL_DATE] = initial_last_login;

  // The whole record goes to database.write rather than log.
  write(values);
}

/**
 * @return int
 */
public static int getTimestampIndex() {
  // The last connection time is the one date used for ranges, counts and the newer-record test in
  // accept.
  return ClientDataLogger.LAST_CONNECTION;
}

/**
 * @return int
 */
public static int getUserIDIndex() {
  return ClientDataLogger.USER_ID;
}

/**
 * @return int
 */
public static int getClientIDIndex() {
  return ClientDataLogger.CLIENT_ID;
}

/**
 * @param values java.lang.Object[]
 */
protected Object getLastConnection(Object[] values) {
  return values[getTimestampIndex()];
}

/**
 * @return int
 * @param interval long
 * @exception LogException
 */
public int getClients(long interval) throws LogException {
  // The interval is in milliseconds back from now. 0 means from the epoch, so every record counts.
  // For example, 86400000 counts unique user IDs whose last connection is within the past day.
  Timestamp oldestRecordTimestamp;

  if(interval == 0) {
    oldestRecordTimestamp = new Timestamp(0);
  } else {
    oldestRecordTimestamp = new Timestamp(System.currentTimeMillis() - interval);
  }

  return database.getUniqueRecordCount(getUserIDIndex(), oldestRecordTimestamp, getTimestampIndex());
}

/**
 * checks to see if a client with the given user id has a record
 * in the database; the date is not used
 *
 * @return boolean
 * @param userID java.lang.String
 * @param date long
 * @exception LogException
 */
public boolean hasClientConnected(String userID, long date) throws LogException {
  // Any matching record counts as a connection; the date argument plays no part.
  int clientCount = database.getRecordCount(
    BUNDLE_NAME,
    ClientDataLogger.USER_ID, userID
  );

  return clientCount > 0;
}

/**
 * reimplemented from Logger
 * 
 * @return boolean
 * @param incoming_record java.lang.Object[]
 * @exception LogException
 */
protected boolean accept(Object[] incoming_record) throws LogException {
  // A client and bundle pair not yet stored is always taken. Otherwise it is taken only when its
  // last connection is strictly later than the stored one. Unlike Logger.accept, this server's own
  // records are not rejected.
  Object[] local_record = database.getRecord(incoming_record);
  if (local_record == null) {
    return true;
  }

  return select(incoming_record, (Timestamp)getLastConnection(local_record));
}

/**
 * @return boolean
 * @param record java.lang.Object[]
 * @param from   java.sql.Timestamp
 * @exception LogException
 */
protected boolean select( Object[] record, 
                          Timestamp from) throws LogException {
  // Null or non-Timestamp connection times are rejected. An equal time is also rejected, so
  // receiving the same record again does not rewrite it.
  Object lastConnection = getLastConnection(record);

  if(lastConnection == null) {
    return false;
  }

  if (!(lastConnection instanceof Timestamp)) {
    return false;
  }

  // records not newer than "from" are rejected.
  if(from == null || from.getTime() < ((Timestamp)lastConnection).getTime()) {
    return true;
  }

  return false;
}

/**
 * @return boolean
 * @param record java.lang.Object[]
 * @param from   java.sql.Timestamp
 * @param to     java.sql.Timestamp
 * @exception LogException
 */
protected boolean select( Object[] record, 
                          Timestamp from, 
                          Timestamp to) throws LogException {
  // Unlike Logger.select, there is no server ID check, so sendLog passes client records from every
  // server. Both ends of the range are inclusive, and a null "to" means no upper bound.
  Object lastConnection = getLastConnection(record);

  // null currentTimestamp - reject
  if(lastConnection == null) {
    return false;
  }

  // currentTimestamp is not java.sql.Timestamp - reject
  if (!(lastConnection instanceof Timestamp)) {
    return false;
  }

  // record out of "from" range
  if (((Timestamp)lastConnection).getTime() < from.getTime()) {
    return false;
  }
  
  // don't check the "to" parameter for null
  if (to == null) {
    return true;
  }

  // record out of "to" range
  if (((Timestamp)lastConnection).getTime() > to.getTime()) {
    return false;
  }

  // this record is in the date range
  return true;
}

/**
 * queries the database for users running the specified bundle during
 * the specified time interval.  If "DDCAM" is passed as the bundle
 * name, the method doesn't check the bundle and counts all users
 *
 * @return int
 * @param bundle    java.lang.String
 * @param startDate java.sql.Timestamp
 * @param endDate   java.sql.Timestamp
 * @exception LogException
 */
public int queryUsersForBundle(String bundle, Timestamp startDate, Timestamp endDate) throws LogException {
  int count = 0;
  Vector records = null;
  
  // DDCAM, in any letter case, drops the bundle-name criterion, so records for every bundle are
  // counted.
  if("DDCAM".equalsIgnoreCase(bundle)) {
    records = database.getRecords(
      new int[] { ClientDataLogger.CLIENT_ID, ClientDataLogger.BUNDLE_VERSION },
      new int[] { ClientDataLogger.LAST_CONNECTION, ClientDataLogger.LAST_CONNECTION },
      new Object[] { startDate, endDate }
    );

  } else {
    records = database.getRecords(
      new int[] { ClientDataLogger.BUNDLE_NAME, ClientDataLogger.CLIENT_ID, ClientDataLogger.BUNDLE_VERSION },
      new int[] { 3, ClientDataLogger.LAST_CONNECTION, ClientDataLogger.LAST_CONNECTION },
      new Object[] { bundle, startDate, endDate }
    );
  }

  if (records == null) {
    count = 0;
  } else {
    // The count is of matching records, one per client and bundle key. A null result counts as
    // zero.
    count = records.size();
  }

  return count;
}

/**
 * queries the database for users running the specified version of the
 * specified bundle during the specified time interval.
 *
 * @return int
 * @param bundle    java.lang.String
 * @param version   java.lang.String
 * @param startDate java.sql.Timestamp
 * @param endDate   java.sql.Timestamp
 * @exception LogException
 */
public int queryUsersForBundleVersion(String bundle, String version, Timestamp startDate, Timestamp endDate) throws LogException {
  Vector records = null;
  
  records = database.getRecords(
    new int[] { ClientDataLogger.BUNDLE_NAME, ClientDataLogger.BUNDLE_VERSION, ClientDataLogger.CLIENT_ID, ClientDataLogger.BUNDLE_VERSION },
    new int[] { 3, 4, ClientDataLogger.LAST_CONNECTION, ClientDataLogger.LAST_CONNECTION },
    new Object[] { bundle, version, startDate, endDate }
  );

  // A null result from the database counts as zero.
  return records == null ? 0 : records.size();
}

  /**
   * These Class objects are cached and filled on first use by the FIELDS initialisers.
   */
  static Class stringClass;
  static Class timestampClass;

  /**
   * looks for a named class, throws exception if not found
   * @param className java.lang.String
   */
  static Class classForName(String className) {
    try {
      // A missing class becomes an unchecked NoClassDefFoundError so this can be called from field
      // initialisers.
      return java.lang.Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
