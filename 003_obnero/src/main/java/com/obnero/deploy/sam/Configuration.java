package com.obnero.deploy.sam;

import HTTPClient.URI;

import com.obnero.deploy.util.PropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The purpose of this class is to consolidate the cluster and server
 * properties.
 */
public class Configuration {
   /***********************************************************************
    * If neither of the two (single server or cluster) is defined,
    * this string is displayed in an error.
    ***********************************************************************/
   public static final String NO_HOST_STRING =
      "Both cluster and server host lists (deploy.[cluster|server].host.*)\n"
      +"are missing and no default could be determined";

   protected static final String VAULTDIR = "$(VAULTDIR)";

   protected String base = null;
   protected String cluster_file = null;
   protected Properties cluster_props = null;
   protected String server_file = null;
   protected Properties server_props = null;
   protected Properties merged_props = null;

   protected static final String[] mergers = {};

   /**
    * Base directory will be prepended to the cluster and server file names.
    * Cluster and Server files will be read and merged.
    *
    * @param base the base directory to prepend to the file names.
    * @return The Merged properties.
    * @exception FileNotFoundException if any of the two files can't be read
    */
   public static Properties loadConfiguration(String base)
      throws FileNotFoundException {
      Configuration c = new Configuration(base);
      Properties p = c.getMergedProperties();

      // Sets the HTTP user agent for the whole JVM each time configuration is loaded.
      System.getProperties().put("http.agent", "DeploySam/2.6.0");

      // ok load the values of deploy.http.[timeout|sslsocketfactory]
      // so we can tell HTTPClient about them.
      if (PropertyUtils.containsPropertyValue(p,"deploy.http.sslsocketfactory",null)) {
         // The values are copied into system properties only when they are present and non-null. A
         // value set by an earlier load is never cleared.
         String factory =
            PropertyUtils.readDefaultString(p, "deploy.http.sslsocketfactory", null);
         if (factory != null)
            System.getProperties().put("deploy.http.sslsocketfactory", factory);
      }
      if (PropertyUtils.containsPropertyValue(p,"deploy.http.timeout",null)) {
         String timeout =
            PropertyUtils.readDefaultString(p, "deploy.http.timeout", null);
         if (timeout != null)
            System.getProperties().put("deploy.http.timeout", timeout);
      }
      return p;
   } //loadConfiguration

   /**
    * Merges the given cluster and server properties.
    *
    * @param clusterProps the cluster properties
    * @param serverProps the server properties
    * @return The Merged properties or null if an error occured.
    */
   public static Properties loadConfiguration(Properties clusterProps,
                                              Properties serverProps) {
      // Merging removes the email, host and shared keys from the two Properties passed in, so
      // callers should not reuse them afterwards.
      Configuration c = new Configuration(clusterProps, serverProps);
      try {
         return c.getMergedProperties();
      }
      catch (FileNotFoundException e) {
         return null;
      }
   } //loadConfiguration

   /**
    * Gets the merged properties.
    * @return The properties.
    * @exception FileNotFoundException if the properties haven't been read
    * or can't be read.
    */
   protected Properties getMergedProperties() throws FileNotFoundException {
      // Merges lazily on first use. After a successful merge, later calls return the same object.
      if (merged_props == null)
         loadAndMerge();

      // Reached when loadAndMerge produced nothing without throwing.
      if (merged_props == null)
         throw new FileNotFoundException("Unable to load required "+
                                         "server configuration files");

      return merged_props;
   } //getMergedProperties

   /**
    * Constructor.
    * Simply sets the instance variables based on the value passed
    * in. It will try to merge the properties but if there are any
    * errors the merge will fail.
    * @param clusterProps the cluster properties
    * @param serverProps the server properties
    */
   protected Configuration(Properties clusterProps, Properties serverProps) {
      // With no base directory, $(VAULTDIR) placeholders in these properties are left as they are.
      cluster_props = clusterProps;
      server_props = serverProps;
      try {
         // A failed merge leaves merged_props null, which getMergedProperties reports later.
         mergePropertyFiles();
      }
      catch (FileNotFoundException e) {
         // nothing
      }
   } //constructor

   /**
    * Constructor.
    * Sets the file names based on the value passed in and checks
    * that both files can be read.
    * @param base the base directory of cluster.properties and
    * server.properties.
    * @exception FileNotFoundException if the files in the base directory
    * can't be found.
    */
   protected Configuration(String base) throws FileNotFoundException {
      // Also used to expand $(VAULTDIR) in every merged value.
      this.base = base;

      // set the files
      cluster_file = base+File.separator+"cluster.properties";
      server_file = base+File.separator+"server.properties";

      File cluster = new File(cluster_file);
      File server = new File(server_file);

      // This only checks that the files are readable now. They are actually read on the first
      // getMergedProperties call.
      if (!cluster.canRead())
         throw new FileNotFoundException("Cannot access "
                                         + cluster.getAbsolutePath());

      if (!server.canRead())
         throw new FileNotFoundException("Cannot access "
                                         + server.getAbsolutePath());
   } //constructor

   /**
    * This method reads and merges the properties.
    * @exception FileNotFoundException if anything fails
    */
   protected void loadAndMerge() throws FileNotFoundException {
      // readPropertyFiles either returns true or throws, so this branch only guards against a
      // future false return.
      if (!readPropertyFiles()) {
         throw new FileNotFoundException("Unable to read required "+
                                         "configuration files");
      }

      mergePropertyFiles();
   } //loadAndMerge

   /**
    * This method will read the cluster and server properties
    * files from the file names provided into cluster_props
    * and server_props.
    * @return true if both files were read
    * @exception FileNotFoundException if the file cannot be read
    */
   protected boolean readPropertyFiles() throws FileNotFoundException {
      File cluster = new File(cluster_file);
      File server = new File(server_file);

      FileInputStream fis = null;
      try {
         // The cluster file is read first. If the server read fails, both sets are discarded.
         fis = new FileInputStream(cluster);
         cluster_props = new Properties();
         cluster_props.load(fis);
         fis.close();
         fis = null;

         fis = new FileInputStream(server);
         server_props = new Properties();
         server_props.load(fis);
         fis.close();
         fis = null;
      }
      catch (IOException ioe) {
         // All three are cleared so that a later call reloads both files from scratch instead of
         // merging half-read data.
         merged_props = null; // so next time we'll try to re-read them
         cluster_props = null;
         server_props = null;
         throw new FileNotFoundException("IOException reading property files: "
                                         +ioe.getMessage());
      }
      finally {
         if (fis != null) {
            try { fis.close(); } catch (IOException ignore) { }
         }
      }

      return true;
   } //readPropertyFiles

   /**
    * The purpose of this method is to merge the cluster and server
    * properties into one named properties.
    */
   protected void mergePropertyFiles() throws FileNotFoundException {

      // The merge needs both sets. Without them merged_props is reset to null so
      // getMergedProperties fails.
      if (cluster_props == null || server_props == null) {
         merged_props = null;
         throw new FileNotFoundException("Cluster or Server properties "+
                                         "were not loaded correctly");
      }

      merged_props = new Properties();

      // first step is to gather the Email information from
      // both files into one hash table - we use one hash
      // table because the same email may be in both files
      // and we want to be able to correct (ie. merge) this.

      Hashtable email = new Hashtable();
      // Emails are extracted and removed first so that their numbered keys are not also copied
      // verbatim by the general merge below.
      extractEmailProperties(email, cluster_props);
      extractEmailProperties(email, server_props);

      // now we have to translate the table into keys
      int i = 0;
      // The email keys are renumbered from 0 in Hashtable order, so indexes in the output need not
      // match those in either file. For example, two distinct addresses give entries 0 and 1.
      Enumeration e = email.keys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         String value = (String)email.get(key);

         merged_props.put("deploy.error.email."+i+".address", key);
         merged_props.put("deploy.error.email."+i+".notification", value);
         i++;
      }

      // Runs before the general merge so that the numbered host entries are taken from each
      // source set and removed from both, rather than merged by key or copied verbatim.
      rewriteHostProperties();

      // now the other properties must be transferred.
      // Basically if the old value is not blank
      // (ie. trimmed length == 0) then this takes
      // precedence over the incoming value.

      // iterate over the cluster properties
      // if a mergeable value is found, check for a matching
      // server value. If a server value doesn't exist,
      // just transfer the cluster setting.
      Enumeration ce = cluster_props.keys();
      // Keys that are blank after trimming are dropped from both sets.
      while (ce.hasMoreElements()) {
         String key = (String)ce.nextElement();
         if (key.trim().length() == 0)
            continue;

         // A key present in both sets goes through mergeProperty, so the server value wins unless
         // it is blank.
         if (server_props.containsKey(key)) {
            String result = mergeProperty(key);
            if (result != null)
               merged_props.put(key, result);
            // Removing the shared key keeps the server-only pass below from overwriting the merged
            // result.
            server_props.remove(key); // need for the transfer below
         }
         else {
            // Cluster-only keys are copied with $(VAULTDIR) expanded.
            String value = (String)cluster_props.get(key);
            value = replacePlaceHolders(value);
            merged_props.put(key, value);
         }
      }

      // now transfer the left over on server props
      Enumeration se = server_props.keys();
      // Only keys unique to the server set remain here.
      while (se.hasMoreElements()) {
         String key = (String)se.nextElement();
         if (key.trim().length() == 0)
            continue;

         String value = (String)server_props.get(key);
         value = replacePlaceHolders(value);
         merged_props.put(key, value);
      }

      // free up some memory
      server_props = null;
      cluster_props = null;
   } //mergePropertyFiles

   /**
    * This method will populate the hashtable with the
    * set of email information available in the
    * properties. Each email is removed from the
    * properties once visited; emails without an address
    * or without notification types are not added to
    * the hash table.
    * @param h the hashtable to use
    * @param local the properties to extract from
    */
   protected void extractEmailProperties(Hashtable h, Properties local) {
      // Indexes are visited from 0 upward, and each visited entry is removed whether or not it was
      // usable.
      int i = 0;
      while (PropertyUtils.containsProperty(local, "deploy.error.email.",
                                            ".address")) {
         String key = "deploy.error.email."+i+".address";
         String email = (String)local.get(key);
         // Entries with a blank or missing address are dropped without being recorded.
         if (email == null || email.trim().length() == 0) {
            removeEmail(local, ("deploy.error.email."+i));
            i++;
            continue;
         }
         key = "deploy.error.email."+i+".notification";
         String type = (String)local.get(key);

         // An address without notification types is skipped;
         // types for an address found more than once are combined.

         if (type != null && type.trim().length() != 0) {
            // The notification types for a repeated address are joined with a comma. For example,
            // "error" from the cluster and "warning" from the server give "error,warning".
            if (h.containsKey(email)) {
               String old_type = (String)h.get(email);
               type = old_type+","+type;
            }
            h.put(email, type);
         }

         // regardless, we remove this from the properties once
         // it has been extracted

         removeEmail(local, ("deploy.error.email."+i));
            i++;
      } //while
   } //extractEmailProperties

   /**
    * This method will simply remove the address and notification
    * properties for the given prefix location.
    */
   protected void removeEmail(Properties props, String base) {
      String key = base+".address";
      props.remove(key);
      key = base+".notification";
      props.remove(key);
   } //removeEmail

   /**
    * This method will take the key and merge the property
    * values from cluster_props and server_props.
    * @param key the key to use
    * @return the merged/processed value or null if the property doesn't
    * exist in both sets. The server value is used unless it is blank.
    */
   protected String mergeProperty(String key) {
      // Both lookups use the raw values. A key missing from either set returns null, and the
      // caller then stores nothing.
      String s_prop = (String)server_props.get(key);
      if (s_prop == null)
         return null;
      s_prop = replacePlaceHolders(s_prop);

      String c_prop = (String)cluster_props.get(key);
      if (c_prop == null)
         return null;
      c_prop = replacePlaceHolders(c_prop);

      // a blank server value falls back to the cluster value
      if (s_prop.trim().length() == 0)
         return c_prop;

      // don't allow the cluster files to update a server property!

      return s_prop;
   } //mergeProperty

   /**
    * When sending requests to the services personality, the Vault
    * has to check the deploy.server.host.* and deploy.cluster.host
    * lists.
    *
    * The basic algorithm is as follows
    * if both lists are empty, throw an exception (unless running
    * in Tomcat, where a default host is built)
    * if only one of the lists is empty, set the
    * empty list to the non-empty list
    * Then strip all host properties because the Vault
    * uses only the appropriate fully qualified host route.
    * This method should be called *after* the cluster
    * and server properties files have been read, and before
    * the general merge.
    */
   protected void rewriteHostProperties() {
      // Each list becomes a comma-separated URL string in deploy.*.processedhosts, and the
      // numbered host entries are removed from the source sets.
      String cluster_base = "deploy.cluster.host";
      String server_base = "deploy.server.host";

      StringBuffer processed_cluster = extractHosts(cluster_props,
                                                    cluster_base);

      // The server list comes from the server file only when it holds deploy.server.host machine
      // entries. Otherwise deploy.server.host entries are read from the cluster file.
      StringBuffer processed_server = null;
      // prefer the server host list even for cluster!
      if (PropertyUtils.containsPropertyValue(server_props,
                                              "deploy.server.host",
                                              "machine")) {
         processed_server = extractHosts(server_props, server_base);
         // the cluster file's own server entries are dropped too
         extractHosts(cluster_props, server_base);
      }
      else
         processed_server = extractHosts(cluster_props, server_base);

      // the next bit uses the cluster list since we are
      // in deploy.cluster.processedhosts property
      if (processed_cluster.length() == 0
          && processed_server.length() > 0) {
         // After this both names refer to the same buffer.
         processed_cluster = processed_server;
      }
      else if (processed_server.length() == 0
               && processed_cluster.length() > 0) {
         // As above, after this both lists share one buffer.
         processed_server = processed_cluster;
      }
      else if (processed_server.length() == 0
               && processed_cluster.length() == 0) {

         // only if we are in tomcat should we use the default hosts mechanism

         String env = PropertyUtils.readDefaultString(System.getProperties(),"deploy.appserver",null);
         // The default host is built only when the system property deploy.appserver contains
         // "tomcat" (case ignored). Every other server fails when both lists are empty.
         if (env == null || env.toLowerCase().indexOf("tomcat") == -1)
            throw new IllegalArgumentException(NO_HOST_STRING);

         String hostname = null;
         InetAddress localhost = null;

         try {
            localhost = InetAddress.getLocalHost();
         }
         catch (UnknownHostException e) {
            throw new IllegalArgumentException(NO_HOST_STRING);
         }

         // prefer a name from the "hosts" list that resolves
         // to this machine

         Vector licHosts = PropertyUtils.readVector(cluster_props, "hosts", ',');
         // Names in "hosts" that don't resolve are skipped. The first name that resolves to the
         // local address wins.
         for (int i = 0, size = licHosts.size(); i < size; i++) {
            String sample = (String)licHosts.elementAt(i);
            try {
               InetAddress sampleAddr = InetAddress.getByName(sample);
               if (sampleAddr.equals(localhost)) {
                  hostname = sample;
                  break;
               }
            }
            catch (UnknownHostException stifle) {
            }
         }

         // Falls back to the local machine's own host name.
         if (hostname == null)
            hostname = (localhost).getHostName();

         // ok build the default host

         String defaultHost = "http://" + hostname + ":8080" +
                              "/servlet/" + "deploy";

         processed_cluster.append(defaultHost);
         processed_server.append(defaultHost);

         // Records the substitution so that it can be reported to the administrator.
         merged_props.put("deploy.config.errormessage",
                          "No value provided for deploy.*.host, "+
                          "using default of '"+defaultHost
                          +"'. Please update the properties files.");
      }

      // now put it back in the merged file
      merged_props.put("deploy.cluster.processedhosts",
                       processed_cluster.toString());
      // Both keys are always written, even when they hold the same list.
      merged_props.put("deploy.server.processedhosts",
                       processed_server.toString());

   } //rewriteHostProperties

   /**
    * This method will visit all the host properties
    * starting at key base and placing them into a
    * processedhosts string.
    *
    * It strips the values out of the host properties
    * and removes the host properties lines from the properties.
    */
   protected StringBuffer extractHosts(Properties props, String base) {
      // Entries are read by index from 0 upward. Each visited index is removed, so the loop ends
      // once no entries under base remain.
      int i = 0;
      StringBuffer processedhosts = new StringBuffer();
      boolean firstTime = true;

      // notice that base is relying on the UNIFORM!!! feel of the
      // cluster and server properties.
      while (PropertyUtils.containsProperty(props, base+".", null)) {
         // transfer the values to processedhosts and delete this property

         String key = base+"."+i+".protocol";
         // An entry needs protocol, machine and page. If any of them is missing, the whole entry
         // is dropped.
         String protocol = PropertyUtils.readDefaultString(props, key, null);
         if (protocol == null) {
            // incomplete host entries are dropped
            removeHost(props, base+"."+i);
            i++;
            continue;
         }

         key = base+"."+i+".machine";
         String machine = PropertyUtils.readDefaultString(props, key, null);
         if (machine == null) {
            removeHost(props, base+"."+i);
            i++;
            continue;
         }

         // use default port if port is null
         key = base+"."+i+".port";
         // The port is optional and falls back to the protocol's default port as reported by
         // HTTPClient.
         String default_port = ""+URI.defaultPort(protocol);
         String port = PropertyUtils.readDefaultString(props, key, null);
         if (port == null)
            port = default_port;

         key = base+"."+i+".page";
         String page = PropertyUtils.readDefaultString(props, key, null);
         if (page == null) {
            removeHost(props, base+"."+i);
            i++;
            continue;
         }

         // The entry is removed before it is appended, so every path through the loop shrinks the
         // property set.
         removeHost(props, base+"."+i);
         i++;

         // guaranteed to have all four values by now

         if (firstTime)
            firstTime = false;
         else
            processedhosts.append(",");

         processedhosts.append(protocol+"://");

         processedhosts.append(machine);

         // Only the comparison trims the port. A non-default port is appended as written.
         if (!port.trim().equals(default_port))
            processedhosts.append(":"+port);

         // The page is appended directly after the host or port, so it must carry its own leading
         // slash.
         processedhosts.append(page);
      } //while

      return processedhosts;
   } //extractHosts

   /**
    * This method will simply remove the entire host property
    * for the given prefix location.
    */
   protected void removeHost(Properties props, String base) {
      String key = base+".protocol";
      props.remove(key);
      key = base+".machine";
      props.remove(key);
      key = base+".port";
      props.remove(key);
      key = base+".page";
      props.remove(key);
   } //removeHosts

   /**
    * Replaces $(VAULTDIR) with the correct base dirctory.
    * @param input
    * @return the updated string or null if the input is null.
    */
   protected String replacePlaceHolders(String input) {
      // A null input stays null, so callers can pass missing values straight through.
      if (input == null)
         return null;
      // Configurations built from Properties have no base, so placeholders survive unchanged.
      if (base == null)
         return input;

      String updated = input;
      // Every occurrence is replaced. For example, with base "/opt/vault", "$(VAULTDIR)/logs"
      // becomes "/opt/vault/logs".
      int index = updated.indexOf(VAULTDIR);
      while (index != -1) {
         String left = updated.substring(0, index);
         String right = updated.substring(index+VAULTDIR.length());
         updated = left+base+right;
         index = updated.indexOf(VAULTDIR);
      }
      return updated;
   } //replacePlaceHolders

} //Configuration
