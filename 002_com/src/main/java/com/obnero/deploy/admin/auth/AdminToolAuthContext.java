package com.obnero.deploy.admin.auth;

import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.NonPublicAuthContext;
import com.obnero.deploy.ReadableUserList;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.ApplicationTreeModel;
import com.obnero.deploy.admin.app.ApplicationTreeNode;
import com.obnero.deploy.admin.app.VersionTreeNode;
import com.obnero.deploy.admin.server.DDServer;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * DD server-specific implementation of NonPublicAuthContext.
 */
public class AdminToolAuthContext implements NonPublicAuthContext {

	 /**
	  * The no-argument constructor uses the shared Administration instance.
	  */
	 private Administration admintool;

    /*===========================================================================================*/

    private Properties props = null;
    /**
     * Compared by reference in getProperties to tell when the server has changed.
     */
    private DDServer currentServer = null;
    /**
     * Built on first use and kept for the life of this object.
     */
    private File directory = null;

    /**
     * Creates a new AdminToolAuthContext.
     */
    public AdminToolAuthContext() {
       admintool = Administration.getAdministration();
    }

    public AdminToolAuthContext(Administration admintool){
        this.admintool = admintool;
    }
    /**
     * Returns a list of all the bundle names from the current server.
     */
    public List getBundles() {
       ApplicationTreeModel appModel = admintool.getApplicationTreeModel();
       // Every top-level child of the tree must be an ApplicationTreeNode.
       TreeNode root = (TreeNode) appModel.getRoot();
       int appCount = appModel.getChildCount(root);

       ArrayList bundles = new ArrayList(appCount);
       ApplicationTreeNode appNode = null;
       for (int i = 0; i < appCount; i++) {
          appNode = (ApplicationTreeNode) appModel.getChild(root, i);
          bundles.add(appNode.getApplication().getName());
       }
       // Natural String order, so the sort is case-sensitive.
       Collections.sort(bundles);
       return bundles;
    }

    /**
     * Returns a list of all the bundle names using the given class name for authorization.
     */
    public List getBundlesForAuthorization(String className) {
       ArrayList bundles = new ArrayList();
       String bundle = null;
       AccessControl access = null;

       // A null className gives an empty list. Each check goes through getAccessControl, which may
       // load version nodes.
       if (className != null) {
          for (Iterator i = getBundles().iterator();
               i.hasNext();) {
             bundle = (String) i.next();
             access = getAccessControl(bundle);
             if (access != null
              && className.equals(access.getAuthorization())) {
                bundles.add(bundle);
             }
          }
       }
       return bundles;
    }

    /**
     * Returns a list of all the bundle names using the given class name for authentication.
     */
    public List getBundlesForAuthentication(String className) {
       ArrayList bundles = new ArrayList();
       String bundle = null;
       AccessControl access = null;

       if (className != null) {
          for (Iterator i = getBundles().iterator();
               i.hasNext();) {
             bundle = (String) i.next();
             access = getAccessControl(bundle);
             if (access != null
              && className.equals(access.getAuthentication())) {
                bundles.add(bundle);
             }
          }
       }
       return bundles;
    }

    /**
     * Returns a list of all the version names for the given bundle.
     */
    public List getVersions(String bundle) {
       ArrayList versions = new ArrayList();
       ApplicationTreeNode node =
        admintool.getApplicationTreeModel()
        .getApplicationTreeNode(bundle);
       // An unknown bundle gives an empty list, not null.
       if (node != null) {
          for (Iterator i = node.getApplication()
           .listVersions()
           .iterator(); i.hasNext();) {
             versions.add(((Version) i.next()).getName());
          }
          return versions;
       }
       return versions;
    }

    /**
     * Returns a list of the users for the given bundle from the
     * Authentication object for the bundle.
     */
    public List getUsers(String bundle) {
       Authentication authentication = getAuthenticationObject(
        bundle);
       // Returns null for an unknown bundle or for an authentication that cannot list its users.
       if (authentication != null
        && authentication instanceof ReadableUserList) {
          return ((ReadableUserList) authentication).getUsers();
       }
       return null;
    }

    public AuthGroups getGroups(String bundle) {
       AuthGroups groups = null;
       File file = null;
       // Returns null for a null or unknown bundle, or when the data directory cannot be used.
       AccessControl policy = getAccessControl(bundle);
       if (policy == null)
          return null;
       groups = policy.createAuthGroupsInstance();
       if (groups != null && groups.usesDataFile()) {
          try {
             file = new File(getDataFileDirectory(),
              policy.getAuthGroupsFileName());
             groups.setDataFile(file);
          } catch (IOException ioe) {
             return null;
          }
       }
       return groups;
    }

    /**
     * Returns the name of the authorization class used by the given bundle.
     */
    public String getAuthorizationClassName(String bundle) {
       String authorization = null;
       AccessControl ac = getAccessControl(bundle);
       if (ac != null) {
          authorization = ac.getAuthorization();
       }
       return authorization;
    }

    /**
     * Returns the name of the authentication class used by the given bundle.
     */
    public String getAuthenticationClassName(String bundle) {
       String authentication = null;
       AccessControl ac = getAccessControl(bundle);
       if (ac != null) {
          authentication = ac.getAuthentication();
       }
       return authentication;
    }

    /**
     * Returns the value of the specified property on the current server.
     */
    public String getProperty(String key) {
       return getProperties().getProperty(key);
    }

    /**
     * Returns the value of the specified property on the current server.
     */
    public String getProperty(String key, String defaultValue) {
       return getProperties().getProperty(key, defaultValue);
    }

    /**
     * Returns the complete list of properties from the cluster.properties
     * file for the current server. This is used for getting the values
     * of the DDAdmin authentication and auth groups settings, located in
     * cluster.properties rather than in the AccessControl object for a
     * bundle. This method caches the properties and only reads them from
     * the server when the current server changes.
     */
    public Properties getProperties() {
       // The cache refreshes when the current server object changes. A failed download becomes
       // empty Properties, so lookups return null or the default instead of throwing.
       if (props == null
        || currentServer != admintool.getCurrentServer()) {
          currentServer = admintool.getCurrentServer();
          props = admintool.downloadPropertyFile(
           "cluster.properties");
          if (props == null) {
             props = new Properties();
          }
       }
       return props;
    }

    /**
     * Returns an Authorization object for the given bundle.
     */
    public Authorization getAuthorizationObject(String bundle) {
       Authorization authorization = null;
       File file = null;
       AccessControl policy = getAccessControl(bundle);
       if (policy == null)
          return null;
       authorization = policy.createAuthorizationInstance();
       if (authorization != null && authorization.usesDataFile()) {
          try {
             file = new File(getDataFileDirectory(),
              policy.getAuthorizationFileName());
             authorization.setDataFile(file);
          } catch (IOException ioe) {
             return null;
          }
       }
       // Groups may be null here, since getGroups returns null on failure.
       if (authorization != null
        && authorization instanceof GroupAuthorization) {
          ((GroupAuthorization) authorization).setAuthGroups(
           getGroups(bundle));
       }
       return authorization;
    }

    /**
     * Returns an Authentication object for the given bundle.
     */
    public Authentication getAuthenticationObject(String bundle) {
       Authentication authentication = null;
       File file = null;
       AccessControl policy = getAccessControl(bundle);
       if (policy == null)
          return null;
       authentication = policy.createAuthenticationInstance();
       if (authentication != null && authentication.usesDataFile()) {
          try {
             file = new File(getDataFileDirectory(),
              policy.getAuthenticationFileName());
             authentication.setDataFile(file);
          } catch (IOException ioe) {
             return null;
          }
       }
       return authentication;
    }

    /**
     * Returns a new Authentication object for the given class name,
     * rather than using a value from an existing AccessControl object.
     */
    public Authentication getAuthenticationObjectForName(String className) {
       Authentication authentication = null;
       File file = null;
       // The new AccessControl carries only the authentication class name, so its data file name
       // is whatever that object gives by default.
       AccessControl ac = new AccessControl();
       ac.setAuthentication(className);

       authentication = ac.createAuthenticationInstance();
       if (authentication != null && authentication.usesDataFile()) {
          try {
             file = new File(getDataFileDirectory(),
              ac.getAuthenticationFileName());
             authentication.setDataFile(file);
          } catch (IOException ioe) {
             return null;
          }
       }
       return authentication;
    }

    /**
     * Throws an UnsupportedOperationException if called.
     */
    public Object getCurrentUser() {
       throw new UnsupportedOperationException(
        "Not implemented");
    }

    public String getLatestVersion(String bundle) {
       ApplicationTreeNode node =
        admintool.getApplicationTreeModel()
        .getApplicationTreeNode(bundle);
       if (node == null) {
                return null;
        }
       Application app = node.getApplication();
       Vector versions = app.listVersions();
       if (versions == null || versions.isEmpty()) {
          return null;
       }
       // Element 0 of listVersions is returned as the latest.
       Version ver = (Version)versions.elementAt(0);
       if (ver == null) {
                return null;
        }
       return ver.getName();
    }

    /**
     * Returns an AccessControl object for the given bundle.
     * The "DDAdmin" value for bundle returns an access control
     * constructed using the authentication and auth groups
     * properties in the current server's cluster.properties file.
     * All other bundle names return the AccessControl object of
     * that bundle's first version node.
     */
    protected AccessControl getAccessControl(String bundle) {
       if (bundle == null)
          return null;

       AccessControl access = null;
       // Exact, case-sensitive match. Only authentication and auth groups are set for DDAdmin, and
       // both come from cluster.properties.
       if (bundle.equals("DDAdmin")) {
          access = new AccessControl();
          access.setAuthentication(getProperty(
           "deploy.admin.authentication"));
          access.setAuthGroups(getProperty(
           "deploy.admin.authgroups"));
       } else {
          ApplicationTreeModel appModel = admintool.getApplicationTreeModel();
          ApplicationTreeNode appNode =
           appModel.getApplicationTreeNode(bundle);
          // Only the first version node is consulted. A bundle with no versions gives null.
          if (appNode != null && appNode.getChildCount() > 0) {
             VersionTreeNode versionNode =
              (VersionTreeNode) appNode.getChildAt(0);
             if (!versionNode.isLoaded()) {
                // Loading the node has a side effect on the tree. It happens on first access.
                versionNode.loadNode();
             }
             access = versionNode.getVersion()
              .getAccessPolicy();
          }
       }
       return access;
    }

    /**
     * Returns a file object for the location used by the DataFiles
     * for bundles on the DD server being administered.
     */
    protected File getDataFileDirectory() {
       if (directory == null) {
          // A build directory of "deploy" gives "deploy" + separator + "auth".
          directory = new File(admintool.getBuildDirectory()
           + File.separator + "auth");
       }
       return directory;
    }

}
