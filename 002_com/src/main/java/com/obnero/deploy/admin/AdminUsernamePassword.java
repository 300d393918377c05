package com.obnero.deploy.admin;

import com.obnero.deploy.authentication.AbstractClientHTTPAuthentication;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class AdminUsernamePassword
extends AbstractClientHTTPAuthentication
{

    protected AdminUsernamePasswordEditor editor = null;
    
    protected boolean  cache = false;
    
	
public Object getAuthenticationInfo()
{
    if (! dataInitialized) {
        getEditorComponent();
        initEditor();
        if (editor.showAsDialog()) {
            commitEdits();        
        } else {
            setAuthenticationInfoAvailable(false);
        }
    }
    return super.getAuthenticationInfo();
}

/**
 * Determines if the authentication object of this type provides an editor.
 *
 * @return  A boolean value indicating if an editor is available.
 */
public boolean hasEditor()
{
	return true;
}

public void initEditor()
{
 	if (editor != null) {
 	    editor.setUsername(username);
 	    editor.setPassword(password);
 	    editor.setCachePassword(cache);
 	}
}

public void commitEdits()
{
    setData(editor.getUsername(), editor.getPassword());
    cache = editor.isCachePassword();
    writeAuthenticationInfo();
}

/**
 * Determines if the authentication object of this type uses a disk file.
 *
 * @return  A boolean value indicating if disk file is used.
 */
public boolean usesDataFile()
{
	return true;
}

/**
 * Tells the authentication object to write back its data.
 *
 *@return <code>true</code> if a data file is used and writing it was attempted, <code>false</code> otherwise.
 */
public boolean writeAuthenticationInfo()
{
	if ( usesDataFile() && dataFile != null )
	{
	    try
	    {
		PrintWriter out = new PrintWriter( new FileOutputStream( dataFile ) );
		out.println( base64Encode( username ) );
		if ( cache == true )
		{
		    out.println( base64Encode( password ) );
		    out.println( "1" );
		}
		else
		{
		    out.println( "" );
		    out.println( "0" );
		}
		out.close();
	    }
	    catch ( IOException ioe )
	    {
	    }
	    return true;
	}
	else
	{
	    return false;
	}
}

public void setDataFile( File file )
throws IOException
{
	dataFile = file;
	if ( dataFile.exists() )
	{
	    BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( dataFile ) ) );
	    String user = base64Decode( in.readLine() );
	    String password = base64Decode( in.readLine() );
	    String data = in.readLine();
	    if ( "1".equals( data ) )
	    {
		cache = true;
	    }
	    else
	    {
		cache = false;
	    }
	    setData( user, password );
	    in.close();
	}
}

public Component getEditorComponent()
{
	if ( editor == null )
	{
	    editor = new AdminUsernamePasswordEditor();
	}
	return editor;
}

public void setCache( boolean cache )
{
	this.cache = cache;
}

public boolean isCache()
{
	return cache;
}

}
