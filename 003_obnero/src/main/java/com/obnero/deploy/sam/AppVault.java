package com.obnero.deploy.sam;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthContextAware;
import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.admin.auth.AdminAuthentication;
import com.obnero.deploy.common.Requests;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

/***********************************************************************
 * AppVault --
 * AppVault(abstract)
 *    FileAppVault
 *
 * Not thread safe!
 *
 ***********************************************************************/

public abstract class AppVault implements Requests {
   /**
    * Cache of authentication, authorization and AuthGroups objects keyed by class name. One
    * instance per class is shared by every bundle and version that names that class in this vault.
    */
   protected String vault_name;
   protected Hashtable authObjects = new Hashtable();

   /**
    * A single static object shared by every vault. Each admin lookup in getAccessControl
    * overwrites its four class names before returning it.
    */
   protected static AccessControl adminAccessControl =
      new AdminAccessControl();

   /**
    * Created on first use by either getter and then handed to every AuthContextAware object from
    * every vault.
    */
   protected static AuthContext authContext = null;

   /***********************************************************************
    * Creates and returns the appropriate AppVault instance based on
    * the instance name.
    *
    * @param instance_name "file", "standalone"
    ***********************************************************************/

   public final static AppVault getInstance(String instance_name) {
      // Any name other than "standalone" (case ignored) yields a FileAppVault, including "file"
      // and unknown names. A null name throws NullPointerException.
      AppVault app = null;

      if (instance_name.equalsIgnoreCase("file"))
         app = new FileAppVault();
      if (instance_name.equalsIgnoreCase("standalone"))
         app = new StandAloneAppVault();
      else
         app = new FileAppVault(); // default

      return app;
   } //getInstance

   /***********************************************************************
    * Call this method after creating an instance before calling any other
    * methods.
    *
    * @param vault_directory
    ***********************************************************************/

   public abstract void setLocation(String vault_directory)
      throws FileNotFoundException; //setLocation

   /***********************************************************************
    * Will return true if a location has been set.
    *
    ***********************************************************************/

   public abstract boolean isLocationSet();

   /***********************************************************************
    * Will return null if application is not found.
    *
    ***********************************************************************/

   public abstract Application getApplication(String application_name);

  /**
    * This method will create and initialize the ApplicationVersions class
    * and the application.xml file for application_name and will set the
    * created ApplicationVersions class as the "current" version and will
    * update the application.xml fill with the current version number.
    * This method will *not* add the PlatformRevisions, this should be done
    * after this method is called for each PlatformRevisions that is desired.
    * Will not overwrite existing application.
    *
    * @param application_name
    * @param version
    * @param base
    * @return true if saved successfully.
    ***********************************************************************/

   public abstract boolean addApplication(String application_name,
                                          String version,
                                          String base)
      throws FileNotFoundException;
   //addApplication

   /***********************************************************************
    **
    * Will add and Application to the current AppVault.
    * This method will create the storage for the application including
    * the ApplicaitonVersions class and the application.xml file and initialize
    * them with a default setup including defining the "current" version.
    * The PlatformRevisions *will not* be added and should be added after this
    * method is called.
    *
    * @param application
    * @return true if saved successfully.
    ***********************************************************************/

   public abstract boolean addApplication(Application application);

   /***********************************************************************
    * Release the application back to the App Vault so it can be shared
    * with another User.
    *
    * @param application_name
    ***********************************************************************/

   public void releaseApplication(String application_name) {
      // The base vault keeps no per-user hold on applications, so there is nothing to release
      // here.
      return;
   } //releaseApplication

   /***********************************************************************
    * Release the application back to the App Vault so it can be shared
    * with another User.
    *
    * @param application
    ***********************************************************************/

   public void releaseApplication(Application application) {
      // Goes through the name form, so a subclass overriding only that form covers both. A null
      // application throws NullPointerException.
      releaseApplication(application.getName());
   } //releaseApplication

   /***********************************************************************
    * Delete the application.
    *
    * @param application_name
    ***********************************************************************/

   public abstract boolean deleteApplication(String application_name);

   public abstract int countApplications();

   /***********************************************************************
    * Delete the version.
    *
    * @param application_name
    * @param fromVersion
    ***********************************************************************/

   public abstract boolean deleteVersion(String application_name,
                                         String fromVersion);

  /***********************************************************************
    * Deletes the resource directory for the supplied platfom from the
    * specified version of the application and then updates the application
    * for the removal of the resourece directory from the version.
    *
    * @param application_name
    * @param version
    * @param platform
    ***********************************************************************/

   public abstract boolean deleteJRE(String application_name, String version,
                                     String platform);

   public abstract String[] listApplications();


   public abstract String[] listBundles();

   public String getVaultType() {
      return vault_name; //getVaultType
   }

   /***********************************************************************
    * Will create the platform.xml file.
    *
    * @param xml_from_ant
    * @param overwrite
    ***********************************************************************/

   public abstract boolean createPlatformXMLFile(File xml_from_ant,
                                                 boolean overwrite);

   /***********************************************************************
    * Will create the applications.xml.
    *
    * @param xml_from_ant
    * @param overwrite
    ***********************************************************************/

   public abstract boolean createApplicationsFile(File xml_from_ant,
                                                  boolean overwrite);

   /***********************************************************************
    * Will create the application versions file for the specified
    * application. The file will be created from the file
    * provided.
    *
    * @param application
    * @param xml_from_ant
    * @param overwrite
    ***********************************************************************/

   public abstract boolean createApplicationVersionsFile(Application application,
                                                         File xml_from_ant,
                                                         boolean overwrite);

   /***********************************************************************
    * The following will return various file/directories used by the
    * AppVault implementation. Return will be null if the method can't
    * determine an absolute file/directory for the given value
    ***********************************************************************/

   public abstract File getServerTempDir();

   public abstract File getServerCheckpointDir();

   public abstract File getServerEtcDir();

   public abstract File getVaultBaseDir();

   public abstract File getApplicationBaseDir(String app_name);

   public abstract File getVersionBaseDir(String app_name, String version);

   public abstract String getLatestVersion(String app_name);

   public abstract String getLatestAuthorizedVersion(String app_name,
                                                     String auth_info);

   public abstract File getPlatformXML();

   public abstract Platforms getPlatforms();

   public abstract File getVersionXML(String app_name, String version);

   public abstract File getLicenseFile(String application_name, String version);

   public abstract File getApplicationFile(String app_name, String version,
                                           String platform, String file_name);
                                              /* return the file specified
                                               * in the Platformxml file */

   public abstract File getAbsoluteFile(String file_name);


   /***********************************************************************
    * The following method's are used internally to the Vault but are
    * also required by the Requests Interface
    ***********************************************************************/

   /***********************************************************************
    * Is used by the admin personality to set the server urls.
    *
    * @param host_properties
    ***********************************************************************/

   public abstract void setServers(Properties host_properties);

   /***********************************************************************
    * Is used by the admin personality to show the server urls.
    *
    ***********************************************************************/

   public abstract String listServers();

   /***********************************************************************
    * Is used by the admin personality to set the cluster urls.
    *
    * @param host_properties
    ***********************************************************************/

   public abstract void setClusterServers(Properties host_properties);

   /***********************************************************************
    * Is used by the admin personality to show the cluster urls.
    *
    ***********************************************************************/

   public abstract String listClusterServers();

   /***********************************************************************
    * Is used by the admin personality to set the other urls.
    *
    * @param host_properties
    ***********************************************************************/

   public abstract void setOtherServers(Properties host_properties);

   /***********************************************************************
    * Is used by the admin personality to show the other urls.
    *
    ***********************************************************************/

   public abstract String listOtherServers();

   /***********************************************************************
    * Is used by the admin personality to update the listings on the main
    * admin page. The current installers list is used to select the servlet
    * that will be the default in install directories.
    *
    ***********************************************************************/

   public abstract File getInstaller(int client_type);

   public abstract File getInstaller(String filename);

   /***********************************************************************
    * Is used by the admin personality to update the listings on the main
    * admin page. The current launchers list is used to build the installation
    * url and to select the default jrmi url.
    *
    ***********************************************************************/

   public abstract File getLauncher(int client_type);

   public abstract File getLauncher(String filename);

  /**
    * Returns a file handle to a zip of the contents of the resource directory.
    * This method will create and maintain a cache of existing zip files so it
    * can reuse if already created and will create a new zip file if necessary
    * when one is requested.
    * This method will return null if all necessary resource files can't be
    * found or a zip file can't be created for the request.
    *
    * @param application
    * @param version
    * @param platform
    * @return A file complete with path name.
    */

   public abstract File getJREZip(String application, String version,
                                  String platform);

  /**
    * Creates a ZIP file containing the resource directory contents that
    * correspond to the supplied application, version, and platform.
    * This method will return null if all necessary resource files can't be
    * found or a zip file can't be created for the request.
    *
    * @param  application the name of the bundle that the resource directory
    * belongs to.
    * @param  version the version of the specified bundle.
    * @param  platform  the platform that the resource should be from.
    * @return the zip file which contains the requested resource platform.
    * <code>null</code> is returned if the requested zip can't be created
    * for some reason.
    */

   public abstract File prebuildJRE(String application, String version,
                                    String platform);

   public abstract File getJREBaseDirectory(String application, String version,
                                            String platform, boolean makeZip);

   public abstract PlatformJRE getPlatformJRE(String application, String version,
                                              String platform);

   /**
    * Returns the cached authentication object for the bundle version's access policy. Any failure
    * to resolve it is reported as IllegalArgumentException rather than a null return.
    */
   public Authentication getAuthenticationObject(String application_name,
                                                 String version) {
      AccessControl access_control = getAccessControl(application_name, version);

      if (access_control == null)
         throw new IllegalArgumentException("Internal Error, AccessControl object for "
                                            +application_name+" "+version
                                            +" is null");

      // A null result covers an empty class name, a class that can't be found, and a class that
      // can't be instantiated.
      Object auth_obj = getAuthObject(access_control.getAuthentication());

      if (auth_obj == null)
         throw new IllegalArgumentException("Authentication class for "
                                            +application_name+", version "
                                            +version+" is null");
      if (!(auth_obj instanceof Authentication))
         throw new IllegalArgumentException("Authentication class for "
                                            +application_name+" "
                                            +version+" does not implement "
                                            +"the com.obnero.deploy.Authentication"
                                            +" interface\n"
                                            +"The invalid class name was '"
                                            +access_control.getAuthentication()
                                            +"'");
      // The wrapper is built fresh on each call around the shared cached instance. Only the admin
      // bundles reach this, because only getAccessControl hands out AdminAccessControl.
      if (access_control instanceof AdminAccessControl) // admin override
         auth_obj = new AdminAuthentication((Authentication)auth_obj);

      // The context is injected again on every call, because the object comes from the cache and
      // may have been handed out before.
      if (auth_obj instanceof AuthContextAware) {
         if (authContext == null)
            authContext = new SamAuthContext(Servlet.getUniqueInstance());
         ((AuthContextAware)auth_obj).setAuthContext(authContext);
      }

      return (Authentication)auth_obj;
   } //getAuthenticationObject

   /**
    * Unknown bundles or versions still throw from getAccessControl. Null comes back only when the
    * version's access policy is null.
    */
   public String getAuthenticationFileName(String application_name,
                                           String version) {
      AccessControl access_control = getAccessControl(application_name, version);

      if (access_control == null)
         return null;

      return access_control.getAuthenticationFileName();
   } //getAuthenticationFileName

   /**
    * Same resolution rules as getAuthenticationObject, with no admin wrapper. AuthGroups is
    * resolved only for group-based authorization.
    */
   public Authorization getAuthorizationObject(String application_name,
                                               String version) {
      AccessControl access_control = getAccessControl(application_name, version);

      if (access_control == null) {
         String msg = "Internal Error, AccessControl object for "
                      +application_name+" "+version+" is null";
         throw new IllegalArgumentException(msg);
      }

      Object tmp_auth = getAuthObject(access_control.getAuthorization());

      if (tmp_auth == null) {
         String msg = "Authorization class for "+application_name+", version "
                      +version+" is null";
         throw new IllegalArgumentException(msg);
      }

      if (!(tmp_auth instanceof Authorization)) {
         String msg = "Authorization class for "+application_name+" " +version
                      +" does not implement the "
                      +"com.obnero.deploy.Authorization"
                      +" interface\n"
                      +"The invalid class name was '"
                      + access_control.getAuthorization()
                      +"'";
         throw new IllegalArgumentException(msg);
      }

      // A group authorizer needs its AuthGroups set before use. Because both objects are cached
      // per class name, this call rebinds the shared authorizer on every request.
      if (tmp_auth instanceof GroupAuthorization) {
         Object tmp_group = getAuthObject(access_control.getAuthGroups());

         if (tmp_group == null) {
            String msg = "AuthGroups class for "+application_name+", version "
                         +version+" is null";
            throw new IllegalArgumentException(msg);
         }

         if (!(tmp_group instanceof AuthGroups)) {
            String msg = "AuthGroups class for "+application_name+" " +version
                         +" does not implement the "
                         +"com.obnero.deploy.AuthGroups"
                         +" interface\n"
                         +"The invalid class name was '"
                         + access_control.getAuthGroups()
                         +"'";
            throw new IllegalArgumentException(msg);
         }

         ((GroupAuthorization)tmp_auth).setAuthGroups((AuthGroups)tmp_group);
      }

      if (tmp_auth instanceof AuthContextAware) {
         if (authContext == null)
            authContext = new SamAuthContext(Servlet.getUniqueInstance());
         ((AuthContextAware)tmp_auth).setAuthContext(authContext);
      }

      return (Authorization)tmp_auth;
   } //getAuthorizationObject

   /**
    * The bundle names "DDAdmin" and "DDSDK" (case ignored) get the shared admin policy built from
    * server properties. Every other name must exist in this vault with the given version. A null
    * name throws NullPointerException.
    */
   private AccessControl getAccessControl(String application_name,
                                          String version) {
      AccessControl accessControl;

      if (application_name.equalsIgnoreCase("DDAdmin")
          || application_name.equalsIgnoreCase("DDSDK")) {
         String authentication =
            Servlet.properties.getProperty("deploy.admin.authentication",
                                           "com.obnero.deploy.admin.auth.AdminAuthentication");
         String authorization =
            Servlet.properties.getProperty("deploy.admin.authorization",
                                           "com.obnero.deploy.admin.auth.AdminAuthorization");
         String clientAuthentication =
            Servlet.properties.getProperty("deploy.admin.clientauthentication",
                                           "com.obnero.deploy.authentication.ClientUsernamePassword");
         String authGroups =
            Servlet.properties.getProperty("deploy.admin.authgroups",
                                           "com.obnero.deploy.authentication.SimpleAuthGroups");

         // make sure the client hasn't modified these properties. Can only set values that
         // are not secure (like the type of ssl certificate on the client)

         if (!authorization.equals("com.obnero.deploy.admin.auth.AdminAuthorization") &&
             !authorization.equals("com.obnero.deploy.authorization.AuthorizeAll"))
            authorization = "com.obnero.deploy.admin.auth.AdminAuthorization";
         // Client authentication is held to the same two-class allow list, with any other value
         // replaced by the username/password client. The authentication and AuthGroups class names
         // are used as configured.
         if (!clientAuthentication.equals("com.obnero.deploy.authentication.ClientUsernamePassword") &&
             !clientAuthentication.equals("com.obnero.deploy.authentication.ClientAuthenticateAll"))
            clientAuthentication = "com.obnero.deploy.authentication.ClientUsernamePassword";

         // The values are written on every call, so a change to Servlet.properties takes effect on
         // the next lookup.
         adminAccessControl.setAuthentication(authentication);
         adminAccessControl.setAuthorization(authorization);
         adminAccessControl.setClientAuthentication(clientAuthentication);
         adminAccessControl.setAuthGroups(authGroups);
         accessControl = adminAccessControl;
      }
      else {
         // Throws rather than returning null, so callers checking for a null AccessControl only
         // see the case where the version has no access policy.
         Application app = getApplication(application_name);

         if (app == null)
            throw new IllegalArgumentException("Unable to access access control data for bundle "
                                               +application_name);

         Version v = app.getVersion(version);

         if (v == null)
            throw new IllegalArgumentException("Unable to access access control data for "
                                               +" version "+version
                                               +" of "+application_name);

         accessControl = v.getAccessPolicy();
      }

      return accessControl;
   }

   /**
    * Both file name getters share getAccessControl's exceptions for unknown bundles and versions,
    * and return null only for a missing policy.
    */
   public String getAuthorizationFileName(String application_name,
                                          String version) {
      AccessControl a = getAccessControl(application_name, version);
      if (a == null)
         return null;
      return a.getAuthorizationFileName();
   }

   public String getAuthGroupsFileName(String application_name,
                                       String version) {
      AccessControl a = getAccessControl(application_name, version);
      if (a == null)
         return null;
      return a.getAuthGroupsFileName();
   }

   /**
    * configuration of Authorisation/Authentication etc
    */
   private Object getAuthObject(String class_name) {
      // An empty or null class name means "not configured". Callers turn that into an
      // IllegalArgumentException.
      if (class_name == null || class_name.length() == 0)
         return null;

      // The cache key is the exact class name string, so names that differ only in case or
      // whitespace produce separate instances.
      Object auth_object = authObjects.get(class_name);

      if (auth_object == null) {
         Class c = null;

         try {
            // Loads the class through Class.forName, so it must be visible to this class's loader.
            c = Class.forName(class_name);
         }
         catch (ClassNotFoundException xnfe) {
            return null;
	 }

         try {
            // Needs an accessible no-argument constructor. Any failure returns null without
            // caching, so the load is retried on the next call.
            auth_object = c.newInstance();
         }
         catch (IllegalAccessException iae) {
            return null;
         }
         catch (InstantiationException ie) {
            return null;
         }

         // Only successfully created objects are cached.
         if (auth_object != null) {
            authObjects.put(class_name, auth_object);
         }
      }

      return auth_object;

   } //getAuthObject

} //AppVault
