/*
 * Checkpoint subclass whose default name is JRE.chk; getJREObject yields the user data stored in
 * BaseCheckpoint, cast to JREObject.
 */
package com.obnero.deploy.common.checkpoint;

public class JRECheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "JRE.chk";

  public JRECheckpoint()
  {
    this(null);
  }

  public JRECheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public JREObject getJREObject() { return (JREObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
