package com.obnero.deploy.sam.admin;

/**
 * Removes a host from the numbered deploy.<group>.host.N entries and keeps the numbering
 * contiguous.
 */
public abstract class ServerDeleteHostBase extends JSPPropertiesSupport {

  protected String removedHost = null;

  public void refresh() {
    super.refresh();
    removedHost = null;
  }

  public boolean validate() { return true; }

  protected void getExistingValues() { }

  protected String getPropFile() {
    return "cluster.properties";
  }


  /**
   * This method is to be implemented by subclasses.  The implementation
   * should return a string that describes the host group being edited.
   * For example, could be "server" or "cluster" or ...?
   */
  abstract protected String getGroupName();


  /**
   * This should be the exact name of the host as shown in the list.
   * We go through the list to find the given host then shuffle the
   * rest down 1 before deleting the last one (the extra one at the end)
   */
  public void removeHost(String name) {

    initializeProperties();

    // Search through the list to find the entry exactly matching the host.
    StringBuffer buf = new StringBuffer("deploy.");
    String prop_base = buf.append(getGroupName()).append(".host.").toString();
    int index = 0;
    String prop_name = prop_base + index + ".machine";
    String prop_value = properties.getProperty(prop_name);

    // Matches the machine name exactly, with no partial or dotted-name matching.
    while (prop_value != null
        && !prop_value.equals(name)) {
      index++;
      prop_name = prop_base + index + ".machine";
      prop_value = properties.getProperty(prop_name);
    }
    if (prop_value == null) {
      errMessage = "Unable to find server \""+ escapeHtml(name) +"\"";
      return;
    }

    // shuffle properties for the delete
    prop_name = prop_base + (index + 1) + ".machine";
    // Each later slot moves down one. Removing slot 1 of slots 0 to 3 copies 2 into 1 and 3 into
    // 2, leaving index at 3.
    while (properties.getProperty(prop_name) != null) {
      properties.setProperty(prop_base + index + ".machine",
        properties.getProperty(prop_base + (index + 1) + ".machine"));
      properties.setProperty(prop_base + index + ".port",
        properties.getProperty(prop_base + (index + 1) + ".port"));
      properties.setProperty(prop_base + index + ".protocol",
        properties.getProperty(prop_base + (index + 1) + ".protocol"));
      properties.setProperty(prop_base + index + ".page",
        properties.getProperty(prop_base + (index + 1) + ".page"));
      index++;
      prop_name = prop_base + (index + 1) + ".machine";
    }

    // remove last entry added for shuffle
    if (index > 0) {
      // The last slot is now a duplicate of the one before it, so it is dropped.
      properties.remove(prop_base + index + ".machine");
      properties.remove(prop_base + index + ".page");
      properties.remove(prop_base + index + ".port");
      properties.remove(prop_base + index + ".protocol");
    }
    else {
      // there's just one host, so keep the entries with an empty machine
      // and default values
      properties.setProperty(prop_base + index + ".machine", "");
      properties.setProperty(prop_base + index + ".port", "8080");
      properties.setProperty(prop_base + index + ".protocol", "http");
      properties.setProperty(prop_base + index + ".page", "/servlet/deploy");
    }

    // Set only after a successful removal, so getRemovedHost stays null when the name was not
    // found.
    removedHost = name;
    storeProperties();
  }

  public String getRemovedHost() {
    return removedHost;
  }

}  // end of ServerDeleteHostBase class
