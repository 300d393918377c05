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
 * Edits <code>String</code> serial number authentication data.
 *
 * @see ClientSerialNumber
 */
public class SerialNumberEditor
                      extends    Panel 
                      implements ActionListener,
                                 WindowListener,
                                 KeyListener,
                                 FocusListener
{
    protected ClientSerialNumber client;

    protected TextField serialNumber;

    protected Button okay;
    protected Button clear;
    protected Button cancel;
    

    /**
     * popup() blocks on this monitor. OK, Cancel, Enter and closing the window notify it; Clear
     * does not.
     */
    protected Object  lock = new Object();

    /** Set under lock when OK, Cancel, Enter or closing the window releases popup(). */
    private boolean done;

    protected static String ACTION_OKAY   = "OK";
    protected static String ACTION_CLEAR  = "Clear";
    protected static String ACTION_CANCEL = "Cancel";

    /**
     * Create a serial number editor.
     *
     * @param client is the object to edit.
     */
    public SerialNumberEditor( ClientSerialNumber client )
    {
        super();
        
        this.client = client;
        
        
        // build GUI
        setLayout( new JCGridLayout( 2, 1, 0, 5 ));
        
        // serial number
        add( new Label( LocaleInfo.li.getString( "Serial#" )  + ":" ));
        serialNumber = new TextField( 15 );
        serialNumber.addFocusListener( this );
        add( serialNumber );
    }


    /**
     * Pop up a GUI with OK, Clear, and Cancel buttons
     * and wait for the user to press one,
     * letting the component handle the transfer of data.
     */
    public void popup()
    {
        // A new frame and new buttons are built on each call. Only this panel and its text field
        // are carried over from one popup to the next.
        Frame f = new Frame( LocaleInfo.li.getString( "EnterSerialInfo" ));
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

        f.pack();
        centerComponent( f );
        synchronized ( lock ) { done = false; }
        f.setVisible( true );

        // listen for "Enter" key presses
        okay.addKeyListener( this );
        clear.addKeyListener( this );
        cancel.addKeyListener( this );
        // The buttons die with this call's frame, but the text field outlives it. That is why only
        // the field's key listener is removed after the wait; otherwise a second popup would
        // register it twice.
        serialNumber.addKeyListener( this );
        
        // tell the component to initialize its values
        client.initEditor();

        // wait for a button signal
        synchronized ( lock ) {
            // This blocks the calling thread until a listener notifies. It must not be called on
            // the AWT event thread, or the events that release it could never be dispatched. Any
            // exception, an interrupt included, also ends the wait.
            try { while ( !done ) lock.wait(); } catch ( Exception e ) {}
        }


        // clean up GUI references
        serialNumber.removeKeyListener( this );

        
        // The frame is hidden and the panel detached before dispose, so the panel can be added to
        // the next popup's frame.
        f.setVisible( false );
        // this disconnects the SerialNumberEditor components from the Frame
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
        // Example: a 1024x768 screen and a 300x120 frame give left 362, top 324. A frame larger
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
            client.commitEdits();
        } else if ( command.equals( ACTION_CLEAR )) {
            serialNumber.setText( null );
            // Clear only empties the field; the dialog stays open and popup() keeps waiting.
            unlock = false;
        } else if ( command.equals( ACTION_CANCEL )) {
            // indicate that authentication info could not be obtained.
            client.setAuthenticationInfoAvailable( false );
        }
        if ( unlock ) {
            synchronized ( lock ) {
                done = true;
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
            done = true;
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
    /* typing "enter" activates the focused button; in the text field it acts as "okay" */
    {
        Object source = e.getSource();
        boolean unlock = true;
        // Every key other than Enter is ignored.
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
            // Enter inside the text field commits, just like pressing OK.
            if ( source.equals( okay ) || source instanceof TextField ) {
                client.commitEdits();
            }
            else if ( source.equals( clear )) {
                serialNumber.setText( null );
                unlock = false;
            }
            else if ( source.equals( cancel )) {
                // indicate that authentication info could not be obtained.
                client.setAuthenticationInfoAvailable( false );
            }
            if ( unlock ) {
                synchronized ( lock ) {
                    done = true;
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
        ClientSerialNumber client = new ClientSerialNumber();
        try {
            client.setDataFile( new File( "serialnumber.data" ));
        } catch ( IOException ioe ) {
            // The test exits with status -2 when the data file cannot be set.
            System.exit( -2 );
        }
        client.getEditorComponent();

        if (( args.length > 0 ) && ( args[ 0 ].equals( "windows" ))) {
        }
        
        ((SerialNumberEditor)client.getEditorComponent()).popup();
        // This prints "null" inside the quotes when no info was collected.
        System.out.println( "collected info = \"" + client.getAuthenticationInfo() + "\"" );
        System.out.println();
        
    }
}
