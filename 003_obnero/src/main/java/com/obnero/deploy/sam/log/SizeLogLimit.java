package com.obnero.deploy.sam.log;

/**
 * Limits according to total size of the log (Database) as a whole.  Sizes
 * are specified in terms of records, which are given to the constructor
 * as an int of maximum size and minimum size.
 */
public class SizeLogLimit implements LogLimit {

  protected int minSize = 0;

  /**
   * The default of -1 means no limit until the constructor sets one.
   */
  protected int maxSize = -1;
  
  protected int timestampIndex = 0;

  /**
   * Size Loglimit constructor with parameters
   * 
   * @param minSize lower threshold (in records) for database/log compaction
   * @param maxSize upper threshold (in records) for database/log compaction
   * @param timestampIndex index of the timestamp in the records managed by
   *   Database
   */
  public SizeLogLimit(int minSize, int maxSize, int timestampIndex) {
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.timestampIndex = timestampIndex;
  }

  /**
   * This limit compacts the log (Database) to the numbers of records specified on the
   * constructor
   */
  public void compactLog(Database db) throws LogException {
    // negative maximum size means don't limit
    if(maxSize < 0) {
      return;
    }

    // at this level of detail, the log count is assumed to be
    // the same as the record count.
    int recordCount = db.getLogCount();

    // Compaction starts only once the count exceeds maxSize. For example, with minSize 800 and
    // maxSize 1000, 1001 records trigger it. Both bounds are passed on.
    if(recordCount > maxSize) {
      db.compactLog(minSize, maxSize, timestampIndex);
    }
  }

  /**
   * This limit compacts the database to the numbers of records specified on
   * the constructor
   */
  public void compactDatabase(Database db) throws LogException {
    // negative maximum size means don't limit
    if(maxSize < 0) {
      return;
    }
    
    // Unlike compactLog, this checks the record count rather than the log count.
    int recordCount = db.getRecordCount();
    
    if(recordCount > maxSize) {
      db.compactDatabase(minSize, maxSize, timestampIndex);
    }
  }
}
