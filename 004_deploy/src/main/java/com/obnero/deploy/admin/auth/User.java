/*
 * Models a named user with an assigned flag and a list of UserListener callbacks. setName and
 * setAssigned each notify every registered listener through nodeStateChanged, and fireExpandNode
 * asks the listeners to expand this user's node. Equality and hashing go by exact runtime class
 * name plus name, and ordering puts Group instances ahead of other users, then sorts by name.
 */
package com.obnero.deploy.admin.auth;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class User implements Comparable {

    protected String name;
    /**
     * Listeners are called in the order they were added. The constructors run setName before any
     * listener can be registered, so constructing a user notifies no one.
     */
    protected List listeners = new LinkedList();
    protected boolean assigned;

    public User(String name) {
        setName(name);
    }

    public User(String name, boolean assigned) {
        setName(name);
        setAssigned(assigned);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        fireUserChanged();
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
        fireUserChanged();
    }

    public boolean isAssigned() {
        return assigned;
    }

    public int hashCode() {
        // Built from the runtime class name and the name, matching equals, so a User and a Group
        // with the same name usually land in different hash buckets.
        return 7 * getClass().getName().hashCode() + 13 * getName().hashCode();
    }

    public boolean equals(Object other) {
        if (!(other instanceof User)) {
            return false;
        }
        // The class names must match exactly, so a User never equals a Group or another subclass
        // that has the same name.
        if (!other.getClass().getName().equals(getClass().getName())) {
            return false;
        }
        if (!((User) other).getName().equals(getName())) {
            return false;
        }
        return true;
    }

    /**
     * Groups come before non-groups, then names compare lexically; for example, a Group "z"
     * precedes a User "a". A non-User argument throws ClassCastException unless this object is a
     * Group.
     */
    public int compareTo(Object other) {
        if (this instanceof Group && !(other instanceof Group)) {
            return -1;
        }
        else
        if (!(this instanceof Group) && other instanceof Group) {
            return 1;
        }
        else {
            return getName().compareTo(((User)other).getName());
        }
    }

    public void addListener(UserListener l) {
        listeners.add(l);
    }

    public void removeListener(UserListener l) {
        listeners.remove(l);
    }

    protected void fireUserChanged() {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            ((UserListener)iter.next()).nodeStateChanged(this);
        }
    }

    protected void fireExpandNode() {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            ((UserListener)iter.next()).expandNode(this);
        }
    }

    public String toString() {
        return name;
    }

    public interface UserListener {
        public void allChildrenRemoved(Group parent);
        public void childAdded(Group parent, User child);
        public void childRemoved(Group parent, User child);
        public void nodeStateChanged(User user);
        public void expandNode(User user);
    }
}
