package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * Serializable record describing a JRE checkpoint: the remote server, the JRE vendor, version
 * and platform, its executable name, format and comma-separated class paths.
 */
public class JREObject implements Serializable, MetaInfo
{
  protected String remoteServer = null;
  protected String vendor = null;
  protected String version = null;
  protected String platform = null;
  protected String name = null;
  protected String format = null;
  protected String classpaths = null;

  public JREObject(String _remoteServer, String _vendor, String _version, String _platform,
                   String _name, String _format, String _classpaths) {
    remoteServer = _remoteServer;
    vendor = _vendor;
    version = _version;
    platform = _platform;
    name = _name;
    format = _format;
    classpaths = _classpaths;
  }

  public String getServer() { return(remoteServer); }
  public String getVendor() { return(vendor); }
  public String getVersion() { return(version); }
  public String getPlatform() { return(platform); }
  public String getName() { return(name); }
  public String getFormat() { return(format); }
  public String getClasspaths() { return(classpaths); }
}
