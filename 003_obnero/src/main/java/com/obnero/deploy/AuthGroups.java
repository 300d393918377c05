package com.obnero.deploy;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * This class defines a pluggable interface for managing the
 * parsing of lists of users which belong to groups.
 *
 * @see com.obnero.deploy.Authentication
 */

public interface AuthGroups
{

    /**
     * Return a vector of all of the group names in this file.
     *
     * @return the list of names of valid groups.
     */
    Vector listAllGroups();


    /**
     * Check whether the passed group name is in our current
     * list of groups.
     *
     * @param name of the group to check
     * @return true if specified name is a group, false otherwise
     */
    boolean isGroup(String name);


    /**
     * Gets the members who belong to a specific group.
     *
     * @param group - Name of the group.
     * @return Vector containing the user names of those who belong to this group.
     */	
    Vector getGroupMembers(String group);


    /**
     * Lists all possible members for a specific group.
     *
     * @param group - Name of the group
     * @return Vector of String objects, one for each member.
     */
    Vector listAllMembers(String group);


    /**
     * To verify if a given user belongs to a specific group.
     *
     * @param user  - Name of the user
     * @param group - Name of the group
     * @return true if the user belongs to the specified group, false otherwise.
     */
    boolean belongsTo(String user, String group);


    /** Returns true if we handle this list through a data file. @return true if we use a data file, false otherwise */
    boolean usesDataFile();


    /** Returns the data file we are maintaining if we do so. @return the file for this data or null */
    File getDataFile();


    /** Sets the data file we are maintaining to the specified file. @param file the file for this data or null */
    void setDataFile(File file) throws IOException;


    /** Return true if this group allows the user to edit or change the list. @return true if we can edit the list */
    boolean hasEditor();

    /** Return the component which allows this group to be edited. @return a GUI object to edit the group list */
    Component getEditorComponent();


    /** Commit any changes which the user made to the list. @return if we successfully commited the changes */
    boolean commitChanges();


    /** Return whether or not our list has been modified and needs to be commited. @return if our list is modified @see hasEditor() */
    boolean isModified();


    /** Name for the group class data file. */
    public static final String AUTHGROUPS_FILENAME = "authgroups.dat";
}
