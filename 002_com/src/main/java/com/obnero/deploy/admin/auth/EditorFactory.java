package com.obnero.deploy.admin.auth;

import com.obnero.deploy.MutableAuthGroups;
import com.obnero.deploy.MutableAuthorization;

import java.awt.Component;

/**
 * Builds the admin tool's editors for the authorization and group plug-ins (the editors'
 * constructors are protected to this package).
 */
public class EditorFactory {

   /** The bundle/user/version editor of a bundle authorization. */
   public static Component createBundleAuthorizationEditor(MutableAuthorization authorization) {
      BundleAuthorizationEditor editor = new BundleAuthorizationEditor();
      editor.setAuthorization(authorization);
      return editor;
   }

   /** The role/user/access editor of the administrators' authorization. */
   public static Component createAdminAuthorizationEditor(MutableAuthorization authorization) {
      AdminAuthorizationEditor editor = new AdminAuthorizationEditor();
      editor.setAuthorization(authorization);
      return editor;
   }

   /** The group table editor of a group list. */
   public static Component createAuthGroupsEditor(MutableAuthGroups groups) {
      return new AuthGroupsTableEditor(new AuthGroupsTableModel(groups));
   }
}
