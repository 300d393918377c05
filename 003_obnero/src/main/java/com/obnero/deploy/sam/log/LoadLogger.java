/*
 * Records server load samples as six-column rows: timestamp, server id, uptime and three load
 * averages stored as floats. The constructor registers the FIELDS schema, table name, key columns
 * and limit with the database. log() then fills a shared row and passes it to Logger.log, which
 * forwards it to the database.
 */
package com.obnero.deploy.sam.log;

import java.sql.Timestamp;

/**
 * a logging class for the DDLoadLog table
 */
public class LoadLogger extends BaseLogger {

	public static final String TABLE = "DDLoadLog";

	public Field[] FIELDS = {
		new Field("Timestamp", "TS", timestampClass == null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass, "DATETIME", 23),
		new Field("Server ID", "ServerID", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, "VARCHAR(64)", 10),
		new Field("Uptime", "Uptime", longClass == null ? longClass = classForName("java.lang.Long") : longClass, "BIGINT", 10),
		new Field("Avg1Min", "Avg1Min", floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass, "FLOAT", 10),
		new Field("Avg5Min", "Avg5Min", floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass, "FLOAT", 10),
		new Field("Avg30Min", "Avg30Min", floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass, "FLOAT", 10)
	};

	/**
	 * BaseLogger.getTimestampIndex() returns 0, so the key is {0, 1}: the timestamp plus the
	 * server id.
	 */
	public static final int[] KEY_COLUMNS = {BaseLogger.getTimestampIndex(), BaseLogger.getTimestampIndex() + 1};

	public static final int[] IGNORE_ON_UPDATE_COLUMNS = {};

	/**
	 * Reused row whose slot order must follow FIELDS; log is synchronized because every call
	 * overwrites it.
	 */
	protected Object[] values = new Object[FIELDS.length];

public LoadLogger( String serverID, Database database, LogLimit logLimit) throws LogException {
  super(serverID);
  init(FIELDS, database);
  database.init(FIELDS, LoadLogger.TABLE, LoadLogger.KEY_COLUMNS, LoadLogger.IGNORE_ON_UPDATE_COLUMNS, logLimit);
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
 * @param uptime     long
 * @param avg_1_min  double
 * @param avg_5_min  double
 * @param avg_30_min double
 * @exception LogException
 * @synchronized
 */
public synchronized void log(long uptime, double avg_1_min, double avg_5_min, double avg_30_min) throws LogException {

	// Slot 0 holds the date and slot 1 the server id, the positions that Logger.select and
	// ourRecord read.
	values[0] = new Timestamp(System.currentTimeMillis());
	values[1] = getServerID();
	values[2] = new Long(uptime);
	// Narrowed to Float to match the Java type of the FLOAT fields.
	values[3] = new Float((float)avg_1_min);
	values[4] = new Float((float)avg_5_min);
	values[5] = new Float((float)avg_30_min);

  log(values);
}

  /**
   * Filled lazily by the FIELDS initializers on first construction.
   */
  static Class stringClass;
  static Class timestampClass;
  static Class longClass;
  static Class floatClass;

  /**
   * looks for a named class, throws exception if not found
   * @param className java.lang.String
   */
  static Class classForName(String className) {
    try {
      return java.lang.Class.forName(className);
    } catch(ClassNotFoundException e) {
      // Turns the checked exception into an Error so field initializers need not catch it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
