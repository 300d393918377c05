package com.obnero.deploy;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * This class defines a pluggable interface for managing authorization
 * of an authenticated user to Deploy.  These plugins determine whether
 * or not a given users (or group of users) are authorized to perform
 * certain actions such as downloading a certain bundle version.
 *
 * @see com.obnero.deploy.Authentication
 */

public interface Authorization
{

    /**
     * Commit any changes which the user made.
     */
    boolean commitChanges();


    /**
     * Returns true when an unsaved change has been made.
     */
    boolean isModified();


    /**
     * Checks to see if the user is authorized to download the specified bundle.
     * Passed user will be a non-null value if they successfully authenticated.
     *
     * @param user    - the name of the person to authorize.
     * @param bundle  - the name of the bundle to authorize.
     * @param version - the version number of the bundle.
     * @return Authorization.AUTHORIZED or Authorization.NOT_AUTHORIZED depending on their status.
     */
    int isAuthorized(String user, String bundle, String version);


    /** Returns true if we handle this list through a data file. @return true if we use a data file, false otherwise */
    boolean usesDataFile();


    /** Returns the data file we are maintaining if we do so. @return the file for this data or null */
    File getDataFile();


    /** Sets the data file we are maintaining to the specified file. @param file the file for this data or null */
    void setDataFile(File file) throws IOException;


    /** Return true if this group allows the user to edit or change the list. @return true if we can edit the list */
    boolean hasEditor();


    /** Return the component which allows this group to be edited. @return a GUI object to edit the group list */
    Component getEditorComponent(String bundle);


    /**
     * Static final value for allowed users.
     */
    int AUTHORIZED = 1;

    /**
     * Static final value for unallowed users.
     */
    int NOT_AUTHORIZED = 2;


    /** Name for the authorization class data file. */
    public static final String AUTHORIZATION_FILENAME = "authorization.dat";
}
