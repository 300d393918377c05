package com.obnero.deploy.admin.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Keeps one shared object per name, with users and groups in separate tables, so one name may
 * exist once as a user and once as a group. The root group is held apart and is never put in the
 * groups table.
 */
public class UserModel {

    protected Hashtable users;
    protected Hashtable groups;
    protected Group root;

    public final static String ROOT = "Root";

    protected boolean addAllUsersToRoot = false;

    public UserModel() {
        users = new Hashtable();
        groups = new Hashtable();
        root = new Group(ROOT);
    }

    public Group getRoot() {
        return root;
    }

    public void add(User userOrGroup) {
        add(userOrGroup, null);
    }

    public void add(User userOrGroup, Group group) {
        if (userOrGroup == null) {
            return;
        }

        // A stored object with this name takes the argument's place, so later calls act on the
        // shared instance.
        User userObj = getUserObject(userOrGroup, true);

        // The group is interned as well, so an unknown group is stored and put under root.
        if (group != null) {
            // add the usersObj to the group
            ((Group)getUserObject(group, true)).add(userObj);
        }
    }

    public void setAssigned(User userOrGroup, boolean assigned) {
        if (userOrGroup == null) {
            return;
        }

        User userObj = getUserObject(userOrGroup);

        if (userObj != null) {
            userObj.setAssigned(assigned);
        }
    }

    // remove this user/group from the user model entirely
    public void remove(User userOrGroup) {
        if (userOrGroup == null) {
            return;
        }

        // remove this user/group from any groups it is a member of
        for (Iterator it = getGroups().iterator(); it.hasNext(); ) {
            ((Group)it.next()).remove(userOrGroup);
        }

        // remove this group object from the groups hash
        if (userOrGroup instanceof Group) {
            groups.remove(userOrGroup.getName());
            // The group leaves the table first, so its members no longer count as grouped and are
            // dropped when no other group holds them.
            cleanUpUsers();
        } else {
            // remove this user object from the users hash
            users.remove(userOrGroup.getName());
        }

        // remove this user/group from the root group
        root.remove(userOrGroup);
    }

    // remove a user/group from a group
    // users that are no longer part of any group are then removed from the
    // global user model, unless addAllUsersToRoot is true
    public void remove(User userOrGroup, Group group) {
        if (userOrGroup == null) {
            return;
        }

        if (group == null || group == root) {
            remove(userOrGroup);
        }

        group = (Group)getUserObject(group);

        if (group != null) {
            group.remove(userOrGroup);
            cleanUpUsers();
        }
    }

    public Collection getGroups() {
        return groups.values();
    }

    public Collection getUsers() {
        return users.values();
    }

    /**
     * Returns null when no user of that name is stored; the probe object is never stored.
     */
    public User lookupUserObject(String name) {
        return getUserObject(new User(name), false);
    }

    public Group lookupGroupObject(String name) {
        return (Group)getUserObject(new Group(name), false);
    }

    // if false, users that are no longer in any group are removed
    // from the global list of all users.
    public void setAddAllUsersToRoot(boolean add) {
        // Only affects later additions and clean-ups; users already stored are not moved into
        // root.
        addAllUsersToRoot = add;
    }

    // returns the stored object with the same name as 'search'. if none is stored
    // and 'add' is true, 'search' itself is stored (and added to the root group if
    // it is a group or addAllUsersToRoot is set).
    protected User getUserObject(User search, boolean add) {
        if (search == null) {
            return null;
        }

        Hashtable lookupTable = users;
        if (search instanceof Group) {
            lookupTable = groups;
        }

        User userObj = (User)lookupTable.get(search.getName());
        if (userObj == null && add) {
            userObj = search;
            lookupTable.put(search.getName(), search);
            if (search instanceof Group || addAllUsersToRoot) {
                root.add(search);
            }
        }

        return userObj;
    }

    protected User getUserObject(User search) {
        return getUserObject(search, false);
    }

    // removes all user objects that aren't in a group anymore, unless
    // addAllUsersToRoot is set to true.
    protected void cleanUpUsers() {
        // Works on a copy of the user values, because removeAll on the live values view would
        // delete entries from the table itself. Membership is matched by equals, that is by class
        // and name.
        if (addAllUsersToRoot) {
            return;
        }

        // make a list of all the users objects
        ArrayList usersToRemove = new ArrayList(this.getUsers());

        // go through all the groups and remove each group's members from 'usersToRemove'
        // so that only users not in any groups are left in the list.
        for (Iterator git = this.getGroups().iterator(); git.hasNext(); ) {
            Group g = (Group)git.next();
            usersToRemove.removeAll(g.getMembers());
        }

        User u = null;
        // now remove the users still in 'usersToRemove' from the users hashtable since
        // they are no longer in any groups
        for (int i = 0; i < usersToRemove.size(); i++) {
            u = (User)usersToRemove.get(i);
            if (!(u instanceof Group)) {
                users.remove(u.getName());
            }
        }
    }
}
