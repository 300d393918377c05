// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package netscape.security;

/**
 * Stand-in for the Netscape browser's PrivilegeManager (outside library, not served by any
 * registry): only the member this project calls. Outside a Netscape JVM there are no privileges
 * to ask for, so this does nothing.
 */
public class PrivilegeManager {

    public static void enablePrivilege(String target) {
    }
}
