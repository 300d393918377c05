package com.obnero.deploy;

/**
 * Describes a mutable groups manager
 *
 */

public interface MutableAuthGroups extends AuthGroups, AuthModel, AuthContextAware {

       /**
        * Adds a group to this groups manager.
        *
        * @param group the name of the group to add.
        */
	public void createGroup(String group);

       /**
        * Removes a group from this groups manager
        *
        * @param group the name of the group to remove.
        */
	public void removeGroup(String group);

       /**
        * Adds a member to a group.
        *
        * @param group the group to be modified.
        * @param member the member to be added.
        */
	public void addMember(String member, String group);

       /**
        * Removes a member from a group
        *
        * @param group the group to be modified.
        * @param member the member to be removed.
        */
	public void removeMember(String member, String group);

       /**
        * Removes all members from a group
        *
        * @param group the group to be modified.
        */
	public void removeAllMembers(String group);

       /**
        * Indicates whether a group has a circular reference to another group
        * as a member.
        *
        * @param group the group that may contain a circular reference.
        * @param member another group to be tested as being a member of the first group.
        */
	public boolean isCircularReference(String group, String member);

       /**
        * Indicates whether or not nested groups as members are allowed
        */
	public boolean allowsNestedGroups();

       /**
        * Returns the number of groups in the manager.
        *
        * @return the number of groups in the manager.
        */
	public int countGroups();
}
