/*
 * Checkpoint subclass whose getDefaultExtension returns the full name DAR.chk and whose
 * getDARObject casts the stored user data to DARObject.
 */
package com.obnero.deploy.common.checkpoint;

public class DARCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "DAR.chk";

  public DARCheckpoint()
  {
    this(null);
  }

  public DARCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public DARObject getDARObject() { return (DARObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
