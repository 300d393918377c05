package com.obnero.deploy.authentication;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A client authentication that asks the user for a username and a password
 * (<code>UsernamePasswordEditor</code>) and keeps them, base64 encoded, in its data file.
 */
public class ClientUsernamePassword extends AbstractClientHTTPAuthentication
{
    protected UsernamePasswordEditor editor = null;


    /**
     * Pops up the editor first when no info was given yet.
     */
    public Object getAuthenticationInfo()
    {
        if ( !dataInitialized )
            ((UsernamePasswordEditor) getEditorComponent()).popup();
        return super.getAuthenticationInfo();
    }


    public boolean writeAuthenticationInfo()
    {
        if ( dataFile == null )
            return false;
        try {
            PrintWriter out = new PrintWriter( new FileWriter( dataFile ));
            out.println( base64Encode( username == null ? "" : username ));
            out.println( base64Encode( password == null ? "" : password ));
            out.close();
            return true;
        } catch ( IOException ioe ) {
            return false;
        }
    }


    public boolean usesDataFile()
    {
        return true;
    }


    /**
     * Reads the username and password from the file when it exists.
     */
    public void setDataFile( File data_file ) throws IOException
    {
        dataFile = data_file;
        if ( dataFile != null && dataFile.exists() ) {
            BufferedReader in = new BufferedReader( new FileReader( dataFile ));
            String user = base64Decode( in.readLine() );
            String pw = base64Decode( in.readLine() );
            in.close();
            if ( user != null )
                setData( user, pw );
        }
    }


    public boolean hasEditor()
    {
        return true;
    }


    public Component getEditorComponent()
    {
        if ( editor == null )
            editor = new UsernamePasswordEditor( this );
        return editor;
    }


    public void initEditor()
    {
        if ( editor != null ) {
            editor.username.setText( username );
            editor.password.setText( password );
        }
    }


    public void commitEdits()
    {
        if ( editor != null )
            setData( editor.username.getText(), editor.password.getText() );
    }
}
