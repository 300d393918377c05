/*
 * Gathers the local installation's status and shows it either in an AWT window or as text on
 * standard output, chosen by the CAM object's getUseGUI flag. main creates the frame. collectInfo
 * then reads the identity, version, proxy system properties, installed application names and the
 * reachability of each configured server into fields. displayInfo renders those fields as
 * label/value rows, in the same section order for both outputs. In GUI mode the process ends when
 * the window is closed; in text mode main exits after printing.
 */
package com.obnero.deploy.cam.gui;

import com.obnero.deploy.cam.CAM;
import com.obnero.deploy.cam.UserMessage;
import com.obnero.deploy.cam.gui.resources.LocaleInfo;
import com.obnero.deploy.common.PlatformIdentifier;
import com.obnero.deploy.common.awt.Box;
import com.obnero.deploy.common.awt.Brace;
import com.obnero.deploy.common.awt.BusyWait;
import com.obnero.deploy.common.awt.MessageBox;
import com.obnero.deploy.common.connection.HttpConnection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A GUI for looking at things like the local CAM status, which applications are
 * installed, which servers can be connected to, configuration information etc.
 * Without a GUI the same information is printed to standard output.
 */
public class StatusFrame extends  Frame  {

    /**
     * Nearly every user-visible string is looked up in this shared bundle using the key constants
     * below. A missing key makes getString throw MissingResourceException.
     */
    protected ResourceBundle li = LocaleInfo.li;

    // error dialog items
    public static final String ERROR_DIALOG_TITLE = "ErrorDlgTitle";

    public static final String STATUS_FRAME_TITLE = "StatusFrameTitle";
    public static final String CAM_IDENT          = "CAMIdent";
    public static final String CAM_VERSION          = "CAMVERSION";
    public static final String SERVER_STATUS      = "ServerStatus";
    public static final String ERROR_NO_SERVERS   = "ErrorNoServers";
    public static final String PLATFORM           = "Platform";
    public static final String PROXY_STATUS       = "ProxyStatus";
    public static final String PROXY_HOST         = "ProxyHost";
    public static final String PROXY_PORT         = "ProxyPort";
    public static final String NON_PROXY_HOSTS    = "NonProxyHosts";
    public static final String NONE               = "None";
    public static final String UP                 = "Up";
    public static final String DOWN               = "Down";
    public static final String INSTALLED_APPS     = "InstalledApps";
    public static final String GENERAL_INFO       = "GeneralInfo";

    protected CAM cam = null;
    /**
     * Read once in the constructor. It decides both whether a window is built and whether main
     * exits right after the report is printed.
     */
    protected boolean useGUI = false;
    protected String camIdent = null;
    /**
     * Set by collectInfo. Null or empty means no servers, and both display paths then show the
     * no-servers message instead of rows.
     */
    protected Vector serverList = null;
    /**
     * Holds one localized status string per serverList element, in the same order, so the display
     * methods index both vectors with the same i.
     */
    protected Vector serverStatus = new Vector( );
    /**
     * Null is shown as a single "None" row. An empty array produces no rows at all under the
     * heading.
     */
    protected String[] appNames = null;
    protected String camVersion = null;
    protected String proxyHost = null;
    protected String proxyPort = null;
    protected String nonProxyHosts = null;
    protected UserMessage message = null;

    //////////////////
    // CONSTRUCTOR
    //////////////////

    protected StatusFrame( CAM _cam ) {
        cam = _cam;
        useGUI = cam.getUseGUI( );
        message = cam.getMessageLogger( );
        // In text mode the frame is never shown, so no window listener is needed.
        if ( !useGUI )
            return;
        addWindowListener( new StatusFrame.Exiter( this ) );
    }

    //////////////////
    // CALCULATOR
    //////////////////

    // go to the cam items and get the information, all at once.
    protected void collectInfo( ) {

        // Must run before displayInfo, which only reads the fields set here. Each call appends to
        // serverStatus, so it should run only once per frame.
        camIdent = cam.getCamIdent( );

        serverList = cam.getServerList( );

        // get the CAM version
        camVersion = cam.getApplication( "DDCAM" ).getVersion( );

        // get the proxy info
        proxyPort = System.getProperty( "http.proxyPort" );
        // The empty branch keeps a non-blank property. An unset or whitespace-only value, such as
        // http.proxyPort set to "  ", becomes the localized "None". The same rule is repeated for
        // the host and the non-proxy hosts.
        if ( (proxyPort != null) && (proxyPort.trim( ).length( ) != 0) ) {
        } else {
            proxyPort = li.getString( NONE );
        }

        proxyHost = System.getProperty( "http.proxyHost" );
        if ( (proxyHost != null) && (proxyHost.trim( ).length( ) != 0) ) {
        } else {
            proxyHost = li.getString( NONE );
        }

        nonProxyHosts = System.getProperty( "http.nonProxyHosts" );
        if ( (nonProxyHosts != null) && (nonProxyHosts.trim( ).length( ) != 0) ) {
        } else {
            nonProxyHosts = li.getString( NONE );
        }

        // make a list of all the currently installed applications'
        // shortnames.
        appNames = cam.listApplicationNames( );

        // check the status of each known server
        serverList = cam.getServerList( );
        // The list is fetched a second time here, and this second result is the one the display
        // pairs with serverStatus.
        int size = (serverList == null ? 0 : serverList.size( ));
        if ( size == 0 ) {
            // The message goes to standard output even in GUI mode. Returning here skips all
            // server checks; the fields above are already set.
            System.out.println( li.getString( ERROR_NO_SERVERS ) );
            return;
        }
        for ( int i=0 ; i<size ; i++ ){
            // Each check waits for its reply before returning, so servers are probed one after
            // another.
            String status = getServerStatus( (String)serverList.elementAt( i ) );
            serverStatus.addElement( status );
        }
    }

    // check the server status
    protected String getServerStatus( String server ) {
        // Without a connection, the server gets the unlocalized label "(untested)" instead of Up
        // or Down.
        HttpConnection conn = cam.getHTTPConnection( "DDCAM" );
        if ( conn == null )
            return "(untested)";

        conn.setServer( server );
        // The connection is told not to use its GUI; the wait indicator below is started with this
        // frame's own useGUI flag instead.
        conn.setUseGUI( false );

        BusyWait.startWaiting( server, useGUI );

        // Look for the server.
        String result = conn.executeTextCommand( "SERVERS" );

        BusyWait.stopWaiting( );

        // Any non-null reply, even an empty string, counts as Up. Only a null result counts as
        // Down.
        if ( result == null )
            return li.getString( DOWN );
        else
            return li.getString( UP );
    }

    //////////////////
    // DISPLAY
    //////////////////

    protected void displayInfo( ) {
        if ( useGUI ) {
            displayGUIInfo( );
        } else {
            displayTextInfo( );
        }
    }


    // paint a great lot of stuff for the user to look at. This displays a
    // simple GUI frame.
    private void displayGUIInfo( ) {

        // set up the frame.
        setBackground( Color.lightGray );
        setTitle( li.getString( STATUS_FRAME_TITLE ) );
            Label label;
            // Rows are built as two vertical boxes, names and values. Every row adds exactly one
            // label to each box so the columns stay aligned, and section headings add a blank
            // label on the values side.
            Box mainBox = Box.createHorizontalBox( );
            Box names = Box.createVerticalBox( );
            Box values = Box.createVerticalBox( );

            // GENERAL INFO
            label = new Label( li.getString( GENERAL_INFO ), Label.LEFT );
            label.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
            names.add( label );
            values.add( new Label( " " ) );

            // CAM Application
            names.add( new Label( "DeployDirector", Label.RIGHT ) );
            // The product version is a literal here and in displayTextInfo; it is not read from
            // the CAM object.
            values.add( new Label( "2.6.0" ) );

            names.add( new Label( li.getString( CAM_VERSION ), Label.RIGHT ) );
            values.add( new Label( camVersion ) );

            names.add( new Label( li.getString( CAM_IDENT ), Label.RIGHT ) );
            values.add( new Label( camIdent ) );

	    names.add( new Label( "cam.home", Label.RIGHT ) );
            values.add( new Label( System.getProperty( "cam.home" ) ) );

            // platform identifier
            names.add( new Label( li.getString( PLATFORM ), Label.RIGHT ) );
            values.add( new Label( PlatformIdentifier.getPlatformString( ) ) );

            // INSTALLED APPS
            label = new Label( li.getString( INSTALLED_APPS ), Label.LEFT );
            label.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
            names.add( label );
            values.add( new Label( " " ) );

            // installed apps data
            if ( appNames != null ){
                for ( int i=0 ; i<appNames.length ; i++ ){
                    String app = appNames[i];
                    // Each installed application's version is looked up again by its short name.
                    String appVersion = cam.getApplication( app ).getVersion( );
                    names.add( new Label( app, Label.RIGHT ) );
                    values.add( new Label( appVersion ) );
                }
            } else {
                names.add( new Label( li.getString( NONE ), Label.RIGHT ) );
                values.add( new Label( " " ) );
            }

            // SERVER STATUS
            label = new Label( li.getString( SERVER_STATUS ), Label.LEFT );
            label.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
            names.add( label );
            values.add( new Label( " " ) );

            // data.
            // make it 0 entries long if there are none
            int size = ( serverList == null ? 0 : serverList.size( ) );
            // With no servers, a single message row replaces the list and the loop below runs zero
            // times.
            if ( size == 0 ) {
                names.add( new Label( li.getString( ERROR_NO_SERVERS ), Label.RIGHT ) );
                values.add( new Label( " " ) );
            }

            // write them out unabashedly.
            for ( int i=0 ; i<size ; i++ ){
                String server = (String)serverList.elementAt( i );
                // Relies on collectInfo having added a status at this index; serverStatus is
                // filled only when the list was non-empty.
                String status = (String)serverStatus.elementAt( i );
                names.add( new Label( server, Label.RIGHT ) );
                values.add( new Label( status ) );
            }

            // PROXY STATUS
            label = new Label( li.getString( PROXY_STATUS ), Label.LEFT );
            label.setFont( new Font( "SansSerif", Font.BOLD, 12 ) );
            names.add( label );
            values.add( new Label( " " ) );

            // proxy host label
            names.add( new Label( li.getString( PROXY_HOST ), Label.RIGHT ) );
            values.add( new Label( proxyHost ) );

            // proxy port label
            names.add( new Label( li.getString( PROXY_PORT ), Label.RIGHT ) );
            values.add( new Label( proxyPort ) );

            // non-proxy hosts label
            names.add( new Label( li.getString( NON_PROXY_HOSTS ), Label.RIGHT ) );
            values.add( new Label( nonProxyHosts ) );

            // put in the invisible filler
            mainBox.add( Brace.createHorizontalBrace( 15 ) );
            mainBox.add( names );
            mainBox.add( Brace.createHorizontalBrace( 5 ) );
            mainBox.add( values );
            mainBox.add( Brace.createHorizontalBrace( 15 ) );

        // add in the main box that holds all the other stuff.
        add( mainBox );

        // make sure it shows up in the right place.
        pack( );
        // pack has already sized the window to its content, so centering uses the final size. For
        // example, a 1024x768 screen and a 400x300 window give x = 312 and y = 234.
        Dimension screen_size = Toolkit.getDefaultToolkit( ).getScreenSize( );
        Dimension window_size = getSize( );
        int x = (int)( (screen_size.width - window_size.width)/2.0 );
        int y = (int)( (screen_size.height - window_size.height)/2.0 );
        setLocation( x, y );
        // The frame stays up after main returns; only the window-closing handler ends the process.
        setVisible( true );

    } // display GUI info

    private void displayTextInfo( ) {

        PrintStream pr = System.out;
        pr.println( "" );
        pr.println( li.getString( STATUS_FRAME_TITLE ) );
        pr.println( "" );

        pr.println( "" );
        pr.println( li.getString( GENERAL_INFO ) );
        pr.println( "" );

        printLine( "DeployDirector", "2.6.0" );
        printLine( li.getString( CAM_VERSION ), camVersion );
        printLine( li.getString( CAM_IDENT ), camIdent );
        printLine( "cam.home", System.getProperty( "cam.home" ) );
        printLine( li.getString( PLATFORM ),
          PlatformIdentifier.getPlatformString( ) );

        pr.println( "" );
        pr.println( li.getString( INSTALLED_APPS ) );
        pr.println( "" );

        if ( appNames != null ){
            for ( int i=0 ; i<appNames.length ; i++ ){
                String app = appNames[i];
                String appVersion = cam.getApplication( app ).getVersion( );
                printLine( app, appVersion );
            }
        } else {
            // Seven spaces indent "None" under the heading. print and pr both write to System.out,
            // so the output is a single line.
            System.out.print( "       " );
            pr.println( li.getString( NONE ) );
        }

        pr.println( "" );
        pr.println( li.getString( SERVER_STATUS ) );
        pr.println( "" );

        // data.
        // make it 0 entries long if there are none
        int size = ( serverList == null ? 0 : serverList.size( ) );
        if ( size == 0 ) {

            pr.println( li.getString( ERROR_NO_SERVERS ) );
        }

        // write them out unabashedly.
        for ( int i=0 ; i<size ; i++ ){
            // Uses the same parallel indexing as the GUI path.
            String server = (String)serverList.elementAt( i );
            String status = (String)serverStatus.elementAt( i );
            printLine( server, status );
        }

        pr.println( "" );
        pr.println( li.getString( PROXY_STATUS ) );
        pr.println( "" );

        // proxy host label
        printLine( li.getString( PROXY_HOST ), proxyHost );

        // proxy port label
        printLine( li.getString( PROXY_PORT ), proxyPort );

        // non-proxy hosts label
        printLine( li.getString( NON_PROXY_HOSTS ), nonProxyHosts );
    }

    // prints the header right-aligned to 30 columns, followed by the data
    private void printLine( String header, String data ) {
        // Example: the header "Platform" has length 8, so the loop prints 22 spaces and the colon
        // lands in column 31. Headers of 30 or more characters get no padding. A null header
        // prints nothing at all.
        PrintStream pr = System.out;

        if ( header == null )
            return;

        int length = header.length( );
        while ( length++ < 30 ) {
            System.out.print( " " );
        }
        System.out.print( header );
        System.out.print( ": " );
        // Null or blank data prints the localized "None", the same default the proxy fields get in
        // collectInfo.
        if ( (data == null) || (data.trim( ).length( ) == 0) ){
            pr.println( li.getString( NONE ) );
        } else {
            pr.println( data );
        }
    }

    /////////////////////
    // MAIN
    /////////////////////

    static public void main( String[] args ) {
        CAM cam = null;
        try {
            // If the CAM object cannot be obtained, an error box is shown and the process exits
            // with status 1 before any frame is created.
            cam = CAM.getCAM( );
        }
        catch ( FileNotFoundException idie ) {
            MessageBox.showError( LocaleInfo.li.getString( ERROR_DIALOG_TITLE ), idie.getMessage( ), true );
            System.exit( 1 );
        }

        // create it
        StatusFrame frame = new StatusFrame( cam );
        frame.collectInfo( );
        frame.displayInfo( );
        // Text mode exits with status 0 once the report is printed. GUI mode returns here and
        // leaves the window open.
        if ( !frame.useGUI )
            System.exit( 0 );
    }

    //////////////
    // INTERNAL
    //////////////

    static class Exiter extends WindowAdapter {

        private final StatusFrame statusFrame;

        Exiter( StatusFrame statusFrame ) {
            this.statusFrame = statusFrame;
        }

        public void windowClosing( WindowEvent e ) {
            // The source is the frame this listener was added to. It is hidden and disposed before
            // the exit attempt, so the window goes away even when the exit is refused.
            Frame f = (Frame)e.getSource( );
            f.setVisible( false );
            f.dispose( );
	    try {
		// exiting may be refused by a security manager.
		System.exit( 0 );
	    } catch ( SecurityException se ) {
	    }
        }
    }

}
