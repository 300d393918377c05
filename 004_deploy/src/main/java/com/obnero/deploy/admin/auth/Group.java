package com.obnero.deploy.admin.auth;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Implements User as a group of several elements.
 */
public class Group extends User
{
  private Vector members = new Vector();

  /**
   *  Create a group with the specified name.
   */
  public Group (String name)
  {
    super (name);
  }

  /**
   *  Return the users in this group.
   */
  public Collection getMembers()
  {
    // This is the live list, so changes made through it skip the checks in add and fire no events.
    return members;
  }

  /**
   *  Add a User to this group.
   *  <ul>
   *  <li><b>Note</b>: nulls aren't allowed.
   *  <li><b>Note</b>: a group can't be a member of itself.
   *  <li><b>Note</b>: a group that already contains this group
   *  can't be added.
   *  <li><b>Note</b>: existing members aren't added again.
   *  </ul>
   */
  public void add (User member)
  {
    if (member == null) {
      return;
    }
    if (this == member) {
      return;
    }
    // Only direct containment is checked, so a group that directly holds this one cannot become
    // its member.
    if (member instanceof Group && ((Group)member).hasMember (this)) {
      return;
    }
    // Duplicates are ignored, and no event fires for them.
    if (! members.contains (member))	{
      members.add (member);
      fireUserAdded (member);
    }
  }

  /**
   *  Remove a user from this group.
   */
  public void remove (User member)
  {
    // The removal event fires even when member was not in the group.
    members.remove (member);
    fireUserRemoved (member);
  }

  public void removeAllMembers()
  {
    members.removeAllElements();
    fireAllUsersRemoved();
  }

  /**
   *  Check for group membership.
   */
  public boolean hasMember (User user)
  {
    return members.contains (user);
  }

  /**
   *  Return the number of members in this group.
   */
  public int size()
  {
    return members.size();
  }

  protected void fireUserAdded (User child)
  {
    for (Iterator i = listeners.iterator(); i.hasNext(); )
      ((UserListener)i.next()).childAdded (this, child);
  }

  protected void fireUserRemoved (User child)
  {
    // Null is never announced as removed.
    if (child == null)
      return;
    for (Iterator i = listeners.iterator(); i.hasNext(); )
      ((UserListener)i.next()).childRemoved (this, child);
  }

  protected void fireAllUsersRemoved()
  {
    for (Iterator i = listeners.iterator(); i.hasNext(); )
       ((UserListener)i.next()).allChildrenRemoved (this);
  }
}
