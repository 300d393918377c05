/*
 * Checkpoint subclass using the file name Config.chk; getConfigObject casts the user data to
 * ConfigObject, which throws ClassCastException for a non-null value of another type.
 */
package com.obnero.deploy.common.checkpoint;

public class ConfigCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "Config.chk";

  public ConfigCheckpoint()
  {
    this(null);
  }

  public ConfigCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public ConfigObject getConfigObject() { return (ConfigObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
