package com.obnero.deploy.common.roles;

/**
 * An administrator role, checked by a RoleAuthorization. A role may name the user who wants it;
 * an authorization row grants it when the row holds the role's class and an access value the
 * role accepts.
 */
public abstract class Role
{
  protected String username;

  protected Role(String username)
  {
    this.username = username;
  }

  /** The user who wants the role, or null. */
  public String getUsername()
  {
    return username;
  }

  /** Tells whether a row's access value grants this role. */
  public abstract boolean isGrantedBy(String access);
}
