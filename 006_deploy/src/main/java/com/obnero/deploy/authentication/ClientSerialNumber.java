package com.obnero.deploy.authentication;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A client authentication that asks the user for a serial number
 * (<code>SerialNumberEditor</code>). The serial number is sent as the user with an empty
 * password ("serial:") and kept, base64 encoded, in the data file.
 */
public class ClientSerialNumber extends AbstractClientHTTPAuthentication
{
    protected SerialNumberEditor editor = null;


    /**
     * Pops up the editor first when no serial number was given yet.
     */
    public Object getAuthenticationInfo()
    {
        if ( !dataInitialized )
            ((SerialNumberEditor) getEditorComponent()).popup();
        return super.getAuthenticationInfo();
    }


    public boolean writeAuthenticationInfo()
    {
        if ( dataFile == null )
            return false;
        try {
            PrintWriter out = new PrintWriter( new FileWriter( dataFile ));
            out.println( base64Encode( username == null ? "" : username ));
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
     * Reads the serial number from the file when it exists.
     */
    public void setDataFile( File data_file ) throws IOException
    {
        dataFile = data_file;
        if ( dataFile != null && dataFile.exists() ) {
            BufferedReader in = new BufferedReader( new FileReader( dataFile ));
            String serial = base64Decode( in.readLine() );
            in.close();
            if ( serial != null )
                setData( serial, "" );
        }
    }


    public boolean hasEditor()
    {
        return true;
    }


    public Component getEditorComponent()
    {
        if ( editor == null )
            editor = new SerialNumberEditor( this );
        return editor;
    }


    public void initEditor()
    {
        if ( editor != null )
            editor.serialNumber.setText( username );
    }


    public void commitEdits()
    {
        if ( editor != null )
            setData( editor.serialNumber.getText(), "" );
    }
}
