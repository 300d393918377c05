package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record naming the remote server and the uploaded file name of a file checkpoint.
 */
public class FileUploadObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String filename = null;

  public FileUploadObject(String _remoteServer, String _filename) {
    remoteServer = _remoteServer;
    filename = _filename;
  }

  public String getServer() { return(remoteServer); }
  public String getFilename() { return(filename); }
}
