// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package netscape.security;

/**
 * Stand-in for the Netscape browser's ForbiddenTargetException (outside library, not served by any
 * registry): an unchecked exception, as callers catch it around calls that do not declare it.
 */
public class ForbiddenTargetException extends SecurityException {
}
