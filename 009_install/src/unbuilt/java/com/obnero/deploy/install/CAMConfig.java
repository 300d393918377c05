/*
 * Gathers proxy and connection settings into a CAMConfigGenerator, shows that generator's settings
 * panel on a wizard page, and writes the result to disk when the wizard moves on. The constructor
 * stores the server URL, privilege flag and properties, creates the generator, then fills it from
 * three possible proxy sources: the supplied properties, JVM system properties, or the Netscape
 * browser's preferences read through JSObject. It then copies timeout and hashcode settings.
 * createCAMConfigPage and processNext both use that same generator, so they must run after
 * construction, and processNext writes nothing unless the properties name an install directory.
 */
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

public class CAMConfig {

  /**
   * With no server URL, no privileges and no properties, the proxy source falls back to the
   * browser branch. Connection info is skipped, and processNext always returns false because there
   * is no install.dir to read.
   */
  public CAMConfig() {
    this(null, false, null);
  }

  public CAMConfig(URL serverLocn, boolean real_priv, Properties configPropertiesIn) {
    serverURI = serverLocn;
    parentHasPrivilege = real_priv;
    configProperties = configPropertiesIn;
    // Privileges are enabled here and again inside each method that reads files or preferences,
    // rather than relying on this one call.
    if (parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }

    // The generator must exist before the two extract calls, because both write their findings
    // straight into it.
    config = new CAMConfigGenerator();

    extractProxyInfo();
    extractConnectionInfo();
  }

  /**
   * Copies the three optional settings only when a value is present and not blank. The check
   * trims, but the value passed on is untrimmed, so " 30 " reaches setHttpTimeout with its spaces,
   * while "   " is skipped entirely.
   */
  protected void extractConnectionInfo() {
    if (configProperties == null) {
      return;
    }

    if (parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }

    String timeout = configProperties.getProperty("deploy.http.timeout");
    if ((timeout != null) && (timeout.trim().length() != 0)) {
      config.setHttpTimeout(timeout);
    }

    String timeout_default = configProperties.getProperty("deploy.http.timeout.default");
    if ((timeout_default != null) && (timeout_default.trim().length() > 0)) {
      config.setHttpTimeoutDefault(timeout_default);
    }

    String algorithm = configProperties.getProperty("deploy.hashcode.algorithm");
    if ((algorithm != null) && (algorithm.trim().length() > 0)) {
      config.setHashcodeAlgorithm(algorithm);
    }
  }

  /**
   * The http.proxySource property picks the branch by exact, case-sensitive match. "xml" reads the
   * supplied properties and "noproxy" sets nothing. Anything else, including a missing value or
   * "XML", reads system properties and then, under a Netscape VM, the browser preferences.
   */
  protected void extractProxyInfo() {
    if (parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalPreferencesRead");
    }
    String proxySource = null;
    if (configProperties != null) {
      proxySource = configProperties.getProperty("http.proxySource", null);
    }

    if (proxySource == null) {
      proxySource = "browser";
    }

    // Here configProperties cannot be null, because proxySource only equals "xml" if it came from
    // those properties. Unlike the connection settings, values are passed on even when empty.
    if (proxySource.equals("xml")) {
      String value = configProperties.getProperty("http.proxyHost");
      if (value != null) {
        config.setProxyHost(value);
      }

      value = configProperties.getProperty("http.proxyPort");
      if (value != null) {
        config.setProxyPort(value);
      }

      value = configProperties.getProperty("https.proxyHost");
      if (value != null) {
        config.setSSLProxyHost(value);
      }

      value = configProperties.getProperty("https.proxyPort");
      if (value != null) {
        config.setSSLProxyPort(value);
      }

      value = configProperties.getProperty("http.nonProxyHosts");
      if (value != null) {
        config.setNonProxyList(value);
      }

    } else if (!proxySource.equals("noproxy")) {
      // System properties are applied first. Any browser preference found below calls the same
      // setters again and so replaces them.
      String value = System.getProperty("http.proxyHost");
      if (value != null) {
        config.setProxyHost(value);
      }

      value = System.getProperty("http.proxyPort");
      if (value != null) {
        config.setProxyPort(value);
      }

      value = System.getProperty("https.proxyHost");
      if (value != null) {
        config.setSSLProxyHost(value);
      }

      value = System.getProperty("https.proxyPort");
      if (value != null) {
        config.setSSLProxyPort(value);
      }

      value = System.getProperty("http.nonProxyHosts");
      if (value != null) {
        config.setNonProxyList(value);
      }

      String browser = System.getProperty("java.vendor");
      if (browser.indexOf("Netscape") >= 0) {
        // Find the proxies from browser
        try {
          JSObject window = JSObject.getWindow(MainInstaller.applet);
          // get the network.proxy.type preference
          Double proxyType = (Double) window.eval(JS_PROXY_TYPE);

          if (proxyType == null || proxyType.intValue() == 3) {
            return;
          } else if (proxyType.intValue() == 2) {
            // Automatic proxy configuration: ask the browser's PAC function
            if (serverURI == null) {
              throw new IllegalArgumentException("Can't use dynamic proxy settings with empty URL");
            }
            String query = new StringBuffer()
                .append("findProxyForURL(\"")
                .append(serverURI.toExternalForm())
                .append("\", \"")
                .append(serverURI.getHost())
                .append("\")")
                .toString();
            String settings = (String) window.eval(query);

            if (settings.substring(0, 6).equalsIgnoreCase("DIRECT")) {
              return;
            }

            if (!settings.substring(0, 5).equalsIgnoreCase("PROXY")) {
              System.err.println(
                  new StringBuffer()
                      .append("Auto configuration returned an unhandled setting: ")
                      .append(settings)
                      .toString());
              return;
            }

            // Takes only the first proxy listed. "PROXY cache:3128; DIRECT" becomes "cache:3128;
            // DIRECT", which is split at the colon into host "cache" and port "3128; DIRECT", then
            // cut at the semicolon to "3128".
            settings = settings.substring(6);
            int loc = settings.indexOf(":");
            String http_proxy = settings.substring(0, loc);
            String http_port = settings.substring(loc + 1);
            loc = http_port.indexOf(";");
            if (loc > 0) {
              http_port = http_port.substring(0, loc);
            }

            // An https server gets only the SSL proxy setters; every other protocol gets the plain
            // HTTP ones.
            if (serverURI.getProtocol().equals("https")) {
              config.setSSLProxyHost(http_proxy);
              config.setSSLProxyPort(http_port);
            } else {
              config.setProxyHost(http_proxy);
              config.setProxyPort(http_port);
            }
          } else if (proxyType.intValue() == 1) {
            // This is the standard Netscape proxy setting
            String nsProxy = (String) window.eval(JS_PROXY_HTTPHOST);
            if (nsProxy != null) {
              config.setProxyHost(nsProxy);
            }

            // Numeric preferences arrive as Double and are truncated to an int string, so 8080.0
            // becomes "8080".
            Double nsProxyPort = (Double) window.eval(JS_PROXY_HTTPPORT);
            if (nsProxyPort != null) {
              config.setProxyPort("" + nsProxyPort.intValue());
            }

            String ssl_proxy = (String) window.eval(JS_PROXY_SSLHOST);
            Double ssl_port = (Double) window.eval(JS_PROXY_SSLPORT);

            if (ssl_proxy != null) {
              config.setSSLProxyHost(ssl_proxy);
            }
            if (ssl_port != null) {
              config.setSSLProxyPort("" + ssl_port.intValue());
            }

            String nsNoProxyFor = (String) window.eval(JS_NONPROXYLIST);
            if (nsNoProxyFor != null) {
              config.setNonProxyList(nsNoProxyFor);
            }
          }
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Builds a two-row grid: a prompt label above the generator's own settings panel, with help text
   * looked up by key. Edits made in that panel live in the same generator that processNext later
   * writes.
   */
  public WizardPage createCAMConfigPage() {

    WizardPage page = new WizardPage(26);
    page.setName(CAM_CONFIG_PAGE);
    Panel tab_panel = new Panel();
    tab_panel.setLayout(new JCGridLayout(2, 1));
    tab_panel.add(new Label(MainInstaller.li.getString(CONFIG_PROPS)));
    tab_panel.add(config.getConfigPage());
    page.setContentPane(tab_panel);
    page.setHelpText(MainInstaller.li.getString(CAM_CONFIG_PAGE_HELP));

    return page;
  }

  public CAMConfigGenerator getCAMConfigGenerator() {
    return config;
  }

  public boolean processNext() {
    // Without properties or an install.dir value, nothing is written and the wizard is told not to
    // proceed.
    String dir_name = configProperties == null ? null : configProperties.getProperty("install.dir");
    if (dir_name == null) {
      return false;
    }
    // "lib" is appended with no separator, so "/opt/app/" gives "/opt/app/lib" but "/opt/app"
    // gives "/opt/applib"; install.dir must already end in a separator.
    String cam_config = new StringBuffer().append(dir_name).append("lib").toString();

    if (parentHasPrivilege) {
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
    }
    // The write result itself decides whether the wizard may move to the next page.
    boolean ok_next = config.writeConfigFile(cam_config);
    return ok_next;
  }

  /**
   * The page name set in createCAMConfigPage; the two keys after it must match entries in the
   * installer's resource bundle.
   */
  public static final String CAM_CONFIG_PAGE = "CAM CONFIG Page";
  public static final String CAM_CONFIG_PAGE_HELP = "DDInstCAMConfigPageHelp";
  public static final String CONFIG_PROPS = "DDInstPropsConfig";

  /**
   * JavaScript expressions evaluated in the applet's browser window, each reading one proxy
   * preference.
   */
  protected static final String JS_PROXY_TYPE = "navigator.preference(\"network.proxy.type\")";
  protected static final String JS_PROXY_HTTPHOST =
      "navigator.preference(\"network.proxy.http\")";
  protected static final String JS_PROXY_HTTPPORT =
      "navigator.preference(\"network.proxy.http_port\")";
  protected static final String JS_PROXY_SSLHOST =
      "navigator.preference(\"network.proxy.ssl\")";
  protected static final String JS_PROXY_SSLPORT =
      "navigator.preference(\"network.proxy.ssl_port\")";
  protected static final String JS_NONPROXYLIST =
      "navigator.preference(\"network.proxy.no_proxies_on\")";

  /**
   * When true, each method enables Netscape file and preference privileges before it touches files
   * or preferences.
   */
  protected boolean parentHasPrivilege = false;
  /**
   * Needed only for automatic proxy configuration, where a null value makes the browser lookup
   * give up.
   */
  protected URL serverURI = null;
  protected CAMConfigGenerator config;
  protected Properties configProperties;
}
