package com.obnero.deploy.cam;

import com.obnero.deploy.util.PropertyUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class handles reading and writting to the configuration
 * file. It also stores the configuration object in memory.
 *
 **/
public class Configuration {

  // property values.
  public static final String USER_AGENT = "http.agent";
  public static final String APPLICATION_DIR = "APPLICATION_DIR";
  public static final String DEFAULT_SERVER = "default.server";

  // Data used for managing the configuration file.
  protected String config_file_name = null;
  protected Properties props = null;
  protected Vector servers = null;
  protected String installServer = null;


  /**
   * Assumes that the there is a property defined called "cam.home". This
   * property is assumed to point to the installation directory of the CAM
   * module.
   **/
  public Configuration() throws FileNotFoundException {

    // Resolves to <cam.home>/lib/ddcam.config. If cam.home is unset, the path starts with the text
    // "null", and the read throws FileNotFoundException.
    this.config_file_name = new StringBuffer().append(System.getProperty("cam.home")).append(File.separator).append("lib").append(File.separator).append("ddcam.config").toString();
    readConfiguration(config_file_name);
  }


  /**
   * Reads the configuration from the specified file.
   * @param config_file - name of the configuration file.
   **/
  public Configuration(String config_file) throws FileNotFoundException {

    this.config_file_name = config_file;
    readConfiguration(config_file_name);
  }


  /**
   * Exclusive property setting method.
   **/
  public void setProperty(String property, String value) {

    // Before a successful load, props is null and the value is dropped.
    if (props != null) {
      props.put(property, value);
    }
  }


  /**
   * Exclusive property getting method.
   **/
  public String getProperty(String name) {

    if (props != null) {
      return (String) props.get(name);
    }

    return null;
  }

  /**
   * Returns the configured servers. If a default.server property is present
   * and matches one of the servers, the list is rotated to start with it;
   * otherwise the first server becomes the default.
   **/
  public synchronized Vector getServers() {

    String defaultServer = getProperty(DEFAULT_SERVER);
    Vector baseVector = PropertyUtils.readVector(props, "servers", ',');

    // Without a default.server, the list is returned as read and installServer stays as loaded.
    if (defaultServer == null) {
      return baseVector;
    }

    int size = baseVector.size();

    if (size == 0) {
      return baseVector;
    }

    // A single server becomes the default even when it does not match the configured one.
    if (size == 1) {
      installServer = (String) baseVector.elementAt(0);
      setProperty(DEFAULT_SERVER, (String) baseVector.elementAt(0));
      return baseVector;
    }

    // search vector to find the index of the default server.
    int index = -1;

    for (int i = 0; i < size; i++) {

      if (isSameMachine(defaultServer, (String) baseVector.elementAt(i))) {
        index = i;
        break;
      }
    }

    // When no server matches the default, the first server becomes the new default.
    if (index == -1) {
      installServer = (String) baseVector.elementAt(0);
      setProperty(DEFAULT_SERVER, (String) baseVector.elementAt(0));
      return baseVector;
    }

    // Rotates the list to start at the match: for servers "a,b,c" with default b, the result is
    // [b, c, a].
    Vector result = new Vector(baseVector.size());

    for (int i = index; i < size; i++) {
      result.addElement(baseVector.elementAt(i));
    }

    for (int i = 0; i < index; i++) {
      result.addElement(baseVector.elementAt(i));
    }

    return result;
  }


  protected boolean isSameMachine(String left, String right) {

    try {
      URL first = new URL(left);
      URL second = new URL(right);
      int firstPort = first.getPort();

      if (firstPort == -1) {

        if (first.getProtocol().equalsIgnoreCase("http")) {
          firstPort = 80;
        }

        if (first.getProtocol().equalsIgnoreCase("https")) {
          firstPort = 443;
        }
      }

      int secondPort = second.getPort();

      if (secondPort == -1) {

        if (second.getProtocol().equalsIgnoreCase("http")) {
          secondPort = 80;
        }

        if (second.getProtocol().equalsIgnoreCase("https")) {
          secondPort = 443;
        }
      }

      // Host and scheme are compared ignoring case. A malformed URL never matches.
      if (firstPort == secondPort) {
        if (first.getHost().equalsIgnoreCase(second.getHost())) {
          if (first.getProtocol().equalsIgnoreCase(second.getProtocol())) {
            return true;
          }
        }
      }

      return false;
    } catch (MalformedURLException e) {
      return false;
    }
  }



  /**
   * Returns the name of the configuration file in use.
   * @return configuration file name.
   **/
  public String getConfigFilename() {
    return config_file_name;
  }


  /**
   * Saves the current configuration information to the
   * same file that was used to open the configuration.
   * @return false, if not saved, true otherwise.
   **/
  public boolean saveConfiguration() {
    return saveConfiguration(config_file_name);
  }


  /**
   * Saves the current configuration information to the
   * new file.
   * @return false, if not saved, true otherwise.
   **/
  public boolean saveConfiguration(String filename) {

    boolean status = false;

    // The remembered default server is written back before saving, replacing any other value set
    // since.
    if (installServer != null) {
      setProperty(DEFAULT_SERVER, installServer);
    }

    try {
      File file = new File(filename);
      FileOutputStream out = new FileOutputStream(file);
      props.save(out, "DeployDirector CAM properties file");
      out.flush();
      out.close();
      status = true;
    } catch (IOException e) {
    }

    return status;
  }

  /**
   * Reload from the last configuration file loaded. It assumes that
   * the file is still available. It may throw a FileNotFoundException
   * if it cannot be found anymore.
   **/
  public void reloadConfiguration() throws FileNotFoundException {

    readConfiguration(config_file_name);
  }



  /**
   * Loads the config file into memory. It assimilates the properties. This
   * assimilation allows the system to use these properties in other operations
   * depending on these properties. Sample properties include standard web
   * property values. Reads the file into memory and sets the config_file_name,
   * if able to read the file.
   * @param filename - name of the configuration file to be read.
   * @exception FileNotFoundException - if the file cannot be read or loaded.
   **/
  protected void readConfiguration(String filename) throws FileNotFoundException {

    if (filename == null) {
      throw new FileNotFoundException("No config file name specified");
    }

    File file = new File(filename);

    if (!file.exists() || !file.canRead()) {
      throw new FileNotFoundException(new StringBuffer().append("Cannot find config file: ").append(filename).toString());
    }

    // The stored name changes only once the file is known to exist, and it becomes absolute, so
    // reloads do not depend on the working directory.
    config_file_name = file.getAbsolutePath();

    props = new Properties();

    try {
      InputStream is = new BufferedInputStream(new FileInputStream(file));
      try {
        props.load(is);
      } finally {
        is.close();
      }
      is = null;

      // Inject defaults.
      String camHome = System.getProperty("cam.home");
      if (camHome != null) {
        props.put(APPLICATION_DIR, camHome);
      }
    } catch (IOException e) {
      throw new FileNotFoundException(new StringBuffer().append(filename).append(" is not a valid config file").toString());
    }

    // place http and deploy properties into the system properties.
    boolean user_agent_set = false;

    String agent;
    // A non-blank http.agent already in the system properties wins over the file's value.
    if ((agent = System.getProperty(USER_AGENT)) != null &&
        (agent.trim().length() > 0)) {
      user_agent_set = true;
    }

    Enumeration e = props.keys();

    while (e.hasMoreElements()) {
      String prop_name = (String) e.nextElement();

      // Only keys starting with "http" or "deploy", in any case, are copied into the system
      // properties.
      if (prop_name.toLowerCase().startsWith("http") ||
          prop_name.toLowerCase().startsWith("deploy")) {
        String prop_val = (String) props.get(prop_name);

        if (prop_val == null) {
          continue;
        }

        // an already set user agent is not replaced.
        if (prop_name.equalsIgnoreCase(USER_AGENT)) {
          if (user_agent_set) {
            continue;
          } else {
            // this is the first entry.
            user_agent_set = true;
          }
        }

        System.getProperties().put(prop_name, prop_val);
      }
    }

    // 用户代理属性未被设置，给一个默认值
    if (user_agent_set == false) {
      System.getProperties().put(USER_AGENT, "DeployCam/2.6.0");
    }

    // Every read or reload resets the remembered default to the file's value.
    installServer = getProperty(DEFAULT_SERVER);
  }
}
