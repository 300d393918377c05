package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record naming the remote server, the from/to range and the log name of a log
 * checkpoint.
 */
public class LogObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String from = null;
  protected String to = null;
  protected String name = null;

  public LogObject(String _remoteServer, String _from, String _to, String _name) {
    remoteServer = _remoteServer;
    from = _from;
    to = _to;
    name = _name;
  }

  public String getServer() { return(remoteServer); }
  public String getFrom() { return(from); }
  public String getTo() { return(to); }
  public String getName() { return(name); }
}
