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
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

/**
 *  A table model for an authgroups file.
 *  The first column contains group names, second column contains
 *  users or groups.  Modifying cells calls update on the AuthGroups object.
 */
public class AuthGroupsTableModel
  extends AbstractTableModel
  implements AuthModelListener, ValidatingObject
{
  protected MutableAuthGroups groupData;
  protected final static int GROUP_COLUMN = 0;
  protected final static int MEMBERS_COLUMN = 1;

  protected static JCLocaleManager li =
    JCLocaleManager.getDefault();

  protected EventListenerList listenerList = new EventListenerList();

  /**
   *  Create AuthGroupsTableModel backed by <tt>groupData</tt>.
   */
  public AuthGroupsTableModel (MutableAuthGroups groupData)
  {
    setAuthGroups (groupData);
  }

  /**
   *  Set a new AuthGroups as the data for this model.
   */
  public void setAuthGroups (MutableAuthGroups groupData)
  {
    if (groupData != null)
      groupData.addAuthModelListener (this);

    this.groupData = groupData;
    synchronizeData();
  }

  /**
   *  Notify table that groups were added and removed.
   */
  public void synchronizeData()
  {
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    if (groupData == null)
     return 0;
    else
      return groupData.countGroups();
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName (int columnIndex)
  {
    String name = null;
    if (columnIndex == GROUP_COLUMN)
      name = li.getString ("Authgroups Editor Table Column Group");
    else if (columnIndex == MEMBERS_COLUMN)
      name = li.getString ("Authgroups Editor Table Column Members");
    return name;
  }

  /**
   *  Return value of column as a <tt>String</tt>.
   */

  static Class stringClass;
  public  Class getColumnClass( int columnIndex )
  {
    // The class is resolved once and then cached in the static field.
    return stringClass == null ? 
      (stringClass = classForName("java.lang.String")) : stringClass;
  }


  public boolean isCellEditable (int rowIndex, int columnIndex)
  {
    if (groupData == null || rowIndex < 0 || rowIndex >= getRowCount() ||
        columnIndex < 0 || columnIndex > getColumnCount())
      return false;
    return true;
  }

  public Object getValueAt (int rowIndex, int columnIndex)
  {
    if (groupData == null)
      return null;

    Vector groups = groupData.listAllGroups();
    if (rowIndex < 0 || rowIndex >= groups.size())
      return null;

    String group = (String)groups.get (rowIndex);
    if (columnIndex == GROUP_COLUMN)
      return group;
    else if (columnIndex == MEMBERS_COLUMN) {
      // Members are joined with ", " so the text splits back into the same names in setValueAt.
      String members = "";
      Vector membersList = groupData.getGroupMembers (group);

      int membersCount = membersList.size();
      for (int i = 0; i < membersCount; i++) {
	members += (String)membersList.get (i);
	if (i < membersCount-1)
	  members += ", ";
      }
      return members;
    }
    else
      return null;
  }

  public void setValueAt (Object aValue, int rowIndex, int columnIndex)
  {
    if (!isCellEditable (rowIndex, columnIndex))
      return;

    // Edits pass isCellEditable first, so groupData is non-null and rowIndex is in range here.
    String group =
      (String)groupData.listAllGroups().get (rowIndex);

    if (columnIndex == GROUP_COLUMN) {

      String newName = (String)aValue;
      if (newName.equals (group))
	return;

      // Commas are rejected because the members column is split on commas when edited. An existing
      // name is rejected so that two rows never share one group name.
      if (newName.indexOf (',') > -1 ||
	  groupData.listAllGroups().contains (newName)) {
	fireValidationEvent (MessageFormat.format (li.getString ("Authgroups Validation Invalidname"), new String[] { newName } ));
	return;
      }

      // get the group's members
      Vector members = groupData.getGroupMembers (group);
      // Members and parent memberships are read here, before the old group is removed below,
      // because they are looked up under the old name.
      ArrayList parents = new ArrayList();
      // if the group is a member of another group, get a list of the
      // groups it is a member of
      String parent = null;
      for (Iterator it = groupData.listAllGroups().iterator(); it.hasNext();) {
	parent = (String)it.next();
	if (groupData.getGroupMembers (parent).contains (group)) {
	  parents.add (parent);
	}
      }
      // replace the group with one of the new name
      try {
	// The new group is created before the old one is removed, so if creation throws, the old group
	// is left as it was.
	groupData.createGroup (newName);
	groupData.removeGroup (group);
      }
      catch (Exception e) {
	fireValidationEvent (e.getMessage());
	return;
      }
      // add all the former members
      for (int i = 0; i < members.size(); i++) {
	// Each member is added on its own, so one rejected member is reported without stopping the
	// rest.
	try {
	  groupData.addMember ((String)members.get (i), newName);
	}
	catch (Exception e) {
	  fireValidationEvent (e.getMessage());
	}
      }
      // add the new group to groups group was a member of
      if (parents.size() > 0) {
	parent = null;
	for (int j = 0; j < parents.size(); j++) {
	  parent = (String)parents.get (j);
	  try {
	    groupData.removeMember (group, parent);
	    groupData.addMember (newName, parent);
	  } catch (Exception e) {
	    fireValidationEvent (e.getMessage());
	  }
	}
	// The parents' member lists change too, so the whole table is refreshed instead of just this
	// cell.
	fireTableDataChanged();
      }
    }
    else if (columnIndex == MEMBERS_COLUMN) {
      // Tokens are trimmed, so "a, b ,c" gives a, b and c. An empty or all-comma value gives no
      // tokens and leaves the group with no members.
      StringTokenizer st = new StringTokenizer ((String)aValue, ",");
      String member = null;
      // replace the old members
      groupData.removeAllMembers (group);
      while (st.hasMoreTokens()) {
	member = ((String)st.nextElement()).trim();

	try {
	  // The old list was already cleared, so a member rejected here is reported and left out of
	  // the group.
	  groupData.addMember (member, group);
	}
	catch (Exception e) {
	  fireValidationEvent (MessageFormat.format (li.getString ("Authgroups Validation Addingmemberfailed"), new String[] { member, group } ) + "\n\n" + e.getMessage() + "\n\n");
	}
      }
    }
    fireTableCellUpdated (rowIndex, columnIndex);
  }

  /**
   *  Add a blank group to the AuthGroups file.
   */
  public void addEmptyRow()
  {
    groupData.createGroup("");
    int row = getRowCount() - 1;
    fireTableRowsInserted (row, row);
  }

  /**
   *  Remove the specified row from the table model and AuthGroups table.
   */
  public void removeRow (int row)
  {
    if (groupData == null)
      return;
    String group = (String)getValueAt (row, GROUP_COLUMN);

    if (group != null) {
      try {
 	groupData.removeGroup (group);
	fireTableRowsDeleted (row, row);
      }
      catch (IllegalArgumentException iae) {
	fireValidationEvent (iae.getMessage());
      }
    }
  }

  public void modelChanged (AuthModelEvent e)
  {
  }

  public void modelReset (AuthModelEvent e)
  {
    Object source = e.getSource();
    // Only resets from the current backing data refresh the table.
    if (source == groupData) {
      fireTableDataChanged();
    }
  }

  public void modelSaved (AuthModelEvent e)
  {
  }


  // Listener Support Items

  public void addValidationListener (ValidationListener vl)
  {
    // Listeners are keyed by their own class. fireValidationEvent still finds them because it
    // tests each entry of the pair list with instanceof, which skips the Class keys.
    listenerList.add (ValidationListener.class, vl);
  }

  public void removeValidationListener (ValidationListener vl)
  {
    listenerList.remove (ValidationListener.class, vl);
  }

  //
  // Supporting Utility Methods
  //

  /**
   *  Return the row index for the specified group name
   *
   */
  protected int findRowForGroup (String group)
  {
    // Returns -1 for a null name, for no backing data, or for a name not in the list.
    if (group == null || groupData == null)
      return -1;
    else
      return groupData.listAllGroups().indexOf (group);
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


  // Handy method needed to create static class objects
  static Class classForName( String className )
  {
    try {
       return Class.forName( className );
    }
    catch ( ClassNotFoundException e ) {
       // A missing core class is treated as a linkage error instead of a checked exception.
       throw new NoClassDefFoundError( e.getMessage() );
    }
  }

}
