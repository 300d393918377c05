/*
 * Checkpoint subclass that hands its user data to BaseCheckpoint and names its serialized file
 * App.chk; getApplicationObject casts that data to ApplicationObject.
 */
package com.obnero.deploy.common.checkpoint;

public class ApplicationCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "App.chk";

  public ApplicationCheckpoint()
  {
    this(null);
  }

  public ApplicationCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public ApplicationObject getApplicationObject() { return (ApplicationObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
