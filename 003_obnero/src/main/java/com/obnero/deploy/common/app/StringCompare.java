/*
 * Wraps a string so it can be ordered through SortInterface against another StringCompare, a plain
 * String or an AppFile's name, in rising or falling order.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.util.SortInterface;

class StringCompare implements SortInterface
{
    protected String source = null;

    StringCompare(String src) {
        source = src;
    }

    public int compareTo(Object obj, boolean increasing) {
        // A null argument counts as equal.
        if (obj == null)
            return 0;

        String c = null;
        if (obj instanceof StringCompare) {
            c = ((StringCompare)obj).source;
        } else if (obj instanceof String) {
            c = (String)obj;
        } else if (obj instanceof AppFile) {
            c = ((AppFile)obj).getName();
        }

        // Uses String.compareTo. For source "a" against "b", increasing gives a negative result
        // and decreasing flips it to positive.
        if (increasing)
            return source.compareTo(c);

        return source.compareTo(c) * -1;
    }
}
