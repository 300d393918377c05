package com.obnero.deploy;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * This class defines a pluggable interface for managing authentication
 * of users to the deploy server.  These pluggable authentication modules
 * assist in determining if a user is who they say they are.  Any methods
 * relating to authorization should be implemented by an Authorization
 * plugin.
 *
 * @see com.obnero.deploy.Authorization
 */

public interface Authentication
{

    /**
     * Determines if a principle has the proper authentication credentials.
     *
     * @param principle the object to check authentication for.
     * @return true if the principle is authenticated, false otherwise.
     */
    boolean isAuthentic(Object principle);

    
    /**
     * Determines a user ID for a principle.
     *     
     * @param principle the object containing the authenticated user
     * @return The name of the user.
     */        
    String getUserID(Object principle);
    
    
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


    /** Commit any changes which the user made to the list. @return if we succesfully commited the changes */
    boolean commitChanges();


    /** Return whether or not our list has been modified and needs to be commited. @return if our list is modified @see hasEditor() */
    boolean isModified();


    /** Name for the authentication class data file. */
    public static final String AUTHENTICATION_FILENAME = "authentication.dat";
}
