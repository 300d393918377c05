package com.obnero.deploy.sam.log;

import java.sql.Timestamp;

/**
 * Limits according to a date threshold.  Any data older than a certain
 * interval (specified as a long representing elapsed milliseconds) will
 * be purged.
 */
public class DateLogLimit implements LogLimit {

  /**
   * The interval is in milliseconds. A negative value turns off both compactions.
   */
  protected long interval = 0;

  protected int timestampIndex = 0;
  
  /**
   * DateLog constructor for parameters.
   * @param interval the interval of time in milliseconds to maintain data.
   * @param timestampIndex the index in the record of the timestamp field.
   */
  public DateLogLimit(long interval,  int timestampIndex) {
    this.interval = interval;
    this.timestampIndex = timestampIndex;
  }

  /**
   * This limit compacts the log (Database) to the interval specified on
   * the constructor
   */
  public void compactLog(Database db) throws LogException {
    // compacting log and db are the same with this limit
    // negative interval means don't limit
    if(interval < 0) {
      return;
    }
  
    // The cutoff is now minus the interval. For example, 86400000 passes a cutoff 24 hours back,
    // and 0 passes the current time.
    java.sql.Timestamp oldestRecordTimestamp = new Timestamp(System.currentTimeMillis()- interval);

    db.compactLog(oldestRecordTimestamp, timestampIndex);
  }

  /**
   * This limit compacts the log (Database) to the interval specified on
   * the constructor
   */
  public void compactDatabase(Database db) throws LogException {
    // compacting log and db are the same with this limit
    // negative interval means don't limit
    if(interval < 0) {
      return;
    }

    java.sql.Timestamp oldestRecordTimestamp = new Timestamp(System.currentTimeMillis()- interval);
  
    // Uses the same cutoff as compactLog, but for the full database.
    db.compactDatabase(oldestRecordTimestamp, timestampIndex);
  }
}
