package com.obnero.deploy.authentication;

import com.obnero.deploy.ClientAuthentication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base of the client authentications sent as HTTP Basic credentials. It holds a username and a
 * password; the authentication info is the string "user:password" that the server's
 * authentication plug-ins split at the first ':'.
 */
public abstract class AbstractClientHTTPAuthentication implements ClientAuthentication
{
    protected String username = null;
    protected String password = null;

    /** The file the data is kept in, if any. */
    protected File dataFile = null;

    /** True once the data was given (API, data file or editor); false after a cancel. */
    protected boolean dataInitialized = false;


    /**
     * Set the username and password; the info is then available.
     */
    protected void setData( String user, String pw )
    {
        username = user;
        password = pw;
        dataInitialized = true;
    }


    /**
     * @return "user:password", or null when no username was given.
     */
    public Object getAuthenticationInfo()
    {
        if ( username == null )
            return null;
        return username + ":" + ( password == null ? "" : password );
    }


    /**
     * @param authinfo a "user:password" string (or "user"); null clears the data.
     */
    public void setAuthenticationInfo( Object authinfo )
    {
        if ( authinfo == null ) {
            username = null;
            password = null;
            dataInitialized = false;
            return;
        }
        String info = authinfo.toString();
        int index = info.indexOf( ':' );
        if ( index == -1 )
            setData( info, "" );
        else
            setData( info.substring( 0, index ), info.substring( index + 1 ));
    }


    public boolean isAuthenticationInfoAvailable()
    {
        return dataInitialized;
    }


    public void setAuthenticationInfoAvailable( boolean value )
    {
        dataInitialized = value;
    }


    /** Base64 of the UTF-8 bytes of s; null stays null. */
    protected String base64Encode( String s )
    {
        return ( s == null ) ? null : Base64.getEncoder().encodeToString( s.getBytes( StandardCharsets.UTF_8 ));
    }


    /** The text of a base64 string; null and bad input give null. */
    protected String base64Decode( String s )
    {
        if ( s == null )
            return null;
        try {
            return new String( Base64.getDecoder().decode( s.trim() ), StandardCharsets.UTF_8 );
        } catch ( IllegalArgumentException iae ) {
            return null;
        }
    }
}
