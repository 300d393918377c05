package com.obnero.deploy.sam.log;

/**
 * Interface for managing the size and contents of the log as a whole.  It
 * allows the creation of interchangeable limit strategies.  For example, some
 * concrete LogLimit objects may want to compact according to the maximum size
 * of the database in records, or maybe according to whose clients have not
 * "logged in" since a certain date.
 */
public interface LogLimit {

  /**
   * Compacts the log.  This method typically reduces the size of type and therefore
   * should prove to be a faster method than compactDatabase.
   */
  public void compactLog(Database db) throws LogException;
  
  /**
   * Compacts the entire database.  This could possibly take a very long time to 
   * execute and uses up much more resources (time and memory) than compactLog,
   * since the records are actually being read and rewritten.
   */
  public void compactDatabase(Database db) throws LogException;

}
