package com.obnero.deploy.admin.auth;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.AuthContextAware;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.NonPublicAuthContext;
import com.obnero.deploy.util.Crypt;
import com.obnero.deploy.util.PropertyUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A simple way of providing a non-hardcoded admin authentication scheme.
 *
 * This class looks at 2 input properties: <br>
 *    <code>deploy.admin.username</code> <br>
 *    <code>deploy.admin.password</code> <br>
 *
 * They represent a default admin username and (encrypted) password.
 * Users that do not match them are passed on to the wrapped user
 * authentication, if any.
 */

public class AdminAuthentication implements Authentication, AuthContextAware
{
    protected String defaultAdminName  = null;
    protected String defaultAdminPwd   = null;
    protected Authentication userAuthentication = null;
    protected final Object LOCK = new Object();

    public AdminAuthentication(){}
    public AdminAuthentication( Authentication auth )
    {
        if ( !( auth instanceof AdminAuthentication )  )
            userAuthentication = auth;
    }
    
    protected AuthContext authContext = null;
    
    public void setAuthContext( AuthContext context )
    {
        authContext = context;
    }

    public AuthContext getAuthContext()
    {
        return authContext;
    }
    
    /**
     * Tell if a user is authenticated, comparing it to name and password
     * set in <code>deploy.admin.username</code> and <code>deploy.admin.password</code>,
     * otherwise asking the wrapped user authentication.
     *
     * @param user The object representing a user
     */
    public boolean isAuthentic( Object user )
    {
        if ( isDefaultAdmin( user ) )
            return true;

        if ( userAuthentication != null )
            return userAuthentication.isAuthentic( user );

        return false;
    }

    protected boolean isDefaultAdmin( Object user )
    {
        if ( authContext != null && authContext instanceof NonPublicAuthContext &&
                ( ( NonPublicAuthContext )authContext ).getProperties() != null )
        {
            readProperties();
        }
        else
            readPropertiesFromDisk();

        String name = null;
        String pass = null;
        synchronized( LOCK )
        {
            name = defaultAdminName;
            pass = defaultAdminPwd;
        }
        if ( user == null || name == null || pass == null )
            return false;

        String userName = getUserID( user );
        if ( userName == null )
            return false;

        if ( ! userName.equals( name ) )
            return false;

        // the stored password is encrypted; it also serves as the salt
        String userPass = extractPassword( user );
        userPass = Crypt.crypt(pass, userPass);
        return pass.equals( userPass );
    }

    protected void readProperties()
    {
        synchronized( LOCK )
        {
            if ( authContext != null && authContext instanceof NonPublicAuthContext )
            {
                defaultAdminName = ((NonPublicAuthContext)authContext).getProperty("deploy.admin.username");
                defaultAdminPwd = ((NonPublicAuthContext)authContext).getProperty("deploy.admin.password");
            }
        }
    }

    protected void readPropertiesFromDisk()
    {
        try{
            String basedir = System.getProperty("StandAloneServerBasedir");
            File cluster = new File( basedir, "cluster.properties" );
            FileInputStream fis = new FileInputStream ( cluster );
            Properties cluster_props = new Properties();
            try
            {
                cluster_props.load(fis);
            }
            finally
            {
                fis.close();
            }
            defaultAdminName = PropertyUtils.readDefaultString( cluster_props, "deploy.admin.username", null );
            defaultAdminPwd = PropertyUtils.readDefaultString( cluster_props, "deploy.admin.password", null );
        }
        catch( Exception e ){}// properties unavailable; keep the current values
    }

    protected String extractPassword( Object user )
    {
        String line = (String)user;
        int index = line.indexOf( ":" );
        if ( index == -1 )
            return "";

        if ( ( index + 1 ) >= line.length() )
            return "";

        return line.substring( index + 1 );
    }

    /**
     * Determines a user ID for a user.
     *
     * @param user a "name:password" or "name" string
     * @return The name of the user.
     */
    public String getUserID( Object user )
    {
        String line = (String)user;
        int index = line.indexOf( ":" );
        if ( index == -1 )
            return (String)user;

        return line.substring( 0, index );
    }

    public boolean usesDataFile()
    {
        if ( userAuthentication != null )
            return userAuthentication.usesDataFile();

        return false;
    }

    public File getDataFile()
    {
        if ( userAuthentication != null )
            return userAuthentication.getDataFile();

        return null;
    }

    public void setDataFile( File file ) throws IOException
    {
        if ( userAuthentication != null )
            userAuthentication.setDataFile( file );
    }

    public boolean hasEditor()
    {
        if ( userAuthentication != null )
            return userAuthentication.hasEditor();

        return false;
    }


    public Component getEditorComponent()
    {
        if ( userAuthentication != null )
            return userAuthentication.getEditorComponent();

        return null;
    }


    public boolean commitChanges()
    {
        if ( userAuthentication != null )
            return userAuthentication.commitChanges();

        return false;
    }


    public boolean isModified()
    {
        if ( userAuthentication != null )
            return userAuthentication.isModified();

        return false;
    }
}
