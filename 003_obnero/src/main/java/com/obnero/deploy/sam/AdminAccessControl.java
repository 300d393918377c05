package com.obnero.deploy.sam;

import com.obnero.deploy.common.app.AccessControl;

/** Access control set up with the admin authentication and authorization classes.
 */
public class AdminAccessControl extends AccessControl
{
  /** Create an AccessControl object for admin access */
  public AdminAccessControl() {
    super();
    // Collaborators are given by fully qualified class name, so renaming those classes must be
    // matched here.
    setClientAuthentication("com.obnero.deploy.authentication.ClientUsernamePassword");
    setAuthentication("com.obnero.deploy.admin.auth.AdminAuthentication");
    setAuthorization("com.obnero.deploy.admin.auth.AdminAuthorization");
    setAuthGroups("com.obnero.deploy.authentication.SimpleAuthGroups");
    setAllowCache(false);
  }
} // AdminAccessControl
