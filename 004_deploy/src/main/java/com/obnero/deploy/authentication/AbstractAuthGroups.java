package com.obnero.deploy.authentication;

import com.obnero.deploy.AuthGroups;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public abstract class AbstractAuthGroups implements AuthGroups {
  /**
   * The component that will be returned via getEditorComponent()
   */
  protected Component editor = null;
  /**
   * True if the information has changed
   */
  protected boolean isChanged = false;
  /**
   * The data file to be used
   */
  protected File dataFile = null;
  /**
   * The last modified time of the data file
   */
  protected long lastModified = 0;

  /**
   The listAllGroups method should return the list of all of the
   groups defined by this class.  It should return an empty
   list in cases where there aren't any defined groups.
   <p/>
   @return A list of group names, or an empty list;
   */
  public abstract Vector listAllGroups();

  /**      
   The isGroup method tests whether the supplied name is a
   group name.
   <p/>
   @param groupName The name of the group being tested.
   @return True if the supplied name is an actual group,
   false otherwise.
   */
  public abstract boolean isGroup(String groupName);

  /**
   This method returns a list of all of the users and groups
   that are members of the specified group.  In cases where
   you are using hierarchical groups, this call should return
   only those members/groups that are at the top level of the
   tree.
   <p/>
   @param groupName The name of the group whose members are
   sought
   @return A list of strings identifying all of the direct
   members of the group.
   */
  public abstract Vector getGroupMembers(String groupName);

  /**
   This method returns a list of all of the users who are
   members of the specified group.  This differs from
   getGroupMembers() by flattening any hierarchical group
   structure so that each user in the group appears in the
   list only once.
   <p/>
   <b>NOTE:</b> This method should not be overridden unless
   there is some better way of implementing it than what's
   provided here.
   <p/>
   @param groupName The name of the group whose members are
   sought
   @return A list of strings identifying all of the
   non-group members of the group.
   */
  public Vector listAllMembers(String groupName) {
    if (groupName == null || groupName.length() == 0) {
      return new Vector();
    }
    Vector members = new Vector();
    Vector history = new Vector();
    if (!isGroup(groupName)) {
      members.addElement(groupName);
      return members;
    }
    history.addElement(groupName);
    for (int group_index = 0; group_index < history.size(); group_index++) {
      String name = (String)history.elementAt(group_index);
      Vector group_members = getGroupMembers(name);
      for (int i = 0; i < group_members.size(); i++) {
        String member_name = (String)group_members.elementAt(i);
        if (isGroup(member_name)) {
          if (!history.contains(member_name)) {
            history.addElement(member_name);
          }
        } else if (!members.contains(member_name)) {
          members.addElement(member_name);
        }
      }
    }
    return members;
  }

  /**
   This method tests whether a user is a member of a group.
   In cases where hierarchical groupings are available, then
   this method should test against the entire hierarchy below
   the named group, not just at the top level.
   <p/>
   <b>NOTE:</b> This method should not be overridden unless
   there is some better way of implementing it than what's
   provided here.
   <p/>
   @param userName The name of the user being tested
   @param groupName The name of the group in which we are
   looking for the user as a member
   @return True if the userName identifies a user who is a
   member of the named group, false otherwise.
   */
  public boolean belongsTo(String userName, String groupName) {
    Vector members = listAllMembers(groupName);
    return members.contains(userName);
  }

  /**
   This method returns true if this authorized groups class
   makes use of a data file to obtain its data.
   <p/>
   @return true if the authorized groups class makes use of
   a data file.
   */
  public abstract boolean usesDataFile();

  /**
   This method returns the name of the data file used by
   this authorized users implementation.  In cases where the
   data file is not supported, null is returned.
   <p/>
   @return The data file used by this authorized groups, or
   null
   */
  public File getDataFile() {
    return dataFile;
  }

  /**
   This method can be used to specify the name of the data
   file to be used by this authorized groups.  In separate
   implementations, this may mean loading a data file,
   loading a database, creating a directory listing or any
   other access to the set of authorized users.
   <p/>
   @param filename The name of the file to be used
   @throws IOException if for some reason the file cannot be
   located, opened, viewed, or otherwise accessed.
   */
  public abstract void setDataFile(File filename) throws IOException;

  /**
   This method, if true, indicates that the information can
   be edited through the AuthModelEditor associated with
   this model.
   <p/>
   @return True if the information provided via this Model
   can be edited using the AuthModelEditor.
   */
  public abstract boolean hasEditor();

  /**
   This method returns the AuthModelEditor component
   associated with this AuthModel.
   <p/>
   @return An AuthModelEditor, providing a user interface to
   the data stored within the AuthModel.
   */
  public abstract Component getEditorComponent();

  /**
   The isModified method indicates if the current model has
   been modified since the last time the changes were
   committed.  Initially, the AuthGroups implementation
   should be assumed to have not been modified.
   <p/>
   @return true iff the current AuthModel has modifications
   that have not yet been written to whatever storage
   facility is being used.
   */
  public boolean isModified() {
    return isChanged;
  }

  /**
   The commitChanges method commits any changes that have
   been made to the AuthGroups data and saves it in whatever
   storage medium is required by the AuthModel
   implementation.
   <p/>
   @return true iff the commitChanges completed successfully
   */
  public abstract boolean commitChanges();

  /**
   The unchanged method compares two strings and returns
   true if they are the "same", or in other words, if there
   is no need to consider the arguments as modifying a data
   element, then they should be considered unchanged.
   <p/>
   classes that extend this one should use this method in
   the implementation of their set() methods to see whether
   an event is actually to be fired.
   <p/>
   @param string1 A string in question.
   @param string2 Another string in question
   @return true iff string1 and string2 are identical, or
   they are both null.
   */
  protected boolean unchanged(String string1, String string2) {
    if (string1 == string2) {
      return true;
    }
    if (string1 != null && string2 != null) {
      return string1.equals(string2);
    }
    return false;
  }

  /**
   The logException method logs a message for a given
   exception.

   @param generator the exception that was generated.
   @param msg An initial message associated with the
   exception.
   */
  protected void logException(Throwable generator, String msg) {
    StringWriter err_writer = new StringWriter();
    PrintWriter pw = new PrintWriter(err_writer);
    generator.printStackTrace(pw);
    String note = new StringBuffer().append(msg).append('\n').append(generator.getMessage()).append('\n').append(err_writer.toString()).toString();
    logMessage(note);
  }

  protected void logMessage(String message) {
  }
}
