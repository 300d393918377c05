package com.obnero.deploy.sam.admin;

/**
 * Appends a host to the numbered deploy.<group>.host.N entries in cluster.properties.
 */
public abstract class ServerAddHostBase extends JSPPropertiesSupport {

  /**
   * A value of -1 means the next free slot has not been looked up yet.
   */
  protected int hostToAdd = -1;
  protected String host = null;
  protected String accessProtocol = null;
  protected String accessPort = null;
  protected String rootPage = null;

  public void refresh() {
    super.refresh();
    host = null;
    accessProtocol = null;
    accessPort = null;
    rootPage = null;
    // Reset so the next add looks up the free slot again.
    hostToAdd = -1;
  }


  /**
   * Add a new server to the list.
   */
  public boolean validate() {
    initializeProperties();

    // The slot is looked up only once; it stays set until refresh.
    if (hostToAdd == -1)
      getExistingValues();

    // first check if the host is already in the server list
    if (isExistingHost(host)) {
      errMessage = "Host \"" + escapeHtml(host) + "\" already exists.";
      return false;
    }

    // now add the host
    StringBuffer buf = new StringBuffer("deploy.");
    // For example group "server" and slot 2 give "deploy.server.host.2", and the machine, page,
    // port and protocol keys go under it.
    String base_name = buf.append(getGroupName()).append(".host.")
            .append(hostToAdd).toString();
    properties.setProperty(base_name + ".machine", host);
    properties.setProperty(base_name + ".page", rootPage);
    properties.setProperty(base_name + ".port", accessPort);
    properties.setProperty(base_name + ".protocol", accessProtocol);
    return storeProperties();

  }  // end of validate method


  /**
   * Gets the list of host properties so we know where to add the new
   * information when updating.  At the same time, stores this information
   * into the class variable.
   */
  protected void getExistingValues() {

    StringBuffer buf = new StringBuffer("deploy.");
    String prop_base = buf.append(getGroupName()).append(".host.").toString();
    // Slots count from 0, and the first missing or empty machine name ends the list. With hosts in
    // slots 0 to 2, the new host goes into slot 3.
    hostToAdd = 0;
    String prop_name = prop_base + hostToAdd + ".machine";
    String prop_value = properties.getProperty(prop_name);
    while (prop_value != null && prop_value.length() != 0) {
      hostToAdd++;
      prop_name = prop_base + hostToAdd + ".machine";
      prop_value = properties.getProperty(prop_name);
    }

  }  // end of getExistingValues method


  protected String getPropFile() {
    return "cluster.properties";
  }


  /**
   * If the given host name is has the same root name as any of the hosts
   * for the group, it is considered to be an existing host.  Returns True
   * if is in the list and False if is not in the list.
   */
  protected boolean isExistingHost(String newHost) {
    // The part before the first dot is compared. "alpha" matches a stored "alpha.one",
    // but "alpha.one" and "alpha.two" do not match each other because both have dots.
    String host_part = newHost;
    if (newHost.indexOf(".") != -1)
      host_part = newHost.substring(0, newHost.indexOf("."));

    // loop through the list of hosts for the given group
    int index = 0;
    StringBuffer buf = new StringBuffer("deploy.");
    String prop_base = buf.append(getGroupName()).append(".host.").toString();
    String host_prop = prop_base + index + ".machine";
    String old_host = properties.getProperty(host_prop);
    while (old_host != null
            && old_host.length() != 0) {
      if (old_host.equals(host_part) || old_host.startsWith(host_part + ".")) {
        if (old_host.indexOf(".") == -1
                || newHost.indexOf(".") == -1)
          return true;   // partial name matches, means will match fully too
        else if (old_host.equals(newHost))
          return true;   // both fully qualified and a match
        /* Both machine names are fully qualified and they do not match.
         * Continue the search in case there is a match in the list of
         * hosts --- cannot just go slogging full-tilt ahead.
         */
      }
      index++;
      host_prop = prop_base + index + ".machine";
      old_host = properties.getProperty(host_prop);
    }

    return false;   // signals no match was found

  }  // end of isExistingHost method


  /**
   * This method is to be implemented by subclasses.  The implementation
   * should return a string that describes the host group being edited.
   * For example, could be "server" or "cluster" or ...?
   */
  abstract protected String getGroupName();

  public void setHost(String name) {
    host = name;
  }

  public String getHost() {
    initializeProperties();
    return host;
  }

  public void setAccessProtocol(String protocol) {
    accessProtocol = protocol;
  }

  public String getAccessProtocol() {
    initializeProperties();
    return accessProtocol;
  }

  public void setAccessPort(String port) {
    accessPort = port;
  }

  public String getAccessPort() {
    initializeProperties();
    return accessPort;
  }

  public void setRootPage(String page) {
    rootPage = page;
  }

  public String getRootPage() {
    initializeProperties();
    return rootPage;
  }

}  // end of ServerAddHostBase class
