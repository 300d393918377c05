/*
 * Checkpoint subclass named Version.chk; both constructors reach BaseCheckpoint, the default one
 * with null, and getVersionObject casts the stored user data to VersionObject.
 */
package com.obnero.deploy.common.checkpoint;

public class VersionCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "Version.chk";

  public VersionCheckpoint()
  {
    this(null);
  }

  public VersionCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public VersionObject getVersionObject() { return (VersionObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
