package com.obnero.deploy.authentication;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * A Client Authentication object implementation that will authenticate any user.
 * <p>
 * It sends the local user name with an empty password and always reports
 * its authentication info as available.
 */
public class ClientAuthenticateAll 
    extends AbstractClientHTTPAuthentication
{
    /**
     * Default constructor.
     */
    public ClientAuthenticateAll()
    {
        // Running under a security manager can deny access to the user.name property. In that case
        // the empty name set on the next line is the one that gets sent.
        super();
        String userName = "";
        try {
            userName = System.getProperty( "user.name" );
        } catch ( SecurityException e ) {
            // property access denied; keep the empty user name
        }
        // The password is always empty. This is the only place the shown class sets its data, so
        // it never changes after construction.
        setData( userName, "" );
    }

    
    /**
     * <p> Get whether this state writes its authentication info to its
     * associated data file.
     *
     * @return always false
     */
    public boolean writeAuthenticationInfo()
    {
        // Nothing is persisted, because the data is rebuilt from the system property on every
        // construction.
        return false;
    }

    
    /**
     * <p> Get whether users of ClientAuthenticateAll should use an authentication
     * data file.
     *
     * @return always false
     */
    public boolean usesDataFile()
    {
        return false;
    }


    /**
     * <p> This is a no op since this class does not use a data file.
     *
     * @param data_file is ignored.
     *
     * @exception java.io.IOException this will never be thrown by this 
     *                                implementation.
     */
    public void setDataFile( File data_file ) throws IOException
    {
        return;
    }


    /**
     * <p> This is a no op since this class does not use an authentication availability
     * flag.
     *
     * @param  value is ignored.
     */
    public void setAuthenticationInfoAvailable( boolean value )
    {
        return;
    }


    /**
     * <p> Whether the user finished step 1 - has provided info via the API
     * or entered it into the UI - is ignored.
     *
     * @return true - info is available.
     */
    public boolean isAuthenticationInfoAvailable()
    {
        // Always true, because the data exists from construction on. Calling
        // setAuthenticationInfoAvailable(false), as a cancel does, has no effect here.
        return true;
    }


    /**
     * <p> Get whether this implementation defines an editor component.
     *
     * @return false - does not have an editor component.
     */
    public boolean hasEditor()
    {
        return false;
    }


    /**
     * <p> This is a no op since this class has no editor.
     */
    public void initEditor()
    {
        return;
    }


    /**
     * <p> This is a no op since this class has no editor.
     */
    public void commitEdits()
    {
        return;
    }
    

    /**
     * <p> Get the editor component.
     *
     * @return always null, since <code>hasEditor()</code> returns false.
     */
    public Component getEditorComponent()
    {
        return null;
    }
}
