/*
 * Checkpoint subclass named File.chk; the no-argument constructor passes null user data, and
 * getFileObject casts whatever is stored to FileUploadObject.
 */
package com.obnero.deploy.common.checkpoint;

public class FileCheckpoint extends BaseCheckpoint
{
  protected static String     SerializeFileName = "File.chk";

  public FileCheckpoint()
  {
    this(null);
  }

  public FileCheckpoint(Object aUserData)
  {
    super(aUserData);
  }
  public FileUploadObject getFileObject() { return (FileUploadObject)getUserData(); }
  public String getDefaultExtension() { return SerializeFileName; }
}
