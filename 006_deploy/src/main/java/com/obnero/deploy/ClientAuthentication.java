package com.obnero.deploy;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Base interface for client authentication implementers.
 */
public interface ClientAuthentication
{
    /**
     * Get the collected authentication info.
     *
     * @return the information gathered from the API 
     *         <code>setAuthenticationInfo()</code> method, or entered by the 
     *         user in the user interface. Can be null.
     */
    public Object getAuthenticationInfo();

    
    /**
     * Set the authentication info.
     *
     * @param authinfo the data to be used. Can be <code>null</code>.
     */
    public void setAuthenticationInfo(Object authinfo);


    /**
     * Get whether this state writes its authentication info to its
     * associated data file.
     *
     * @return true - write out the data, false - do not write out the data file.
     */
    public boolean writeAuthenticationInfo();


    /**
     * Get whether the user finished step 1 - has provided info via the API
     * or entered it into the UI.
     *
     * @return true - info is available, false - info is not available.
     */
    public boolean isAuthenticationInfoAvailable();


    /**
     * Set whether the user finished step 1 - has provided info via the API
     * or entered it into the UI.
     *
     * @param value true - info is available, false - info is not available.
     */
    public void setAuthenticationInfoAvailable(boolean value);


    /**
     * Get whether authenticated state use a data file for maintaining the 
     * state.
     *
     * @return true - has a data file, false - does not have a data file.
     */
    public boolean usesDataFile();


    /**
     * Set the data file to use to store the state.
     *
     * @param data_file the data file. Can be <code>null</code>.
     *
     * @exception java.io.IOException if the data file read/write operations fail.
     */
    public void setDataFile(File data_file) throws IOException;


    /**
     * Get whether this implementation defines an editor component.
     *
     * @return true - has an editor component, false - does not have 
     *         an editor component.
     */
    public boolean hasEditor();


    /** 
     * Get the editor component.
     *
     * @return the editor, or null if <code>hasEditor()</code> returns false.
     */
    public Component getEditorComponent();


    /**
     * Give the editor component a chance to initialize itself, i.e., set
     * field values from object's data.
     */
    public void initEditor();


    /**
     * Give the editor component a chance to update the object's data
     * from its fields.
     */
    public void commitEdits();
}
