/*
 * Extends group authorization with role checks for a single role, or for a user against an array
 * of roles, each returning an int.
 */
package com.obnero.deploy.common.roles;

import com.obnero.deploy.GroupAuthorization;

public interface RoleAuthorization extends GroupAuthorization
{
  public int isRoleAuthorized(Role aRole);
  public int isRoleAuthorized(String aUsername, Role aRole[]);
}
