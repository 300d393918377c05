package org.solratia.process;

import java.security.Permission;

/**
 * The ProcessSecurityManager for VMs with permission checks (1.2 and later):
 * every permission is allowed, so installing it restricts no code; only
 * System.exit of a process is turned aside (see checkExit).
 */
public class ProcessSecurityManager12 extends ProcessSecurityManager {

  public void checkPermission(Permission perm) {
  }

  public void checkPermission(Permission perm, Object context) {
  }
}
