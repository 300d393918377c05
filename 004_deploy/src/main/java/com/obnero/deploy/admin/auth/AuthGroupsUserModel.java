package com.obnero.deploy.admin.auth;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.MutableAuthGroups;
import com.obnero.deploy.admin.ValidatingObject;
import com.obnero.deploy.admin.ValidationEvent;
import com.obnero.deploy.admin.ValidationListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;

/**
 *  Represent an AuthGroups object in a tree model.
 */
public class AuthGroupsUserModel
  extends UserModel
  implements AuthModelListener, TreeExpansionListener, ValidatingObject
{
  /**
   *  The AuthGroups object that backs this model.
   */
  protected MutableAuthGroups groupData = null;

  protected EventListenerList listenerList = new EventListenerList();
  
  protected static JCLocaleManager li =
    JCLocaleManager.getDefault();

  /**
   *  Create a new model for the given AuthGroups data.
   */
  public AuthGroupsUserModel (MutableAuthGroups groupData)
  {
    // Set before setAuthGroups, which builds the tree.
    setAddAllUsersToRoot ( false );
    setAuthGroups (groupData);
  }

  /**
   *  Set the given AuthGroups object as the data for this model.
   */
  public void setAuthGroups (MutableAuthGroups groupData)
  {
    this.groupData = groupData;
    if (this.groupData != null)
      this.groupData.addAuthModelListener (this);
    synchronizeData();
  }

  /**
   *  Add a user or group to the tree.
   */
  public void add (User userOrGroup)
  {
    /*  The default implmentation allows users to be added to the root node.
     *  Users don't belong on the root node because they aren't in a group.
     */
    if (! (userOrGroup instanceof Group)) {
      fireValidationEvent ("Only groups can be added to the root node. Invalid: " + userOrGroup);
      return;
    }

    add (userOrGroup, null);
  }

  /**
   *  This will add a user or group to the given group.
   */
  public void add (User userOrGroup, Group group)
  {
    // The root stands for the top level, so adding to it is treated as having no parent group.
    if (group == getRoot())
      group = null;

    try {
      if (userOrGroup instanceof Group) {
	// A group may not share a name with an existing user, because membership is stored by name
	// only.
	if (getUsers().contains (new User (userOrGroup.getName()))) {
	  fireValidationEvent (MessageFormat.format (li.getString ("Authgroups Validation Userwithsamename"), new String[] { userOrGroup.getName() } ));
	  return;
	}
	// An existing group is reused instead of created again, so one group can be placed under
	// several parents.
	if (! groupData.listAllGroups().contains (userOrGroup.getName()))
	  groupData.createGroup (userOrGroup.getName());
      } else {
	// users can't be added to the root node
	if (group == null) {
	  fireValidationEvent (MessageFormat.format (li.getString ("Authgroups Validation Useraddedtoroot"), new String[] { userOrGroup.getName() } ));
	  return;
	}

	// a user and a group of the same name can't be told apart
	// by name alone, so this is disallowed.
	if (getGroups().contains (new Group (userOrGroup.getName()))) {
	  fireValidationEvent (MessageFormat.format (li.getString ("Authgroups validation Groupwithsamename"), new String[] { userOrGroup.getName() } ));
	  return;
	}
      }

      // With no parent, only the group itself is created and no membership is recorded.
      if (group != null)
	groupData.addMember (userOrGroup.getName(), group.getName());

    }
    catch (Exception e) {
      // if AuthGroups rejects the change, the tree isn't updated either.
      fireValidationEvent (MessageFormat.format (li.getString ("Authgroups Validation Addingmemberfailed"), new String[] { userOrGroup.getName(), (group == null ? null : group.getName()) } ) + "\n\n" + e.getMessage() + "\n\n");
      return;
    }

    // The tree changes only after the backing data accepted the change. Every rejection above
    // returns before this line.
    super.add (userOrGroup, group);
  }


  /**
   *  This will remove an element from a group using the parent group object
   */
  public void remove (User userOrGroup, Group group)
  {
    // Removing from the root, or with no parent, deletes the whole group from the backing data
    // instead of a single membership.
    try {
      // members of the root node are top-level groups
      if (group == null || group == getRoot())
        groupData.removeGroup (userOrGroup.getName());
      else
        groupData.removeMember (userOrGroup.getName(), group.getName());
    }
    catch (Exception e) {
      fireValidationEvent (e.getMessage());
      return;
    }
    super.remove (userOrGroup, group);
  }

  /**
   *  Called when a modification to this model creates new data.
   */
  public void modelChanged (AuthModelEvent e)
  {
  }

   /**
   *  Called when data is refreshed from the backing data.
   */
  public void modelReset (AuthModelEvent e)
  {
    // -- the source could be a user or a group
    // -- synchronize the complete tree
    synchronizeData();
  }

  /**
   *  Called following a save of the backing data to disk.
   */
  public void modelSaved (AuthModelEvent e)
  {
  }

  /**
   *  When a group node is expanded, find its members.
   */
  public void treeExpanded (TreeExpansionEvent e)
  {
    TreeNode node = (TreeNode)e.getPath().getLastPathComponent();
    // ignore nodes that don't wrap a user, such as the root
    if ( !( node instanceof UserTree.UserTreeNode ) ) {
      return;
    }

    // Only groups have children to expand, so the node's user is taken to be a Group.
    Group group = (Group)((UserTree.UserTreeNode)node).getUser();
    // Members are loaded lazily on first expansion. A group with no members is read again on every
    // expansion.
    if ( group.getMembers().size() > 0 ) {
      // children already added
      return;
    }

    String name = null;
    User member = null;

    // Iterate through a group's members, adding them to the tree.
    for (Iterator it = groupData.getGroupMembers (group.getName()).iterator();
	 it.hasNext();) {
      name = (String)it.next();
      if (groupData.isGroup (name)) {
	member = new Group (name);
      } else {
        member = new User (name);
      }
      // Members already in the tree are skipped, so repeated expansion adds no duplicates.
      if ( !group.hasMember ( member ) ) {
        super.add ( member, group );
      }
    }
  }

  public void treeCollapsed (TreeExpansionEvent e)
  {
  }

  // ValidatingObject's listener methods

  public void addValidationListener (ValidationListener vl)
  {
    listenerList.add (ValidationListener.class, vl);
  }

  public void removeValidationListener (ValidationListener vl)
  {
    listenerList.remove (ValidationListener.class, vl);
  }

  public void synchronizeData()
  {
    // remove all top-level groups, then rebuild from the backing data
    ArrayList groups = new ArrayList (getGroups());
    // A copy is iterated, so removing groups does not alter the list being walked.
    for (Iterator it = groups.iterator(); it.hasNext();) {
      super.remove ((Group)it.next(), null);
    }
    buildTree();
  }

  protected void buildTree()
  {
    if (groupData == null) {
      // With no backing data, the root is labelled "null" and gets no groups.
      getRoot().setName ("null");
      return;
    }

    // The root is labelled with the simple class name: "a.b.FileAuthGroups" becomes
    // "FileAuthGroups". A name without a package is kept whole, since -1 + 1 is 0.
    String authGroupsName = groupData.getClass().getName();
    authGroupsName = authGroupsName.substring
      (authGroupsName.lastIndexOf ('.')+1);

    getRoot().setName (authGroupsName);
    for (Iterator it = groupData.listAllGroups().iterator(); it.hasNext();) {
      super.add (new Group ((String)it.next()), null);
    }
  }

  protected void fireValidationEvent (String message)
  {
    ValidationEvent e = new ValidationEvent (this, message);

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Notify those listeners that are interested in this event
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof ValidationListener)
	((ValidationListener)listeners[i]).validationFailed (e);
    }
  }

}
