/*
 * Sets up the shared authorization editor for the admin tool itself. It offers two contexts, a
 * bundle admin role and a server admin role, and pairs each one's label with its role class name.
 * The role classes are looked up through classForName on first use and then kept in static fields.
 * When a context is chosen, getAccessDefaults supplies the access values it can offer.
 * reloadUserList loads users and groups for the "DDAdmin" entry before the inherited reload runs.
 */
package com.obnero.deploy.admin.auth;

import com.obnero.deploy.admin.CommonIcons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The AdminAuthorizationEditor is an authorization editor for the DDTool itself.
 */
public class AdminAuthorizationEditor extends GenericAuthorizationEditor {

   /*==================================================================================*/

   /*========================================================================
   * Class initialization.
   *========================================================================*/
  static Class bundleAdminRoleClass;
  /**
   * Both role class fields start null and are filled by whichever of the constructor or
   * getAccessDefaults needs them first; once set, every instance shares them.
   */
  static Class serverAdminRoleClass;

   /*==================================================================================*/



   /*========================================================================
   * Construction.
   *========================================================================*/

   /**
    * Creates a new AdminAuthorizationEditor.
    */
   protected AdminAuthorizationEditor() {
      super();
      setContextHeader(li.getString("Auth Editor Admin Context Header"));
      setUsersHeader(li.getString("Auth Editor Admin Users Header"));
      setAccessHeader(li.getString("Auth Editor Admin Access Header"));
      // These selection modes let several access values and several users be picked at once.
      accessList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      userTree.getSelectionModel().setSelectionMode(
       TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      setContextIcon(CommonIcons.role);
      ArrayList contexts = new ArrayList(2);
      // Each pair holds a localized label and the role's fully qualified class name, and
      // getAccessDefaults matches contexts against that class name.
      contexts.add(new TextValuePair(
       li.getString("Auth Editor Admin BundleAdmin"),
       ((bundleAdminRoleClass == null)
        ? (bundleAdminRoleClass = classForName(
        "com.obnero.deploy.common.roles.BundleAdminRole"))
        : bundleAdminRoleClass)
        .getName()));
      contexts.add(new TextValuePair(
       li.getString("Auth Editor Admin ServerAdmin"),
       ((serverAdminRoleClass == null)
        ? (serverAdminRoleClass = classForName(
        "com.obnero.deploy.common.roles.ServerAdminRole"))
        : serverAdminRoleClass)
        .getName()));
      setContextDefaults(contexts);
   }

   /**
    * Returns a List of default access values for the specified
    * selected context: the lower-cased bundle names for the
    * bundle admin role, "Access" for the server admin role.
    */
   public List getAccessDefaults(Object context) {
      ArrayList defaults = new ArrayList();
      // Matching is an exact string comparison of the context's toString() with the role class
      // name, so any other context gets an empty list.
      if (context.toString().equals(
       ((bundleAdminRoleClass == null)
        ? (bundleAdminRoleClass = classForName(
        "com.obnero.deploy.common.roles.BundleAdminRole"))
        : bundleAdminRoleClass)
        .getName())) {
         ArrayList bundles = new ArrayList();
         // With no auth context, the bundle role also gets an empty list. Names are lower-cased,
         // so a bundle named "Payroll" becomes the default "payroll".
         if (authContext != null) {
            for (Iterator i = authContext.getBundles().iterator();
                 i.hasNext();) {
               bundles.add(i.next().toString().toLowerCase());
            }
            defaults = bundles;
         }
      } else if (context.toString().equals(
       ((serverAdminRoleClass == null)
        ? (serverAdminRoleClass = classForName(
        "com.obnero.deploy.common.roles.ServerAdminRole"))
        : serverAdminRoleClass)
        .getName())) {
         defaults.add("Access");
      }
      return defaults;
   }

   /**
    * Reload the user tree with the current authorization's
    * user list.
    */
   public void reloadUserList() {
      // Users and groups are set before super.reloadUserList() so that the inherited reload sees
      // them. With no auth context, only the inherited reload runs.
      if (authContext != null) {
         setUsers(authContext.getUsers("DDAdmin"));
         setAuthGroups(authContext.getGroups("DDAdmin"));
      }
      super.reloadUserList();
   }


   /*==================================================================================*/



   /*======================================================================
   * Class lookup.
   *======================================================================*/

   static Class classForName(String className) {
      // A missing role class is rethrown as NoClassDefFoundError, which is an Error, so callers
      // need no checked-exception handling and the failure shows up on first use.
      Class c;
      try {
         c = Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
      return c;
   }

}
