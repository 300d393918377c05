/*
 * Edits seven miscellaneous deployment settings kept in cluster.properties: Java plugin applet
 * attributes, client and server compression values, and the server name. Each setting has a field
 * tied to one deploy.* property, filled from the file by getExistingValues or from the form
 * through its setter. validate copies only the non-empty fields into the loaded properties and
 * stores them, so a blank field never overwrites or removes a stored setting. refresh puts every
 * field back to an empty string.
 */
package com.obnero.deploy.sam.admin;

public class ServerClusterMisc extends JSPPropertiesSupport {

  /**
   * Each field mirrors one deploy.* property; an empty string means there is no new value to write
   * for that key.
   */
  protected String deployAppletJavapluginIeClassid = "";
  protected String deployAppletJavapluginIeCodebase = "";
  protected String deployAppletJavapluginNsPluginspage = "";
  protected String deployAppletJavapluginType = "";
  protected String deployCompressClient = "";
  protected String deployCompressServer = "";
  protected String deployServerName = "";


  /**
   * Clears all seven fields after the inherited reset, so values from an earlier form are not
   * written again by the next validate.
   */
  public void refresh() {
    super.refresh();
    deployAppletJavapluginIeClassid = "";
    deployAppletJavapluginIeCodebase = "";
    deployAppletJavapluginNsPluginspage = "";
    deployAppletJavapluginType = "";
    deployCompressClient = "";
    deployCompressServer = "";
    deployServerName = "";
  }

  /**
   * Returns the result of storeProperties(); no field is checked beyond being null or empty, so
   * any non-empty text is written as given.
   */
  public boolean validate() {

    // get the properties from the file then get the form
    // values from here
    initializeProperties(false);

    // A null or empty field is skipped and the stored key keeps its value; for example, an empty
    // deployCompressServer leaves deploy.compress.server in the file unchanged. The same test
    // guards every key below.
    if (deployAppletJavapluginIeClassid != null
      && deployAppletJavapluginIeClassid.length() > 0)
      properties.setProperty("deploy.applet.javaplugin.ie.classid",
        deployAppletJavapluginIeClassid);

    if (deployAppletJavapluginIeCodebase != null
      && deployAppletJavapluginIeCodebase.length() > 0)
      properties.setProperty("deploy.applet.javaplugin.ie.codebase",
        deployAppletJavapluginIeCodebase);

    if (deployAppletJavapluginNsPluginspage != null
      && deployAppletJavapluginNsPluginspage.length() > 0)
      properties.setProperty("deploy.applet.javaplugin.ns.pluginspage",
        deployAppletJavapluginNsPluginspage);

    if (deployAppletJavapluginType != null
      && deployAppletJavapluginType.length() > 0)
      properties.setProperty("deploy.applet.javaplugin.type",
        deployAppletJavapluginType);

    if (deployCompressClient != null
      && deployCompressClient.length() > 0)
      properties.setProperty("deploy.compress.client",
        deployCompressClient);

    if (deployCompressServer != null
      && deployCompressServer.length() > 0)
      properties.setProperty("deploy.compress.server",
        deployCompressServer);

    if (deployServerName != null
      && deployServerName.length() > 0)
      properties.setProperty("deploy.server.name",
        deployServerName);

    // Nothing is removed from the properties here, so this form can change a key but never clear
    // it.
    return storeProperties();
  }  // end of validate method


  /**
   * Gets and stores results in the class variables when loading the
   * information from cluster.properties.
   */
  protected void getExistingValues() {

    // An empty-string default is used for each key, so a missing key leaves the field empty rather
    // than null, and validate then skips it.
    deployAppletJavapluginIeClassid =
      properties.getProperty("deploy.applet.javaplugin.ie.classid", "");
    deployAppletJavapluginIeCodebase =
      properties.getProperty("deploy.applet.javaplugin.ie.codebase", "");
    deployAppletJavapluginNsPluginspage =
      properties.getProperty("deploy.applet.javaplugin.ns.pluginspage", "");
    deployAppletJavapluginType =
      properties.getProperty("deploy.applet.javaplugin.type", "");
    deployCompressClient =
      properties.getProperty("deploy.compress.client", "");
    deployCompressServer =
      properties.getProperty("deploy.compress.server", "");
    deployServerName =
      properties.getProperty("deploy.server.name", "");

    // TODO: should verify that these values are not null or zero length
  }

  protected String getPropFile() {
    return "cluster.properties";
  }

  /**
   * Setters only assign and accept null; validate treats null the same as empty and writes nothing
   * for it.
   */
  public void setDeployAppletJavapluginIeClassid(String classID) {
    deployAppletJavapluginIeClassid = classID;
  }

  /**
   * Each getter calls initializeProperties() before returning its field.
   */
  public String getDeployAppletJavapluginIeClassid() {
    initializeProperties();
    return deployAppletJavapluginIeClassid;
  }

  public void setDeployAppletJavapluginIeCodebase(String codebase) {
    deployAppletJavapluginIeCodebase = codebase;
  }

  public String getDeployAppletJavapluginIeCodebase() {
    initializeProperties();
    return deployAppletJavapluginIeCodebase;
  }

  public void setDeployAppletJavapluginNsPluginspage(String page) {
    deployAppletJavapluginNsPluginspage = page;
  }

  public String getDeployAppletJavapluginNsPluginspage() {
    initializeProperties();
    return deployAppletJavapluginNsPluginspage;
  }

  public void setDeployAppletJavapluginType(String type) {
    deployAppletJavapluginType = type;
  }

  public String getDeployAppletJavapluginType() {
    initializeProperties();
    return deployAppletJavapluginType;
  }

  public void setDeployCompressClient(String level) {
    deployCompressClient = level;
  }

  public String getDeployCompressClient() {
    initializeProperties();
    return deployCompressClient;
  }

  public void setDeployCompressServer(String level) {
    deployCompressServer = level;
  }

  public String getDeployCompressServer() {
    initializeProperties();
    return deployCompressServer;
  }

  public void setDeployServerName(String name) {
    deployServerName = name;
  }

  public String getDeployServerName() {
    initializeProperties();
    return deployServerName;
  }


}  // end of ServerClusterMisc class
