package com.obnero.deploy.common.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Copy-on-write list of listeners, used through its static methods only:
 * <code>list = JCListenerList.add(list, l)</code>. A null list is an empty list, and an
 * enumeration stays valid while listeners are added or removed.
 */
public class JCListenerList implements Serializable
{
    protected final Object[] listeners;

    protected JCListenerList(Object[] l)
    {
        listeners = l;
    }

    /** @return a list holding the listeners of list plus l (l is not added twice). */
    public static JCListenerList add(JCListenerList list, Object l)
    {
        if (l == null)
            return list;
        Object[] old = (list == null) ? new Object[0] : list.listeners;
        for (int i = 0; i < old.length; i++)
            if (old[i] == l)
                return list;
        Object[] n = new Object[old.length + 1];
        System.arraycopy(old, 0, n, 0, old.length);
        n[old.length] = l;
        return new JCListenerList(n);
    }

    /** @return a list holding the listeners of list without l, or null if none are left. */
    public static JCListenerList remove(JCListenerList list, Object l)
    {
        if (list == null)
            return null;
        Vector v = new Vector();
        for (int i = 0; i < list.listeners.length; i++)
            if (list.listeners[i] != l)
                v.addElement(list.listeners[i]);
        return v.isEmpty() ? null : new JCListenerList(v.toArray());
    }

    /** @return the listeners of list in the order they were added. */
    public static Enumeration elements(JCListenerList list)
    {
        Vector v = new Vector();
        if (list != null)
            for (int i = 0; i < list.listeners.length; i++)
                v.addElement(list.listeners[i]);
        return v.elements();
    }
}
