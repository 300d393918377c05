package com.obnero.deploy.sam.admin;

import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.common.connection.HttpConnection;
import com.obnero.deploy.common.roles.BundleAdminRole;
import com.obnero.deploy.common.roles.Role;
import com.obnero.deploy.common.roles.RoleAuthorization;
import com.obnero.deploy.common.roles.ServerAdminRole;
import com.obnero.deploy.sam.AppVault;
import com.obnero.deploy.sam.servlet.AuthInfo;
import com.obnero.deploy.sam.servlet.Servlet;

import java.util.Vector;

/**
 * Helpers for the admin page header: whether the server can be reached, login checks and the
 * version label.
 */
public class PageHeader {


  /**
   * Checks whether the deploy servlet is embedded or can be reached
   * at the given location.
   */
  public boolean touchServer( String proto, String server, int port, String servlet ) {

    // check if the servlet is embedded inside DD
    if ( Servlet.getUniqueInstance() != null )
      return true;

    // Assuming the path matches the format: /contextPath/admin/xxx - replace "admin" with
    // "deploy" to set up the correct servlet for testing.
    String deploy_servlet =
            servlet.substring( 0, servlet.indexOf( "admin" )) + "deploy";
    String serv_url = proto + "://" + server + ":" + port + deploy_servlet;
    HttpConnection conn = new HttpConnection();
    conn.setServer(serv_url);
    conn.setCommand("SERVERS");
    conn.executeTextCommand();
    // Only whether the SERVERS command connected is reported; its reply is not read.
    return conn.isConnected();

  }  // end of touchServer method


  /**
   *  Confirm that the authentication information provided/cookie is valid.
   *
   */
  public boolean isAuthorized(String cookie)
  {
    // With no role names, only the server admin role is checked.
    return isAuthorized(null, cookie);
  }

  public boolean isAuthorized(String[] current_roles, String cookie) {
    if (cookie == null)
      return false;

    // the cookies should always be in the format of "userid:passwd"
    String app_name = "DDAdmin";
    String app_version = "";
    Servlet servlet = Servlet.getUniqueInstance();
    if (servlet == null)
      return false;
    AppVault vault = servlet.getVault();

    // Confirm that the authentication header is OK
    String user_pw = cookie;
    // Accepts the value with or without the HTTP Basic prefix.
    if (user_pw.startsWith("Basic "))
      user_pw = user_pw.substring("Basic ".length());
    String decoded = AuthInfo.decodeUser(user_pw);
    Authentication authenticate = vault.getAuthenticationObject(app_name, app_version);
    if (!authenticate.isAuthentic(decoded))
      return false;    // wrong password

    // Now check that the user has one or more roles that will pass
    // the authorization check
    String user_name = decoded.substring(0, decoded.indexOf(":"));
    RoleAuthorization authorize = (RoleAuthorization) vault.getAuthorizationObject(app_name, app_version);
    Role[] roles_check = getRoles(current_roles);

    int is_auth = authorize.isRoleAuthorized(user_name, roles_check);
    // Only a result of exactly 1 counts as authorized.
    return (is_auth == Authorization.AUTHORIZED);

  }  // end of isAuthorized method

  /**
   * Names starting with "Bundle" become bundle admin roles. Each uses the text after the first
   * colon as the bundle, or "any" when there is no colon. Null and other names are skipped. When
   * nothing matches, a single server admin role is used, so the array is never empty.
   */
  protected Role[] getRoles(String[] current_roles) {
    // Get the roles to check their role. May be several of these:
    //    <cookie>:ServerAdmin - always use a ServerAdminRole when ServerAdmin here
    //    <cookie>:BundleAdmin:doc2html - for BundleAdmin on bid:doc2html
    //    <cookie>:BundleAdmin - for BundleAdmin on any bundle (no bundle given
    //                           to constructor)
    Vector role_list = new Vector();
    for (int i = 0; current_roles != null && i < current_roles.length; i++) {
      if (current_roles[i] != null
          && !current_roles[i].equals("Admin")
          && current_roles[i].startsWith("Bundle")) {
        String bundle = "any";
        if (current_roles[i].indexOf(":") != -1)
          bundle = current_roles[i].substring(current_roles[i].indexOf(":") + 1);
        role_list.addElement(new BundleAdminRole(bundle));
      }
    }
    // with no bundle roles, check for the server admin role instead
    if (role_list.size() == 0)
      role_list.addElement(new ServerAdminRole());

    // convert the vector of roles to an array
    Role roles_check[] = new Role[role_list.size()];
    for (int i = 0; i < role_list.size(); i++)
      roles_check[i] = (Role) role_list.elementAt(i);

    return roles_check;
  }

  /**
   * Generates a simple String to print out the version of DD.
   */
  public String getDDVersion() {

    // Trimmed to major.minor: "2.6.0" gives "2.6", "2.6b" gives "2.6" and "2" stays "2".
    String version = "2.6.0";
    int dot_one = version.indexOf(".");

    // if there was no dot, there's nothing you can do
    if (dot_one == -1)
      return version;

    // find next dot, if there is one
    int dot_two = version.indexOf(".", dot_one + 1);
    if (dot_two != -1)  // found one, so return now
      return version.substring(0, dot_two);

    // Didn't find a second dot.  Search for either a non-digit or
    // end of string.  If no non-digit found, that is end of string
    // as well, which is just what you want.
    for (int i = dot_one + 1; i < version.length(); i++) {
      if (!Character.isDigit(version.charAt(i)))
        return version.substring(0, i);
    }

    // if you get past the loop without finding characters,
    // the string is just digits.
    return version;

  }  // end of getDDVersion method


}  // end of PageHeader class
