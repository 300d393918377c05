package com.obnero.deploy.authorization;

/**
 * A version name as used by the authorization plug-ins, e.g. "2.0.1", "2.0beta" or "4.2.MAX".
 * Versions compare segment by segment (split at '.'); a missing segment counts as "0". Within a
 * segment the leading number decides, a segment without one (such as "MAX" or "*") is above every
 * number, and at an equal number a plain number is above one with a suffix ("2" above "2beta").
 */
public class Version {

  /** The keyword for "every release"; as a stored version it allows any requested version. */
  public static final String ANY_RELEASE = "*";

  protected String name;
  protected String[] segments;

  public Version(String name) {
    this.name = (name == null) ? "" : name.trim();
    segments = this.name.split("\\.");
  }

  /**
   * Tells whether this (requested) version is allowed by a stored version: the stored version is
   * ANY_RELEASE, or this version is the same or older.
   */
  public boolean implies(Version stored) {
    return ANY_RELEASE.equals(stored.name) || compareTo(stored) <= 0;
  }

  /** Less than, equal to or greater than 0 as this version is older, the same or newer. */
  public int compareTo(Version other) {
    int count = Math.max(segments.length, other.segments.length);
    for (int i = 0; i < count; i++) {
      int result = compareSegment(i < segments.length ? segments[i] : "0",
                                  i < other.segments.length ? other.segments[i] : "0");
      if (result != 0)
        return result;
    }
    return 0;
  }

  protected static int compareSegment(String a, String b) {
    a = (a.length() == 0) ? "0" : a;
    b = (b.length() == 0) ? "0" : b;
    int da = digits(a), db = digits(b);
    long na = (da == 0) ? Long.MAX_VALUE : Long.parseLong(a.substring(0, da));
    long nb = (db == 0) ? Long.MAX_VALUE : Long.parseLong(b.substring(0, db));
    if (na != nb)
      return (na < nb) ? -1 : 1;
    String sa = a.substring(da), sb = b.substring(db);
    if (sa.length() == 0 || sb.length() == 0)
      return sb.length() - sa.length();
    return sa.compareToIgnoreCase(sb);
  }

  /** The number of leading digits (at most 18, so the number fits a long). */
  private static int digits(String s) {
    int i = 0;
    while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i)))
      i++;
    return i;
  }

  public String toString() {
    return name;
  }
}
