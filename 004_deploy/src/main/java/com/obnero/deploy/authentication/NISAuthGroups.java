package com.obnero.deploy.authentication;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

/**
 * Class for providing access to values available in NIS.
 * <p>Group names and the list of users in each group are extracted from the
 * network information service using the Java Naming and Directory
 * Interface (JNDI).  The group (groups<em>xxx</em>) and user (passwd<em>xxx</em>)
 * databases are mined for information in this class.  In the hope that this will
 * be a reasonably efficient mechanism, large amounts of information are acquired
 * at once rather than making queries for each individual piece of information as
 * it is needed.
 * <P>The information included in the Java context properties are:
 * <TABLE>
 * <TR><TD>Factory Name</TD><TD>java.naming.factory.initial</TD></TR>
 * <TR><TD>Provider URL</TD><TD>java.naming.provider.url</TD></TR>
 * <TR><TD>Group Service</TD><TD>groupService</TD></TR>
 * <TR><TD>Group Attribute</TD><TD>groupAttribute</TD></TR>
 * <TR><TD>User Service</TD><TD>userService</TD></TR>
 * <TR><TD>User Attribute</TD><TD>userAttribute</TD></TR>
 * </TABLE>
 * <P>The defaults are as follows:
 * <TABLE>
 * <TR><TD>Factory Name</TD><TD>com.sun.jndi.nis.NISCtxFactory</TD></TR>
 * <TR><TD>Provider URL</TD><TD>none</TD></TR>
 * <TR><TD>Group Service</TD><TD>system/group.byname</TD></TR>
 * <TR><TD>Group Attribute</TD><TD>memberUid</TD></TR>
 * <TR><TD>User Service</TD><TD>system/passwd.byname</TD></TR>
 * <TR><TD>User Attribute</TD><TD>gidNumber</TD></TR>
 * </TABLE>
 * To specify an alternate context factory or provider URL
 * use setInitialContextFactory() or setProviderURL().
 */
public class NISAuthGroups extends AbstractAuthGroups
{
    /** Property in data file.  The name of the JNDI service to list
      * group records. */
    public static final String GROUP_SERVICE = "groupService";

    /** Property in data file.  The name of the attribute in a group record
      * containing group members. */
    public static final String GROUP_ATTRIBUTE = "groupAttribute";

    /** Property in data file.  The name of the JNDI service to list
      * user records. */
    public static final String USER_SERVICE = "userService";

    /** Property in data file.  The name of the attribute in a user record that 
      * indicates the user's primary group membership. */
    public static final String USER_ATTRIBUTE = "userAttribute";

    /** The initial context factory name to use for connecting 
      * to the directory service. */
    protected String initialContextFactory = "";

    /** The URL identifying the site providing the network information service
      * (NIS).  If unspecified, the system's default domain will be used. */
    protected String providerURL = "";

    /** The name of the JNDI service to list group records. */
    protected String groupService = "";

    /** The name of the attribute in a group record containing group members. */
    protected String groupAttribute = "";

    /** The name of the JNDI service to list user records. */
    protected String userService = "";

    /** The name of the attribute in a user record that indicates 
      * the user's primary group membership. */
    protected String userAttribute = "";


    /** Context information used for JNDI queries. */
    protected Hashtable queryEnv = new Hashtable();

    /** Indicator that a new directory context must be created. */
    protected boolean newContext = true;

    /** The JNDI initial directory context. */
    protected InitialDirContext ctx = null;

    /** Timestamp of the last time the group database was loaded. */
    private long lastLoaded = 0;

    /** The list of groups that was loaded from NIS.
      * The name of each group is stored as the key.
      * Each entry is a Vector listing the group members.  */
    private Hashtable groupCache;
  
    
    /** The Mapping from IDs to group names
    * for groups that a user might belong to. 
    */
    private Hashtable groupIDMap;
  	
  	
    //----------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------

    /** Default constructor.
      */
    public NISAuthGroups()
    {
        setDefaultValues();
    }


    /** Returns the initial context factory name to use for connecting
      * to the directory service. */
    public String getInitialContextFactory()
    {
        return initialContextFactory;
    }

    /** Sets the initial context factory name to use for connecting
      * to the directory service.  May be either a fully qualified class
      * or a shorthand name that the default naming manager will resolve. */
    public void setInitialContextFactory(String nicf)
    {
        if (unchanged(nicf, initialContextFactory))
        {
            return;
        }
        initialContextFactory = nicf;
        isChanged = true;

        // Update the query environment containing this information.
        queryEnv.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);

        // Signal that the next query must use a new context.
        newContext = true;
    }

    /** Returns the URL identifying the site providing the network
      * information service (NIS).  If unspecified, the system's
      * default domain will be used. */
    public String getProviderURL()
    {
        return providerURL;
    }

    /** Sets the URL identifying the site providing the network
      * information service (NIS).  If unspecified, the system's
      * default domain will be used. */
    public void setProviderURL(String purl)
    {
        if (unchanged(purl, providerURL))
        {
            return;
        }
        providerURL = purl;
        isChanged = true;

        // Update the query environment containing this information.
        queryEnv.put(Context.PROVIDER_URL, providerURL);

        // Signal that the next query must use a new context.
        newContext = true;
    }

    /** Returns the name of the JNDI service to be used for group queries. */
    public String getGroupService()
    {
        return groupService;
    }

    /** Sets the name of the JNDI service to be used for group queries.
      * For group authentication this value is used to find a list of groups
      * and their member lists. */
    public void setGroupService(String gs)
    {
        if (unchanged(gs, groupService))
        {
            return;
        }
        groupService = gs;
        isChanged = true;
   }

    /** Returns the name of the JNDI service to be used for user queries. */
    public String getUserService()
    {
        return userService;
    }

    /** Sets the name of the JNDI service to be used for user queries. */
    public void setUserService(String us)
    {
        if (unchanged(us, userService))
        {
            return;
        }
        userService = us;
        isChanged = true;
    }

    /** Returns the name of the attribute in a group record containing group
      * members. */
    public String getGroupAttribute()
    {
        return groupAttribute;
    }

    /** Sets the name of the attribute in a group record containing group
      * members. */
    public void setGroupAttribute(String ga)
    {
        if (unchanged(ga, groupAttribute))
        {
            return;
        }
        groupAttribute = ga;
        isChanged = true;
    }

    /** Returns the name of the attribute in a user record that indicates
      * the user's primary group membership. */
    public String getUserAttribute()
    {
        return userAttribute;
    }

    /** Sets the name of the attribute in a user record that indicates
      * the user's primary group membership. */
    public void setUserAttribute(String ua)
    {
        if (unchanged(ua, userAttribute))
        {
            return;
        }
        userAttribute = ua;
        isChanged = true;
    }


    //----------------------------------------------------------------------
    // DataInterface methods
    //----------------------------------------------------------------------

    /** Indicates whether this type of DataInterface uses a data file. */
    public boolean usesDataFile()
    {
        return true;
    }


    /** Returns the data file currently being used by the object. */
    public File getDataFile()
    {
        return dataFile;
    }


    /** Sets the current data file used by the object and reads it
      * if it has been modified since it was last read. */
    public void setDataFile(File data_file)
        throws IOException
    {
        dataFile = data_file;

        // If we did not get a valid file, use the default values.
        if ((dataFile == null) || !dataFile.exists())
        {
            logMessage("NISAuthGroups:  " +
                    "Could not find data file.");
            setDefaultValues();
            return;
        }

        // If the file has not changed since the last time it was read,
        // simply continue.  This allows a user to continue modifying
        // the data from the interface even though it may have changed
        // on disk.
        if (dataFile.lastModified() > lastModified)
        {
            // This could be the original data file or it may be a new one.
            // Either way, the provided file has been modified more recently
            // than the representation in this object.  Read the file and
            // replace the current representation.
            lastModified = dataFile.lastModified();
            logMessage("NISAuthentication:  " +
                    "re-reading data file");
            BufferedReader in = new BufferedReader(new FileReader(dataFile));
            try
            {
            String line = in.readLine();
            while (line != null)
            {
                try
                {
                    StringTokenizer st = new StringTokenizer(line, "=");
                    if (st.hasMoreTokens())
                    {
                        String property = st.nextToken();
                        // Assume that only single-valued properties will
                        // be saved in this manner.
                        if (st.hasMoreTokens())
                        {
                            String value = st.nextToken("").substring(1);
                            if (Context.INITIAL_CONTEXT_FACTORY.equals(property))
                            {
                                queryEnv.put(Context.INITIAL_CONTEXT_FACTORY, value);
                                initialContextFactory = value;
                            }
                            else if (Context.PROVIDER_URL.equals(property))
                            {
                                queryEnv.put(Context.PROVIDER_URL, value);
                                providerURL = value;
                            }
                            else if (GROUP_SERVICE.equals(property))
                            {
                                groupService = value;
                            }
                            else if (GROUP_ATTRIBUTE.equals(property))
                            {
                                groupAttribute = value;
                            }
                            else if (USER_SERVICE.equals(property))
                            {
                                userService = value;
                            }
                            else if (USER_ATTRIBUTE.equals(property))
                            {
                                userAttribute = value;
                            }
                        }
                    }
               }
               catch (Exception e)
               {
                   logException(e, "NISAuthGroups:  " +
                           "Error reading data file:");
                   setDefaultValues();
                   line = null;
               }
               line = in.readLine();
           }
            }
            finally
            {
                in.close();
            }
        }
    }

    /** Sets the default values.  This may be called if an error is
      * encountered while reading the data file. */
    protected void setDefaultValues()
    {
        initialContextFactory = "com.sun.jndi.nis.NISCtxFactory";
        providerURL = "";
        groupService = "system/group.byname";
        groupAttribute = "memberUid";
        userService = "system/passwd.byname";
        userAttribute = "gidNumber";

        // Populate the query environment with this information.
        queryEnv.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
        queryEnv.put(Context.PROVIDER_URL, providerURL);
        newContext = true;
    }


    public boolean hasEditor()
    {
        return true;
    }

    /** Generates and returns an editor panel for the data.
      * @return The editor panel. */
    public Component getEditorComponent()
    {
        if (editor == null)
        {
            editor = new NISAuthGroupsEditor(this);
        }

        return editor;
    }


    /** Applies any pending changes to the file from which the data originated.
      * @return The <code>boolean</code> that is <code>true</code> if the data
      * was successfully committed or <code>false</code> to indicate failure. */
    public boolean commitChanges()
    {
        // If there are no pending changes, do nothing.
        if (!isModified())
        {
            return true;
        }

        // Write out the data.
        try
        {
            PrintWriter out = new PrintWriter(new FileOutputStream(dataFile));
            out.println(Context.INITIAL_CONTEXT_FACTORY + "=" + initialContextFactory);
            out.println(Context.PROVIDER_URL + "=" + providerURL);
            out.println(GROUP_SERVICE + "=" + groupService);
            out.println(GROUP_ATTRIBUTE + "=" + groupAttribute);
            out.println(USER_SERVICE + "=" + userService);
            out.println(USER_ATTRIBUTE + "=" + userAttribute);
            out.close();
            if (out.checkError())
            {
                logMessage("NISAuthGroups:  " +
                        "Error writing data file.");
                return false;
            }
        }
        catch(IOException ioe)
        {
            logException(ioe, "NISAuthGroups:  " +
                    "Error writing data file:");
            return false;
        }

        // The file now matches the current data; reset the modified flag.
        isChanged = false;

        // Successful return.
        return true;
    }


    //----------------------------------------------------------------------
    // AuthGroupsInterface methods
    //----------------------------------------------------------------------

    /** Returns the complete list of members for a specified group.
      * @param group   Group for which a member list is required.
      * @return The members of the group, as returned by
      *         <code>getGroupMembers</code>. */
    public Vector listAllMembers(String group)
    {
       return getGroupMembers(group);
    }


    /** Returns the list of members for a specified group.
      * The list is determined based on the group name.
      * @param groupName   Group for which a member list is required.
      * @return The group's members,
      *         an empty list if the name is <code>null</code> or empty,
      *         or a list holding only the name itself if it does
      *         not identify a known group. */
    public Vector getGroupMembers(String groupName)
    {
        // Do not proceed if this is a nameless group.
        if ((groupName == null) || (groupName.length() == 0))
        {
            return new Vector();
        }

        // Has the group cache been loaded within the allowed time window?
        if (isCacheCurrent() == false)
        {
            // Reload the cache.
            reloadGroupCache();
        }


        // Extract the set of members for the specified group.
        if (groupCache.containsKey(groupName) == false)
        {
            Vector result = new Vector();
            result.add(groupName);
            return result;
        }

        // Return the stored result.
        return (Vector) groupCache.get(groupName);
    }


    /** Returns the names of all known groups.
      * @return Names of all known groups.
      *         An empty list is returned if no groups could be found. */
    public Vector listAllGroups()
    {
        // Has the group cache been loaded within the allowed time window?
        if (isCacheCurrent() == false)
        {
            // Reload the cache.
            reloadGroupCache();
        }

        // Extract the list of loaded groups.
        Vector group_names = new Vector();
        Enumeration group_enum = groupCache.keys();
        while (group_enum.hasMoreElements())
        {
            // Insert each group name into the list.
            group_names.add(group_enum.nextElement());
        }

        // Return the list of groups.
        return group_names;
    }


    /** Indicates whether a given name refers to a known group.
      * @return The <code>boolean</code> that is <code>true</code>
      *         only if the name is known to be a group. */
    public boolean isGroup(String groupName)
    {
        // Has the group cache been loaded within the allowed time window?
        if (isCacheCurrent() == false)
        {
            // Reload the cache.
            reloadGroupCache();
        }
        // Find the group in the cache.
        return groupCache.containsKey(groupName);
    }


    /** Indicates whether a given name refers to a known user.
      * @return The <code>boolean</code> that is <code>false</code>
      *         only if the name is known not to be a user. */
    public boolean isUser(String user)
    {
         String user_query;
         try
            {
                // Load the user record.
                checkContext();
                user_query = composeQuery(userService, user);
                ctx.getAttributes(user_query);
            }
           catch (NameNotFoundException nnfe)
            {
                // The name is not a known user.
                return false;
            }
            catch (NamingException ne)
            {
                // Error accessing user record.
                logException(ne, "NISAuthGroups:  " +
                        "Error accessing user record:");
            }
            return true;
    }


    //----------------------------------------------------------------------
    // Protected methods
    //----------------------------------------------------------------------

    /** Generates the base group of a user.
      * @param userName   Name of user for which group membership is required
      * @return The user's base group, <code>null</code> if the user record
      *         has no group attribute, or "nobody" if the user record
      *         could not be accessed.
      *         Note that the group name is returned as opposed to the group member
      *         list.  As such the user name may not appear in the returned value. */
    protected String getBaseGroup(String userName)
    {
        String group_num = null;

        // If the user record cannot be accessed then return the unknown group name.
        try
        {
            // Load the user record.
            checkContext();
            String user_query = composeQuery(userService, userName);
            NamingEnumeration attr_enum = ctx.getAttributes(user_query).getAll();

            // Extract the specified attribute.
            while (attr_enum.hasMore())
            {
                Attribute attr = (Attribute) attr_enum.next();
                if (attr.getID().equals(userAttribute))
                {
                    group_num = (String) attr.get();
                    break;
                }
            }

            // Handle the case where the attribute could not be found.
            // In this case do not reload the group cache since it's
            // already known that the group test has failed.
            if (group_num == null)
            {
                return null;
            }
        }
        catch (NamingException ne)
        {
            // The user is unknown.  Do not assume that the unknown user
            // is a group member.
            logException(ne, "NISAuthGroups:  " +
                    "Error accessing user record:");
            return "nobody";
        }

        // Has the group cache been loaded within the allowed time window?
        if (isCacheCurrent() == false)
        {
            // Reload the cache so the groupID to groupName mappings can be
            // created
            reloadGroupCache();
        }

        // Return the user's primary group.
        return (String) groupIDMap.get(group_num);
    }


    /** Constructs a compound directory name given a service specification
      * and a user/group member name.
      * @param serviceName   Name of a service (e.g. <code>groupService</code>)
      * @param objectName    Name of an object (e.g. a user name)
      * @return A string suitable for querying the directory service for
      *         details about the object. */
    protected String composeQuery(String serviceName, String objectName)
    {
        return serviceName + "/" + objectName;
    }


    /** Builds a list of group members from the attribute contents.
      * @param attr   The attribute that contains group members.
      * @return A list of the group members.
      *         Duplicate entries are eliminated.
      *         If an error occurred accessing the directory information
      *         the members read so far are returned. */
    protected Vector buildMemberList(Attribute attr)
    {
        // Do not proceed if this group is empty.
        if (attr.size() <= 0)
        {
            return new Vector();
        }

        Vector member_list = new Vector(attr.size());

        try
        {
            // Extract all values of the attribute.
            NamingEnumeration members_enum = attr.getAll();

            // Insert each unique name into the list.
            while (members_enum.hasMore())
            {
                String name = (String) members_enum.next();
                if (member_list.contains(name))
                {
                    continue;
                }
                member_list.addElement(name);
            }
        }
        catch (NamingException ne)
        {
            // An error occurred extracting group members.
            logException(ne, "NISAuthGroups:  " +
                    "Error accessing group record:");
        }

        // Return the members.
        return member_list;
    }


    /** Determines whether a new context needs to be created.
      * This should be called prior to each query.
      * If the context is updated, the supporting data members are also reset. */
    protected void checkContext()
    {
        // If a new context is needed, do so.
        if (newContext)
        {
            // Note the current context before creating the new one.
            // If new context creation fails, use the older one.
            InitialDirContext old_ctx = ctx;

            try
            {
                // Construct the directory context using the current environment.
                ctx = new InitialDirContext(queryEnv);
                newContext = false;
            }
            catch (NamingException ne)
            {
                // An error occurred creating the directory context.
                logException(ne, "NISAuthGroups:  " +
                        "Error creating directory context:");
                ctx = old_ctx;
            }

            // Reset the supporting data members.
            lastLoaded = 0L;
        }
    }


    /** Determines whether the cache needs to be reloaded.
      * @return True if the cache can be considered up-to-date.
      *         False if the cache should be reloaded. */
    protected boolean isCacheCurrent()
    {
        // Has the cache been loaded within an acceptable time window?
        // Query the directory if it hasn't been loaded in the last
        // 30 minutes.
        return ((System.currentTimeMillis() - lastLoaded) < 1800000L);
    }


    /** Reloads the stored group membership information. */
    protected void reloadGroupCache()
    {
        // Generate the new cache.
        groupCache = new Hashtable();
        groupIDMap = new Hashtable();

        // Establish a directory context.
        checkContext();

        // Retrieve the list of groups.
        try
        {
            // Find each named group.
            NamingEnumeration group_enum = ctx.list(groupService);
            while (group_enum.hasMore())
            {
                // Record the group name.  Leave the value empty for now.
                NameClassPair group_entry = (NameClassPair) group_enum.next();
                groupCache.put(group_entry.getName(), new Vector());
            }
        }
        catch (NamingException ne)
        {
            // Error accessing group database.
            logException(ne, "NISAuthGroups:  " +
                    "Error accessing group records:");
        }

        // Identify the member list for each group.
        Enumeration group_names = groupCache.keys();
        while (group_names.hasMoreElements())
        {
            // Find the group's entry.
            String name = (String) group_names.nextElement();
            Vector result = null;
            String group_id = null;
            String group_query = composeQuery(groupService, name);
            try
            {
                // Extract the group member list.
                Attribute attr =
                    ctx.getAttributes(group_query).get(groupAttribute);
                if (attr != null)
                {
                    result = buildMemberList(attr);
                }
                else
                {
                    // If the attribute could not be retrieved
                    // create an empty member list.
                    result = new Vector();
                }
            }
            catch (NamingException ne)
            {
                // Create an empty member list.
                result = new Vector();

                // Group name was invalid.
                logException(ne, "NISAuthGroups:  " +
                        "Error accessing group records:");
            }

            try
            {
                // Extract the group ID
                Attribute attr =
                    ctx.getAttributes(group_query).get(userAttribute);

                if (attr != null)
                {
                    group_id = (String)attr.get();
                }
            }
            catch (NamingException ne)
            {
                // Group name was invalid.
                logException(ne, "NISAuthGroups:  " +
                        "Error accessing group record:");
            }

            // Store the group entry.
            groupCache.put(name, result);
            if (group_id != null)
            {
                // group_id is the id of this group, name is
                // the group's name.
                groupIDMap.put(group_id, name);
            }
        }

        // Add each user as a member of the group identified by the
        // user's primary group ID.

        try
        {
            // Find each named user.
            NamingEnumeration user_enum = ctx.listBindings(userService);

            while (user_enum.hasMore())
            {
                // get the user
                Binding user_entry = (Binding)user_enum.next();
                String user_name = user_entry.getName();
                String user_obj = user_entry.getObject().toString();

                // we are interested in the groupID which is the 4th field in
                // the passwd file, extract the gid from this "record"
                int colon = user_obj.indexOf(":") +1;
                colon = user_obj.indexOf(":", colon) +1;
                colon = user_obj.indexOf(":", colon) +1;

                String group_id = user_obj.substring(colon,
                               user_obj.indexOf(":", colon));

                if (groupIDMap.containsKey(group_id))
                {
                    // this user's primary group ID corresponds to a known
                    // group; make the user a member of the group.
                    String group_name = (String)groupIDMap.get(group_id);
                    Vector members = (Vector)groupCache.get(group_name);
                    if (!members.contains(user_name))
                    {
                        // grab the group stored in the cache and add the user
                        // as a new member.
                        members.addElement(user_name);
                      }
                }
            }
        }
        catch (NamingException ne)
        {
            // Error accessing user database.
            logException(ne, "NISAuthGroups:  " +
                    "Error accessing user records:");
        }

        // Update the cache time.
        lastLoaded = System.currentTimeMillis();
    }
}
