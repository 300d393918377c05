package com.obnero.deploy.install;

import java.io.InputStream;

/**
 * This class encapsulates the information retrieved when downloading
 * a file from the server, in particular, the input stream connected
 * to the file's data and its file type.
 */
public class DownloadInfo
{
  public static final int TYPE_UNKNOWN    = -1;
  public static final int TYPE_EXE        =  0;
  public static final int TYPE_JAR        =  1;
  public static final int TYPE_ZIP        =  2;
  public static final int TYPE_TAR_GZIP   =  3;
  public static final int TYPE_TEXT     =  4;

  protected InputStream inputStream       = null;
  protected int fileType                  = TYPE_UNKNOWN;
  protected ServerCommunications serverCommunications;

  /**
   * Returns the input stream connected to the file's data.
   *
   * @return  input stream connected to the file's data
   */
  public InputStream getInputStream()
  {
    return(inputStream);
  }

  /**
   * Sets the input stream connected to the file's data.
   *
   * @param   input stream connected to the file's data
   */
  public void setInputStream(InputStream in)
  {
    inputStream = in;
  }

  /**
   * Returns the type of the file
   *
   * @return   type of the file
   */
  public int getFileType()
  {
    return(fileType);
  }

  /**
   * Sets the type of the file
   *
   * @param   type of the file
   */
  public void setFileType(int type)
  {
    fileType = type;
  }

  public ServerCommunications getServerCommunications()
  {
    return serverCommunications;
  }

  public void setServerCommunications(ServerCommunications serverComm)
  {
    serverCommunications = serverComm;
  }
}
