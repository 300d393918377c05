/*
 * Edits the general deploy server settings kept under deploy.* keys in server.properties, using
 * nine string fields, one per key. getExistingValues fills the fields from properties, the getters
 * call initializeProperties() before returning a field, and the setters only assign. validate
 * copies non-blank fields into properties and returns whatever storeProperties() reports. refresh
 * blanks every field after the superclass reset.
 */
package com.obnero.deploy.sam.admin;

public class ServerServerMisc extends JSPPropertiesSupport
{
  /**
   * Empty constructor
   */
  public ServerServerMisc()
  {
  }

  /**
   * Refresh the settings to their initial values.
   */
  public void refresh()
  {
    // The superclass reset runs first, so these blanks are the final state; a blank field later
    // means validate leaves its key untouched, except for the default client timeout.
    super.refresh();

    deployCompressClient = "";
    deployCompressServer = "";
    deployHttpSslsocketfactory = "";
    deployHttpClientTimeout = "";
    deployHttpTimeout = "";
    deployHttpClientTimeoutDefault = "";
    deployServerCacheMaxage = "";
    deployServerCacheSize = "";
    deployServerName = "";
  }

  /**
   * Validate the settings and apply them to the properties.
   * @return true if settings are valid and successfully applied
   */
  public boolean validate()
  {
    // Prepares properties before any setProperty call below; the getters use the no-argument form
    // instead.
    initializeProperties(false);

    // Null or empty fields are skipped, so a blank field keeps whatever value the key already held
    // instead of erasing it.
    if (deployCompressClient != null && deployCompressClient.length() > 0)
      properties.setProperty("deploy.compress.client",deployCompressClient);
    if (deployCompressServer != null && deployCompressServer.length() > 0)
      properties.setProperty("deploy.compress.server",deployCompressServer);
    if (deployHttpSslsocketfactory != null && deployHttpSslsocketfactory.length() > 0)
      properties.setProperty("deploy.http.sslsocketfactory",deployHttpSslsocketfactory);
    if (deployHttpClientTimeout != null && deployHttpClientTimeout.length() > 0)
      properties.setProperty("deploy.http.client.timeout",deployHttpClientTimeout);
    // Unlike every other key, a null or empty default client timeout is written as an empty
    // string, which clears it; e.g. a stored "30" becomes "" when the field is blank.
    if (deployHttpClientTimeoutDefault != null && deployHttpClientTimeoutDefault.length() > 0)
      properties.setProperty("deploy.http.client.timeout.default",deployHttpClientTimeoutDefault);
    else
      properties.setProperty("deploy.http.client.timeout.default","");
    if (deployHttpTimeout != null && deployHttpTimeout.length() > 0)
      properties.setProperty("deploy.http.timeout",deployHttpTimeout);
    if (deployServerCacheMaxage != null && deployServerCacheMaxage.length() > 0)
      properties.setProperty("deploy.server.cache.maxage",deployServerCacheMaxage);
    if (deployServerCacheSize != null && deployServerCacheSize.length() > 0)
      properties.setProperty("deploy.server.cache.size",deployServerCacheSize);
    if (deployServerName != null && deployServerName.length() > 0)
      properties.setProperty("deploy.server.name",deployServerName);

    // No field is checked for format here, so any non-empty text is accepted, and validate returns
    // storeProperties()'s result.
    return storeProperties();
  }

  /**
   * Gets the existing values of the various settings.
   */
  protected void getExistingValues()
  {
    // Missing keys come back as "" through the default argument of getProperty, so every field is
    // non-null after this runs.
    deployCompressClient = properties.getProperty("deploy.compress.client", "");
    deployCompressServer = properties.getProperty("deploy.compress.server", "");
    deployHttpSslsocketfactory = properties.getProperty("deploy.http.sslsocketfactory", "");
    deployHttpClientTimeout = properties.getProperty("deploy.http.client.timeout", "");
    deployHttpClientTimeoutDefault = properties.getProperty("deploy.http.client.timeout.default", "");
    deployHttpTimeout = properties.getProperty("deploy.http.timeout", "");
    deployServerCacheMaxage = properties.getProperty("deploy.server.cache.maxage", "");
    deployServerCacheSize = properties.getProperty("deploy.server.cache.size", "");
    deployServerName = properties.getProperty("deploy.server.name", "");
}

  //===========================================================================
  // Properties
  //===========================================================================

  protected String getPropFile()
  {
    // Names the file whose keys this class reads and writes; the Server* host classes in this
    // package return the same name.
    return "server.properties";
  }

  /**
   * Setters only assign the field; nothing reaches properties until validate runs.
   */
  public void setDeployCompressClient(String deployCompressClient) { this.deployCompressClient = deployCompressClient; }
  /**
   * Each getter calls initializeProperties() before returning its field.
   */
  public String getDeployCompressClient() { initializeProperties(); return deployCompressClient; }
  protected String deployCompressClient = "";

  public void setDeployCompressServer(String deployCompressServer) { this.deployCompressServer = deployCompressServer; }
  public String getDeployCompressServer() { initializeProperties(); return deployCompressServer; }
  protected String deployCompressServer = "";

  public void setDeployHttpSslsocketfactory(String deployHttpSslsocketfactory) {this.deployHttpSslsocketfactory = deployHttpSslsocketfactory; }
  public String getDeployHttpSslsocketfactory() { initializeProperties(); return deployHttpSslsocketfactory; }
  protected String deployHttpSslsocketfactory = "";

  public void setDeployHttpClientTimeout(String deployHttpClientTimeout) { this.deployHttpClientTimeout = deployHttpClientTimeout; }
  public String getDeployHttpClientTimeout() { initializeProperties(); return deployHttpClientTimeout; }
  protected String deployHttpClientTimeout = "";

  public void setDeployHttpClientTimeoutDefault(String deployHttpClientTimeoutDefault) { this.deployHttpClientTimeoutDefault = deployHttpClientTimeoutDefault; }
  public String getDeployHttpClientTimeoutDefault() { initializeProperties(); return deployHttpClientTimeoutDefault; }
  protected String deployHttpClientTimeoutDefault = "";

  public void setDeployHttpTimeout(String deployHttpTimeout) { this.deployHttpTimeout = deployHttpTimeout; }
  public String getDeployHttpTimeout() { initializeProperties(); return deployHttpTimeout; }
  protected String deployHttpTimeout = "";

  public void setDeployServerCacheMaxage(String deployServerCacheMaxage) { this.deployServerCacheMaxage = deployServerCacheMaxage; }
  public String getDeployServerCacheMaxage() { initializeProperties(); return deployServerCacheMaxage; }
  protected String deployServerCacheMaxage = "";

  public void setDeployServerCacheSize(String deployServerCacheSize) { this.deployServerCacheSize = deployServerCacheSize; }
  public String getDeployServerCacheSize() { initializeProperties(); return deployServerCacheSize; }
  protected String deployServerCacheSize = "";

  public void setDeployServerName(String deployServerName) { this.deployServerName = deployServerName; }
  public String getDeployServerName() { initializeProperties(); return deployServerName; }
  /**
   * Public, unlike the other fields, so code can read or set it directly without going through
   * initializeProperties().
   */
  public String deployServerName = "";
}
