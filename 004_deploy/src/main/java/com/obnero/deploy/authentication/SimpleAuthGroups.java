package com.obnero.deploy.authentication;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthModelEvent;
import com.obnero.deploy.AuthModelListener;
import com.obnero.deploy.MutableAuthGroups;
import com.obnero.deploy.admin.auth.EditorFactory;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
   <I>Simple Groups</I> is Deployer's default implementation
   of a Groups object. It stores group information in the following
   format:<BR>
<PRE>
    &lt;group name&gt;:&lt;group's members&gt;
</PRE>
    <BR>
    Example:<BR>
<PRE>
    auditorGroup:officer1,officer2
</PRE>

    @see Authentication
    @see Groups
    @see com.obnero.deploy.AuthGroups
    @see com.obnero.deploy.AuthContext
**/
public class SimpleAuthGroups extends AbstractAuthGroups implements MutableAuthGroups
{
   //-----------------
   // Instance Data

   /**
      Contains the mapping between a group
      and a <CODE>Vector</CODE> of users
      who make up a group.
   **/
   protected Hashtable groupMap = null;


   /**
      List of listeners.
   **/
   protected EventListenerList listenerList = new EventListenerList();


   /*
    *  The authentication context.
    */
   protected AuthContext authContext = null;



   //-----------------------------------------------------------------------
   //
   //  Group query methods
   //
   //-----------------------------------------------------------------------


   /**
    *  Returns the list of all the groups.  The
    *  results are put as strings in a <CODE>Vector</CODE>.
    *  If there are no groups to be listed an empty
    *  <CODE>Vector</CODE> is returned.
    */
   public Vector listAllGroups()
   {
      Vector groups = new Vector();
      Enumeration keys = groupMap.keys();

      // Add each key to the vector (enumeration).
      while (keys.hasMoreElements())
      {
         groups.addElement(keys.nextElement());
      }

      return groups;
   }


   /**
    *  Returns true if the <CODE>group</CODE> param is an existing group.
    */
   public boolean isGroup( String group )
   {
      logMessage("SimpleAuthGroups:  Checking if \"" + group + "\" is a group.");
      return (group != null && group.length() > 0 && groupMap.containsKey(group));
   }


   /**
    *  Returns the members of a specified group.
    *  If no group exists with the given name, a <CODE>Vector</CODE>
    *  holding only that name is returned, so a user ID may be passed
    *  in place of a group name.
    *  If the name is <CODE>null</CODE> or empty, an empty
    *  <CODE>Vector</CODE> is returned.
    */
   public Vector getGroupMembers (String group)
   {
      logMessage("SimpleAuthGroups:  Getting members for group \"" + group + "\"");

      if (group == null || group.length() == 0)
         return new Vector();
   
      // We need to make sure we return the group as it's own member so 
      // that if caller happens to use either a user ID or a group name
      // this will work.  (For example, if a caller has a group named "admins"
      // and that group has member "user1", then group "user1" has the
      // single member "user1".)
      if (!groupMap.containsKey(group))
      {
         Vector nogroup = new Vector(1);
         nogroup.addElement(group);
         return nogroup;
      }
      else
         return (Vector) groupMap.get(group);
   }


   /**
    * Indicates that this model uses a data file
    * for its data store and therefore provides
    * methods to specify and retrieve that file.
    * <P>
    */
   public boolean usesDataFile()
   {
      return true;
   }


   /**
      Sets the file (or flat-file database) from which the
      authentication component retrieves and stores data.
      <P>
      The implementation is responsible for initializing itself
      based on the contents of the file.
      <P>
      The file format is as follows:
<PRE>
         &lt;number of groups described in the file&gt;
         &lt;group name 1&gt;:&lt;members of the group&gt;
         &lt;group name 2&gt;:&lt;members of the group&gt;
         ...
</PRE>
      <P>
   **/
   public void setDataFile (File data_file) throws IOException
   {
      // Check to see if we actually need to reparse the file.
      logMessage("SimpleAuthGroups:  Setting auth groups data file to \""
                 + (data_file == null ? null : data_file.getAbsolutePath()) + "\".");
      if (data_file == null || !data_file.equals(dataFile) || dataFile.lastModified() > lastModified) {
        if (dataFile == null || data_file == null || dataFile.lastModified() > lastModified) {
            logMessage("SimpleAuthGroups:  Resetting stored data.");
            groupMap = new Hashtable();
        }
      } else {
        logMessage("SimpleAuthGroups:  Data file has not changed.");
        return;
      }

      dataFile = data_file;
      if (dataFile != null && dataFile.exists())
      {
         logMessage("SimpleAuthGroups:  Parsing data file");
         groupMap = new Hashtable ();
         lastModified = dataFile.lastModified();

         BufferedReader in = new BufferedReader(new FileReader(dataFile));
         try {
         String line = in.readLine();

         int num_rows = 0;
         try
         {
            num_rows = Integer.parseInt(line);
         }
         catch (NumberFormatException nfe)
         {
            logException(nfe, "SimpleAuthGroups:  Error parsing data file line count");
            num_rows = Integer.MAX_VALUE;
            /* if the first line is not a number, but is actually a group entry, then handle it. */
            if (line != null && line.indexOf(":") >= 0) 
            {
               this.parseLine(line);
            }
         }

         for (int i = 0; i < num_rows; i++)
         {
            line = in.readLine();
            if (line == null || line.length() == 0)
            {
               logMessage("SimpleAuthGroups:  row count in data file " + i + " does not match expected " + num_rows);
               num_rows = i;
               break;
            }
            this.parseLine(line);
         }

         } finally {
            in.close();
         }
      }
      //
      //  Else, the file doesn't exist or it's null.  Reset group map
      else
      {
         logMessage("SimpleAuthGroups:  NO FILE; Resetting Map");
         groupMap = new Hashtable();
      }

      fireAuthModelReset();
   }


   /**
    * Returns the file (or flat-file database) to which the
    * authentication component saves and stores data.
    * <P>
    */
   public File getDataFile()
   {
      return dataFile;
   }


   //-----------------------------------------------------------------------
   //
   //  Editor and persistence methods
   //
   //-----------------------------------------------------------------------


   /**
   Indicate that we offer a view / editor for this AuthGroups object.
   **/
   public boolean hasEditor()
   {
      return true;
   }


   /**
   Returns a GUI interface that lets the key be visually edited.
   **/
   public Component getEditorComponent()
   {
      if (editor == null)
         editor = EditorFactory.createAuthGroupsEditor(this);
      return editor;
   }


   /**
      Commits the changes made to the data file.
      @return <CODE>false</CODE> if the save to the file fails,
      <CODE>true</CODE> if the save succeeds.
   **/
   public boolean commitChanges()
   {
      if (!isModified()) 
         return true;
      
      try
      {
         PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));
         StringBuffer line = null;

         // This should clean up some empty groups.
         String group = null;
         // Create an iterator over all of our groups
         Iterator it = listAllGroups().iterator();
         while (it.hasNext())
         {
            group = (String)it.next();
            if (group == null || group.trim().length() < 1)
               removeGroup(group);
         }

         out.println(countGroups());
         group = null;

         // Create an iterator over our groups to dump out all member-row pairs.
         Iterator groups = listAllGroups().iterator();
         while (groups.hasNext())
         {
            group = (String)groups.next();
            line = new StringBuffer(group);
            line.append(":");

            // Now get an iterator over this group's members.
            Iterator members = getGroupMembers(group).iterator();

            while (members.hasNext())
            {
               line.append( ((String)members.next()).trim() );
               if (members.hasNext())
                  line.append(",");
            }

            out.println(line.toString());
         }

         out.close();
         if (out.checkError())
            throw new IOException("Error writing data file " + dataFile);
      }
      catch (IOException ioe)
      {
         logException(ioe, "SimpleAuthGroups:  Error writing data file:");
         return false;
      }

      fireAuthModelSaved();
      return true;
   }


   //-----------------------------------------------------------------------
   //
   //  Methods from interface com.obnero.deploy.MutableAuthGroups
   //
   //-----------------------------------------------------------------------

   /**
    *  Creates a group.
    *  If a group with this name already exists, its member list is reset.
    *
    *  @param group identifies a unique name for this group.
    */
   public void createGroup(String group)
   {
      // Check to make sure the group does not
      // contain a "," in it's name
      if (group.indexOf(',') > -1)
         throw new IllegalArgumentException("Invalid name: " + group);

      logMessage("SimpleAuthGroups: Creating group \"" + group + "\"");

      // NOTE:  If the group is already there, this will just reset the group's member list.
      groupMap.put(group, new Vector());

      // Now fire an event!
      fireAuthModelChanged();
   }


   /**
    *  Removes the specified group and it's members.
    *
    *  @param <CODE>group</CODE> - identifies the name of the group to remove.
    *         This group <SPAN CLASS="mono">does not</SPAN> need to be the name of an existing group.
    *
    */
   public void removeGroup(String group)
   {
      // Iterate over other groups and remove this group from them too.
      Iterator it = listAllGroups().iterator();
      while (it.hasNext())
      {
         this.removeMember(group, (String)it.next());
      }

      // Now remove our member vector and entry.
      groupMap.remove(group);

      // Now fire an event!
      fireAuthModelChanged();
   }


   /**
    * Adds <CODE>member</CODE> to <CODE>group</CODE> membership.
    */
   public void addMember(String member, String group)
   {
      // If they are trying to add a null member, or just a null, then
      // don't let'm.
      if (member == null || member.length() < 1)
         return;

      // Make sure a group name was given.
      if (group == null || group.length() < 1)
         return;

      // Make sure it's a valid name.
      if (member.indexOf(',') > -1)
         throw new IllegalArgumentException("Invalid name: " + member);

      // First doublecheck for circular references.
      if (isCircularReference(group, member))
         throw new IllegalArgumentException("Circular reference: \"" + member + "\" can't be added to \"" + group + "\"");

      if (!isGroup(group))
         createGroup(group);

      Vector members = getGroupMembers(group);

      // Now add this member (if it does not already exist in the vector).
      if (!members.contains(member))
         members.add(member);

      // Now fire an event!
      fireAuthModelChanged();
   }


   /**
      Removes <CODE>member</CODE> from the given group.
   **/
   public void removeMember(String member, String group)
   {
      logMessage("SimpleAuthGroups:  Removing \"" + member + "\" from group \"" + group + "\"");

      // Find the vector for this group.
      Vector members = getGroupMembers(group);

      // Now remove them.
      members.remove(member);

      // Fire an event.
      fireAuthModelChanged();
      return;
   }


   /**
    * Remove all members from the given group.
    */
   public void removeAllMembers(String group)
   {
      logMessage("SimpleAuthGroups:  Removing all members of group \"" + group + "\"");

      // Find the vector for this group.
      Vector members = getGroupMembers(group);

      // Now remove them.
      members.clear();

      // Fire an event.
      fireAuthModelChanged();
   }



   /**
    * Returns <CODE>true</CODE> if adding <CODE>child</CODE>
    * to <CODE>parent</CODE> group results in a
    * circular reference.
    *
    * @param parent  the group to potentially add a child group to.
    *                This group does not need to already exist.
    * @param child   the group to potentially be added to the parent
    *                group.  This group does not need to already exist.
    */
   public boolean isCircularReference( String parent, String child )
   {
      // If a group's member is itself, that's a problem (which indicates a recursive root).
      if (child.equals(parent)) return true;

      // Now check each member of child.
      String member = null;
      Iterator it = getGroupMembers(child).iterator();

      while (it.hasNext())
      {
         member = (String)it.next();
         if (isGroup(member))
         {
            if (member.equals(parent))
               return true;
            else if (isCircularReference(parent, member))
               return true;
         }
      }

      return false;
   }


   /**
    * Indicates that this object allows nested groups.
    *
    */
   public boolean allowsNestedGroups()
   { return true; }


   /**
      Returns the number of groups.
   **/
   public int countGroups()
   {
      return groupMap.size();
   }


   //-----------------------------------------------------------------------
   //
   //  AuthModel Methods
   //
   //-----------------------------------------------------------------------


   /**
    * Adds a listener to this authentication.
    */
   public void addAuthModelListener(AuthModelListener aml)
   {
      listenerList.add((Class) aml.getClass(), aml);
   }


   /**
    * Removes a listener from this authentication.
    */
   public void removeAuthModelListener(AuthModelListener aml)
   {
      listenerList.remove((Class) aml.getClass(), aml);
   }


   /**
    *  Sets the authentication context.
    */
   public void setAuthContext(AuthContext context)
   {
      authContext = context;
   }


   /**
    *  Returns the authentication context.
    */
   public AuthContext getAuthContext()
   {
      return authContext;
   }


   //-----------------------------------------------------------------------
   //
   //  Internal methods
   //
   //-----------------------------------------------------------------------



   /**
    * This method takes a line (String) and parses it, setting up data.
    */
   protected void parseLine( String line )
   {
      String group = null;
      String members = null;
      StringTokenizer st = new StringTokenizer(line, ":");
      try
      {
         group = st.nextToken().trim();
         members = st.nextToken().trim();
      }
      catch (NoSuchElementException nsee)
      {
         logException(nsee, "SimpleAuthGroups: Token missing in <" + line + ">");
      }

      try
      {
         this.createGroup(group);
         if (members != null)
         {
            st = new StringTokenizer(members, ",");
            while (st.hasMoreTokens())
               this.addMember(st.nextToken().trim(), group);
         }
         logMessage("SimpleAuthGroups: Line successfully parsed <" + line + ">");
      }
      catch (IllegalArgumentException ae)
      {
         logException(ae, "SimpleAuthGroups: Error while parsing line: <" + line + ">");
      }
   }



   //-----------------------------------------------------------------------
   //
   //  Event firing methods
   //
   //-----------------------------------------------------------------------

   /**
      fires an AuthModelEvent that notifies all listeners that something has changed.
   */
   public void fireAuthModelChanged()
   {
      isChanged = true;
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         if (listeners[i] instanceof AuthModelListener) {
            ((AuthModelListener)listeners[i]).modelChanged(e);
         }
      }
   }

   /**
      fires an AuthModelEvent that notifies all listeners that the underlying model has been reset,
      i.e. completely reloaded.
   */
   public void fireAuthModelReset()
   {
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         if (listeners[i] instanceof AuthModelListener) {
            ((AuthModelListener)listeners[i]).modelReset(e);
         }
      }
   }

   /**
      fires an AuthModelEvent that notifies all listeners that the underlying model's information has been saved.
   */
   public void fireAuthModelSaved()
   {
      isChanged = false;
      AuthModelEvent e = new AuthModelEvent(this);
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         if (listeners[i] instanceof AuthModelListener) {
            ((AuthModelListener)listeners[i]).modelSaved(e);
         }
      }
   }


}
