package com.obnero.deploy.authentication;

import com.obnero.deploy.authentication.resources.LocaleInfo;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

/** 
 * Edits <code>String</code> username and password authentication data.
 *
 * @see ClientUsernamePassword
 */
public class UsernamePasswordEditor
                      extends    Panel 
                      implements ActionListener,
                                 WindowListener,
                                 KeyListener,
                                 FocusListener
{

    /**
     * Width in columns, shared by both text fields so they line up.
     */
    protected final static int TEXTFIELD_WIDTH = 15;

    protected ClientUsernamePassword unp;

    protected TextField username;
    protected TextField password;

    protected Button okay;
    protected Button clear;
    protected Button cancel;
    

    /**
     * popup() blocks on this monitor. OK, Cancel, Enter and closing the window notify it; Clear
     * does not.
     */
    protected Object  lock = new Object();

    /** Set once the user has answered the current popup; guarded by lock. */
    private boolean answered;

    protected static String ACTION_OKAY   = "OK";
    protected static String ACTION_CLEAR  = "Clear";
    protected static String ACTION_CANCEL = "Cancel";

    /**
     * Create a username/password editor.
     *
     * @param unp is the object to edit.
     */
    public UsernamePasswordEditor( ClientUsernamePassword unp )
    {
        super();
        
        this.unp = unp;
        
        
        // build GUI
        setLayout( new JCGridLayout( 2, 1, 0, 5 ));
        
        // username
        add( new Label( LocaleInfo.li.getString( "Username" ) + ":" ));
        username = new TextField( TEXTFIELD_WIDTH );
        username.addFocusListener( this );
        add( username );
        
        // password
        add( new Label( LocaleInfo.li.getString( "Password" ) + ":" ));
        password = new TextField( TEXTFIELD_WIDTH );
        // The echo character only masks what is displayed; getText still returns the typed
        // password.
        password.setEchoChar( '*' );
        password.addFocusListener( this );
        add( password );
    }


    /**
     * Pop up a GUI with OK, Clear, and Cancel buttons
     * and wait for the user to press one,
     * letting the component handle the transfer of data.
     */
    public void popup()
    {
        // A new frame and new buttons are built on each call. Only this panel and its two text
        // fields are carried over from one popup to the next.
        Frame f = new Frame( LocaleInfo.li.getString( "EnterUserInfo" ));
        f.setBackground( Color.lightGray );
        f.addWindowListener( this );
        
        Panel p = new Panel();
        f.add( p );
        p.setLayout( new JCGridLayout( 2, 1, 0, 10 ));
        p.add( this );

        Panel p2 = new Panel();
        p2.setLayout( new JCGridLayout( 1, 3, 10, 0 ));
        okay = new Button( LocaleInfo.li.getString( "Ok" ));
        okay.setActionCommand( ACTION_OKAY );
        okay.addActionListener( this );
        clear = new Button( LocaleInfo.li.getString( "Clear" ));
        clear.setActionCommand( ACTION_CLEAR );
        clear.addActionListener( this );
        cancel = new Button( LocaleInfo.li.getString( "Cancel" ));
        cancel.setActionCommand( ACTION_CANCEL );
        cancel.addActionListener( this );
        
        p2.add( okay );
        p2.add( clear );
        p2.add( cancel );
        p.add( p2 );

        synchronized ( lock ) {
            answered = false;
        }
        f.pack();
        centerComponent( f );
        f.setVisible( true );

        // listen for "Enter" key presses
        okay.addKeyListener( this );
        clear.addKeyListener( this );
        cancel.addKeyListener( this );
        username.addKeyListener( this );
        // The buttons die with this call's frame, but both text fields outlive it. That is why
        // only their key listeners are removed after the wait; otherwise a second popup would
        // register them twice.
        password.addKeyListener( this );

        
        // tell the component to initialize its values
        unp.initEditor();

        // wait for a button signal
        synchronized ( lock ) {
            // This blocks the calling thread until a listener notifies. It must not be called on
            // the AWT event thread, or the events that release it could never be dispatched. Any
            // exception, an interrupt included, also ends the wait.
            try { while ( !answered ) lock.wait(); } catch ( Exception e ) {}
        }


        // clean up GUI references
        username.removeKeyListener( this );
        password.removeKeyListener( this );
        // The frame is hidden and the panel detached before dispose, so the panel can be added to
        // the next popup's frame.
        f.setVisible( false );
        // this disconnects the UsernamePasswordEditor components from the Frame
        f.remove( this );
        f.dispose();        
    }


    /** 
     * Place a component in the center of the screen.
     *
     * @param comp is the component to be centered. This must already have a size.
     */
    protected void centerComponent( Component comp )
    {
        // compute center
        Dimension     d = comp.getSize();
        Dimension size = comp.getToolkit().getScreenSize();
        // Example: a 1024x768 screen and a 300x150 frame give left 362, top 309. A frame larger
        // than the screen gets negative coordinates.
        int left = ( size.width  - d.width  ) / 2,
            top  = ( size.height - d.height ) / 2;

        comp.setLocation( left, top );
    }


    /** ActionListener Interface */
    public void actionPerformed( ActionEvent e )
    {
        String command = e.getActionCommand();
        boolean unlock = true;
        // Edits are committed before notifying, so popup() returns with the data already
        // committed.
        if ( command.equals( ACTION_OKAY )) {
            unp.commitEdits();
        } else if ( command.equals( ACTION_CLEAR )) {
            username.setText( null );
            password.setText( null );
            // Clear empties both fields, but the dialog stays open and popup() keeps waiting.
            unlock = false;
        } else if ( command.equals( ACTION_CANCEL )) {
            // indicate that authentication info could not be obtained.
            unp.setAuthenticationInfoAvailable( false );
        }
        if ( unlock ) {
            synchronized ( lock ) {
                answered = true;
                lock.notifyAll();
            }
        }
    }


    /** WindowListener Interface */
    public void windowOpened( WindowEvent e ) {}
    /**
     * Closing the window commits nothing and does not mark the info unavailable. The state stays
     * as initEditor or an earlier session left it.
     */
    public void windowClosing( WindowEvent e )
    /* closing the window releases the waiting popup */
    {
        synchronized ( lock ) {
            answered = true;
            lock.notifyAll();
        }
    }
    public void windowClosed( WindowEvent e ) {}
    public void windowIconified( WindowEvent e ) {}
    public void windowDeiconified( WindowEvent e ) {}
    public void windowActivated( WindowEvent e ) {}
    public void windowDeactivated( WindowEvent e ) {}


    /** KeyListener Interface */
    public void keyTyped( KeyEvent e ) {}
    public void keyPressed( KeyEvent e ) {}
    public void keyReleased( KeyEvent e )
    /* typing "enter" activates the focused button; in a text field it acts as "okay" */
    {
        Object source = e.getSource();
        boolean unlock = true;
        // Every key other than Enter is ignored.
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {

            // Enter in either text field commits, just like pressing OK.
            if ( source.equals( okay ) || source instanceof TextField ) {
                unp.commitEdits();
            }
            else if ( source.equals( clear )) {
                username.setText( null );
                password.setText( null );
                unlock = false;
            }
            else if ( source.equals( cancel )) {
                // indicate that authentication info could not be obtained.
                unp.setAuthenticationInfoAvailable( false );
            }

            if ( unlock ) {
                synchronized ( lock ) {
                    answered = true;
                    lock.notifyAll();
                }
            }
        }
    }


    /** FocusListener Interface */

    /** When a field gets focus, select all the text in it. */
    public void focusGained( FocusEvent e )
    {
        // This cast assumes the listener is only attached to TextFields; any other source throws
        // ClassCastException.
        TextField tf   = (TextField) e.getSource();
        String    text = tf.getText();

        if (( text != null ) && ( text.length() != 0 )) {
            tf.selectAll();
        }
    }

    /** Unselect any selection in the text field. */
    public void focusLost( FocusEvent e )
    {
        TextField tf   = (TextField) e.getSource();
        String    text = tf.getText();

        if (( text != null ) && ( text.length() != 0 )) {
            // select(0, 0) clears the selection by putting the caret at the start.
            tf.select( 0, 0 );
        }
    }


    /** Test the editor. */
    public static void main( String[] args )
    {
        ClientUsernamePassword client = new ClientUsernamePassword();
        try {
            client.setDataFile( new File( "usernamepassword.data" ));
        } catch ( IOException ioe ) {
            // The test exits with status -2 when the data file cannot be set.
            System.exit( -2 );
        }
        client.getEditorComponent();

        if (( args.length > 0 ) && ( args[ 0 ].equals( "windows" ))) {
        }
        
        ((UsernamePasswordEditor)client.getEditorComponent()).popup();
        System.out.println( "collected info = \"" + client.getAuthenticationInfo() + "\"" );
        // This reads the client's username and password fields directly, so they must stay
        // accessible from this package.
        System.out.println( "collected user = " + client.username + 
                            ", password = " + client.password );
        System.out.println();
        
    }
}
