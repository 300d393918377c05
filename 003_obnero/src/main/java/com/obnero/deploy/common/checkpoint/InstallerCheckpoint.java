/*
 * Checkpoint subclass with the serialized name Installer.chk; getInstallerObject casts the user
 * data held by BaseCheckpoint to InstallerObject, and the default constructor supplies null.
 */
package com.obnero.deploy.common.checkpoint;

public class InstallerCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "Installer.chk";

  public InstallerCheckpoint()
  {
    this(null);
  }

  public InstallerCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public InstallerObject getInstallerObject() { return (InstallerObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
