// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.klg.jclass.util;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Stand-in for the JClass JCListenerList (outside library, not served by any registry): only the
 * members this project calls. A list is never changed once made: add and remove return a new list,
 * so a caller may walk the elements while listeners come and go. A null list is the empty list.
 */
public class JCListenerList {

    private final Object[] items;

    private JCListenerList(Object[] items) {
        this.items = items;
    }

    /** Returns a list holding the listeners of the given list (which may be null) and then l. */
    public static JCListenerList add(JCListenerList list, Object l) {
        Object[] old = list == null ? new Object[0] : list.items;
        Object[] items = java.util.Arrays.copyOf(old, old.length + 1);
        items[old.length] = l;
        return new JCListenerList(items);
    }

    /** Returns the list without the first occurrence of l; null when nothing is left. */
    public static JCListenerList remove(JCListenerList list, Object l) {
        if (list == null)
            return null;
        for (int i = 0; i < list.items.length; i++) {
            if (list.items[i] == l) {
                Object[] items = new Object[list.items.length - 1];
                System.arraycopy(list.items, 0, items, 0, i);
                System.arraycopy(list.items, i + 1, items, i, items.length - i);
                return items.length == 0 ? null : new JCListenerList(items);
            }
        }
        return list;
    }

    /** Returns the listeners of the list; an empty enumeration for null. */
    public static Enumeration elements(JCListenerList list) {
        return list == null ? Collections.emptyEnumeration()
                : Collections.enumeration(java.util.Arrays.asList(list.items));
    }
}
