/*
 * Checkpoint subclass with the file name Log.chk; getLogObject casts the stored user data to
 * LogObject, and the no-argument constructor supplies null.
 */
package com.obnero.deploy.common.checkpoint;

public class LogCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "Log.chk";

  public LogCheckpoint()
  {
    this(null);
  }

  public LogCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public LogObject getLogObject() { return (LogObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
