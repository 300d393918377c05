package com.obnero.deploy.install;

import com.obnero.deploy.common.CAMConfigGenerator;
import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Label;
import java.awt.Panel;
import java.net.URL;
import java.util.Properties;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

/**
 * Provides controls for getting configuration information for CAM
 * configuration.
 */
public class CAMConfig {
  protected CAMConfigGenerator config;
  protected Properties configProperties;
  protected boolean parentHasPrivilege = false;
  protected URL serverURI = null;

  // page name strings (not localized)
  public static final String CAM_CONFIG_PAGE = "CAM CONFIG Page";

  // page help file references
  public static final String CAM_CONFIG_PAGE_HELP = "DDInstCAMConfigPageHelp";

  // property strings (localized)
  public static final String CONFIG_PROPS = "DDInstPropsConfig";

  protected static final String JS_PROXY_TYPE = "navigator.preference(\"network.proxy.type\")";
  protected static final String JS_PROXY_HTTPHOST = "navigator.preference(\"network.proxy.http\")";
  protected static final String JS_PROXY_HTTPPORT = "navigator.preference(\"network.proxy.http_port\")";
  protected static final String JS_PROXY_SSLHOST = "navigator.preference(\"network.proxy.ssl\")";
  protected static final String JS_PROXY_SSLPORT = "navigator.preference(\"network.proxy.ssl_port\")";
  protected static final String JS_NONPROXYLIST = "navigator.preference(\"network.proxy.no_proxies_on\")";

  /**
   * <p>Create a CAMConfig with no server location, no parent privilege
   * and no configuration properties.</p> <p>Browser proxy settings are
   * only read on Netscape browsers.</p>
   */
  public CAMConfig() {
    this(null, false, null);
  }

  /**
   * <p>Create a CAMConfig from an initial URL passed (the configured
   * server location), a true or false value for parent privilege
   * (this can be used to overcome browser security - for example in
   * Netscape), and initial properties if supplied.</p>
   *
   * @param initial_uri The server location, used for automatic proxy
   *     configuration.
   * @param is_privileged true or false value for parent privilege
   *     (this can be used to overcome browser security - for example,
   *     in Netscape).
   * @param config_props Initial properties, if supplied.
   */
  public CAMConfig(URL initial_uri, boolean is_privileged,
      Properties config_props) {
    serverURI = initial_uri;
    parentHasPrivilege = is_privileged;
    configProperties = config_props;

    // Netscape privileges last only while the enabling method runs, so each method here that reads
    // files or preferences enables its own.
    if(parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }

    // Must exist before the two extract calls below, which store their results in it.
    config = new CAMConfigGenerator();

    extractProxyInfo();
    extractConnectionInfo();
  }

  /**
   * Obtains any HTTP connection information from the configuration
   * properties data.
   * @see #extractProxyInfo
   */
  protected void extractConnectionInfo() {
    // Without configuration properties, no connection settings are changed.
    if(configProperties == null)
      return;

    if(parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }

    String tmp = configProperties.getProperty("deploy.http.timeout");
    // Blank or whitespace-only values are skipped; a non-blank value is passed on untrimmed.
    if(tmp != null && tmp.trim().length()!=0) {
      config.setHttpTimeout(tmp);
    }

    tmp = configProperties.getProperty("deploy.http.timeout.default");
    if( tmp != null && tmp.trim().length() > 0) {
      config.setHttpTimeoutDefault(tmp);
    }

    tmp = configProperties.getProperty("deploy.hashcode.algorithm");
    if(tmp != null && tmp.trim().length() > 0) {
      config.setHashcodeAlgorithm( tmp);
    }

  }

  /**
   * Obtains any proxy information from the configuration properties
   * data, or otherwise from the system properties and, on Netscape,
   * from the browser preferences.
   */
  protected void extractProxyInfo() {
    if(parentHasPrivilege){
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }

    String proxy_source = null;
    if(configProperties != null) {
      proxy_source = configProperties.getProperty("http.proxySource", null);
    }

    // A missing http.proxySource, or no properties at all, means "browser": system properties
    // first, then browser preferences on Netscape.
    if(proxy_source == null) {
      proxy_source="browser";
    }

    // "xml" takes proxy settings only from the configuration properties, and each one is applied
    // only when present. proxy_source can be "xml" only when those properties exist.
    if(proxy_source.equals("xml")) {
      String str = configProperties.getProperty("http.proxyHost");
      if(str != null) {
        config.setProxyHost(str);
      }
      str = configProperties.getProperty("http.proxyPort");
      if(str != null){
        config.setProxyPort(str);
      }

      str = configProperties.getProperty("https.proxyHost");
      if(str != null) {
        config.setSSLProxyHost(str);
      }
      str = configProperties.getProperty("https.proxyPort");
      if(str != null){
        config.setSSLProxyPort(str);
      }

      str = configProperties.getProperty("http.nonProxyHosts");
      if (str != null) config.setNonProxyList(str);

    } else if ( ! proxy_source.equals("noproxy")) {
      // Any source other than "xml" or "noproxy" lands here; "noproxy" sets nothing at all.
      String str = System.getProperty("http.proxyHost");
      if(str != null) {
        config.setProxyHost(str);
      }
      str = System.getProperty("http.proxyPort");
      if(str != null){
        config.setProxyPort(str);
      }

      str = System.getProperty("https.proxyHost");
      if(str != null) {
        config.setSSLProxyHost(str);
      }
      str = System.getProperty("https.proxyPort");
      if(str != null){
        config.setSSLProxyPort(str);
      }

      str = System.getProperty("http.nonProxyHosts");
      if (str != null) config.setNonProxyList(str);

      str = System.getProperty("java.vendor");
      // Browser preferences are read only under Netscape's VM; values found there overwrite the
      // system properties set above.
      if(str.indexOf("Netscape") >= 0) {
        try {
          // JDK 17 dropped JSObject.getWindow(Applet): called by reflection, so it fails into the catch below
          JSObject win = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class)
            .invoke(null, MainInstaller.applet);

          // JavaScript numbers come back as Double, hence the cast. Types other than 1, 2 and 3
          // leave the settings as they are above.
          Double prox_type = (Double)win.eval(JS_PROXY_TYPE);

          if(prox_type == null || prox_type.intValue() == 3) {
            // null or
            // 3 = Direct connection to the Internet
            return;
          } else if(prox_type.intValue() == 2) {
            // 2 = Auto proxy URL
            if(serverURI == null) {
              // Caught below, so setup continues with whatever the system properties gave.
              throw(new IllegalArgumentException("Can't use dynamic proxy settings with empty URL"));
            }
            // Calls the page's proxy auto-config function with the server URL and its host.
            String eval_str = "findProxyForURL(\""+serverURI.toExternalForm()+"\", \""+ serverURI.getHost()+"\")";
            String retVal = (String)win.eval(eval_str);
            // Only the first entry of the answer is used; any fallback entries after it are
            // ignored.
            if(retVal.substring(0,6).equalsIgnoreCase("DIRECT"))
              return;

            if(!retVal.substring(0,5).equalsIgnoreCase("PROXY")) {
              System.err.println("Auto configuration returned an unhandled setting: "+retVal);
              return;
            } else {
              // For "PROXY gw:8080; DIRECT", substring(6) gives "gw:8080; DIRECT", which yields
              // host "gw" and, after cutting at the semicolon, port "8080".
              retVal = retVal.substring(6);
              int colon_loc = retVal.indexOf(":");
              String http_proxy = retVal.substring(0, colon_loc);
              String http_port =  retVal.substring(colon_loc+1);
              int semi_colon_loc = http_port.indexOf(";");
              if(semi_colon_loc > 0) {
                http_port = http_port.substring(0, semi_colon_loc);
              }

              // The answer applies to the server's own scheme: https fills the SSL proxy fields,
              // and anything else fills the HTTP ones.
              if (serverURI.getProtocol().equals("https")) {
                config.setSSLProxyHost(http_proxy);
                config.setSSLProxyPort(http_port);
              } else {
                config.setProxyHost(http_proxy);
                config.setProxyPort(http_port);
              }

            }
          }else if(prox_type.intValue() == 1) {
            // 1 = Manual proxy
            String proxy_str = (String)win.eval(JS_PROXY_HTTPHOST);
            if(proxy_str != null)
              config.setProxyHost(proxy_str);
            Double proxy_port = (Double)win.eval(JS_PROXY_HTTPPORT);
            if(proxy_port != null){
              // Ports are stored as whole-number strings, e.g. 8080.0 becomes "8080".
              config.setProxyPort(""+proxy_port.intValue());
            }

            // Get the SSL proxy settings
            String ssl_proxy = (String)win.eval(JS_PROXY_SSLHOST);
            Double ssl_port = (Double)win.eval(JS_PROXY_SSLPORT);

            if(ssl_proxy != null) {
              config.setSSLProxyHost( ssl_proxy);
            }
            if (ssl_port != null) {
              config.setSSLProxyPort( ""+ssl_port.intValue());
            }


            // navigator.preference("network.proxy.no_proxies_on")
            String noProxyFor = (String)win.eval(JS_NONPROXYLIST);
            if(noProxyFor != null)
              config.setNonProxyList(noProxyFor);

          }
        } catch( Exception e) {
          // Any failure, including a missing server URL, is only printed; settings already applied
          // remain.
          System.err.print("\n--- DEPLOY DEBUG "+this.getClass().getName()+": ");
          e.printStackTrace();
        }
      }
    }
  }

  // GUI methods /////////////////////////////////////////////////////////

  /**
   * Returns a wizard page for the CAM page configuration panel.
   */
  public WizardPage createCAMConfigPage() {
    WizardPage p = new WizardPage(26);
    p.setName(CAM_CONFIG_PAGE);
    Panel pnl = new Panel();
    // Two rows: the heading label, then the generator's own configuration panel.
    pnl.setLayout(new JCGridLayout(2,1));
    pnl.add( new Label(MainInstaller.li.getString(CONFIG_PROPS)));
    pnl.add(config.getConfigPage());
    p.setContentPane( pnl);
    p.setHelpText( MainInstaller.li.getString(CAM_CONFIG_PAGE_HELP) );
    return(p);
  }

  // utility methods /////////////////////////////////////////////////////

  /**
   * Get the CAMConfigGenerator for this CAMConfig class
   */
  public CAMConfigGenerator getCAMConfigGenerator(){
    return(config);
  }

  /**
   * Writes the CAM configuration file into the "lib" location under the
   * install directory.
   */
  public boolean processNext() {

    String install_dir = configProperties == null ? null : configProperties.getProperty("install.dir");
    if(install_dir == null) {
      return(false);
    }
    // install.dir must already end with a path separator, since "lib" is appended directly:
    // "/opt/app/" gives "/opt/app/lib".
    String cam_config = install_dir + "lib";

    if(parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
    }
    // write the external config file
    return(config.writeConfigFile(cam_config));
  }

}
