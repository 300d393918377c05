package com.obnero.deploy.common.roles;

/**
 * The administrator of the whole server; a row of this role grants every other role too.
 */
public class ServerAdminRole extends Role
{
  public ServerAdminRole()
  {
    super(null);
  }

  public ServerAdminRole(String username)
  {
    super(username);
  }

  public boolean isGrantedBy(String access)
  {
    return true;
  }
}
