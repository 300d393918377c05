package com.obnero.deploy.authentication;

import com.obnero.deploy.authentication.resources.LocaleInfo;
import com.obnero.deploy.common.connection.AbstractHttpConnection;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

/**
 *  The proxy username and password dialog used to
 *  allow the user to enter a username and password for 
 *  accessing a proxy server.
 */
public class ProxyUsernamePasswordEditor extends Panel
				implements ActionListener, WindowListener,
					KeyListener, FocusListener {

       // The number of columns in the username and password fields.
       protected static final int TEXTFIELD_WIDTH		       = 15;

       // The connection we are going to supply the username and password to.
       protected AbstractHttpConnection conn			       = null;

       // The fields to hold the username and password.
       protected TextField	 username			       = null;
       protected TextField	 password			       = null;

       // The allowed buttons.
       protected Button		 okay;
       protected Button		 clear;
       protected Button		 cancel;

       // A lock object used for quick synchronization
       // of the current thread with the event handler
       // thread for the entry frame.
       protected Object 	 lock				       = new Object();
       // Set under lock once the user has answered the current popup.
       private boolean		 answered;

       // Action commands for the buttons
       protected static String	 ACTION_OKAY			       = "OK";
       protected static String	 ACTION_CLEAR			       = "Clear";
       protected static String	 ACTION_CANCEL			       = "Cancel";

    /**
     * Builds only the two labelled fields; the prompt, buttons and frame are added around this
     * panel in popup().
     */
    public ProxyUsernamePasswordEditor(AbstractHttpConnection conn) {
       this.conn = conn;

       // Attempt to set up a reasonable layout
       this.setLayout(new JCGridLayout(2, 1, 0, 5));

       add(new Label(LocaleInfo.li.getString("Username") + ":"));
       username = new TextField(TEXTFIELD_WIDTH);
       username.addFocusListener(this);
       add(username);

       add(new Label(LocaleInfo.li.getString("Password") + ":"));
       password = new TextField(TEXTFIELD_WIDTH);
       // Echoes '*' so the proxy password is not shown on screen.
       password.setEchoChar('*');
       password.addFocusListener(this);
       add(password);
    }

    /**
     *  Popup a frame to enter a username and password.
     */
    public void popup() {
       // First, get the system property variable that
       // contains the proxy host...
       String proxy = System.getProperty("http.proxyHost");
       // If we couldn't get it, then say that the proxy host
       // is unknown.
       if(proxy == null || proxy.equals(""))
	  proxy = LocaleInfo.li.getString("ProxyHostUnkown");
       // Now get our string and insert the proxy host name
       // into it if possible.
       String proxy_prompt = LocaleInfo.li.getString("EnterProxyUserInfo");
       // The 3 below is the length of "{0}"; e.g. "Connect to {0} now" with host "px" becomes
       // "Connect to px now". Otherwise the host is appended after a single space.
       int proxy_index = proxy_prompt.indexOf("{0}");
       if(proxy_index >= 0)
	   proxy_prompt =    proxy_prompt.substring(0, proxy_index)
			   + proxy
			   + proxy_prompt.substring(proxy_index + 3);
       else // The automatic insertion parameter wasn't found
		// so add the proxy name to the end of the string.
	   proxy_prompt = proxy_prompt.trim() + " " + proxy;
       
       // Popup a frame to get the information.
       Frame f = new Frame(LocaleInfo.li.getString("EnterUserInfo"));
       f.setBackground(Color.lightGray);
       f.addWindowListener(this);

       // Attempt to set up a reasonable layout
       f.setLayout(new FlowLayout(FlowLayout.CENTER));

       // The internal panel.
       Panel p = new Panel();
       // Three rows: the prompt label, this editor panel, then the button panel, added in that
       // order.
       p.setLayout(new JCGridLayout(3, 1, 0, 10));
       p.add(new Label(proxy_prompt, Label.CENTER));

       p.add(this);

       // The button panel
       Panel p2 = new Panel();
       p2.setLayout(new JCGridLayout(1, 3, 10, 0));
       okay = new Button(LocaleInfo.li.getString("Ok"));
       okay.setActionCommand(ACTION_OKAY);
       okay.addActionListener(this);
       clear = new Button(LocaleInfo.li.getString("Clear"));
       clear.setActionCommand(ACTION_CLEAR);
       clear.addActionListener(this);
       cancel = new Button(LocaleInfo.li.getString("Cancel"));
       cancel.setActionCommand(ACTION_CANCEL);
       cancel.addActionListener(this);
       p2.add(okay);
       p2.add(clear);
       p2.add(cancel);

       p.add(p2);

       f.add(p);

       // Set up listeners for key events on the buttons
       // and fields.
       okay.addKeyListener(this);
       clear.addKeyListener(this);
       cancel.addKeyListener(this);
       username.addKeyListener(this);
       password.addKeyListener(this);

       // Set the text fields with the current values
       username.setText(conn.getProxyUsername());
       password.setText(conn.getProxyPassword());

       // Get the frame to resize itself.
       f.pack();

       // Give focus to the username field.
       username.requestFocus();

       // Move the frame to the center of the screen.
       centerComponent(f);

       synchronized(lock) {
	   answered = false;
       }

       // Show the frame.
       f.setVisible(true);

       // Now get the calling thread to wait until
       // someone else on our lock object frees it.
       synchronized(lock) {
	   // Blocks the caller until OK, Cancel, Enter or closing the window calls notifyAll. The
	   // caller must not be the AWT event thread, since that thread delivers those events.
	   try {
	       while(!answered)
		   lock.wait();
	   }catch(Exception e) {}
       }

       // Remove key listeners.
       username.removeKeyListener(this);
       // The fields live as long as this panel and get key listeners again on every popup, so
       // removing them here avoids duplicate handling. The buttons are new on each popup.
       password.removeKeyListener(this);
       // Cleanup the frame and free up our resources.
       f.setVisible(false);
       f.remove(this);
       f.dispose();
    }

    /**
     * Centers the specified component on the screen, if possible.
     * @param comp The Component to center on the screen.
     */
    protected void centerComponent(Component comp) { 
       Dimension d = comp.getSize();
       Dimension size = comp.getToolkit().getScreenSize();
       // Half the spare space on each side; e.g. a 1024x768 screen and a 300x200 frame give (362,
       // 284). A frame larger than the screen gets a negative offset.
       int left = (size.width - d.width)/2;
       int top = (size.height - d.height)/2;
       comp.setLocation(left, top);
    }

    /**
     * OK stores both fields, Cancel stores null for both, and Clear empties the fields and keeps
     * the caller waiting. Any other command still releases the caller.
     */
    public void actionPerformed(ActionEvent e) {
       String command = e.getActionCommand();
       boolean	    unlock = true;
       if(command.equals(ACTION_OKAY)) {
	  conn.setProxyUsername(username.getText());
	  conn.setProxyPassword(password.getText());
       } else if(command.equals(ACTION_CLEAR)) {
	  username.setText((String)null);
	  password.setText((String)null);
	  username.requestFocus();
	  unlock = false;
       } else if(command.equals(ACTION_CANCEL)) {
	  conn.setProxyUsername((String)null);
	  conn.setProxyPassword((String)null);
       }

       // Unlock the calling thread if we have been asked to do so.
       if(unlock)
	  synchronized(lock) {
	     answered = true;
	     lock.notifyAll();
	  }
    }

    public void windowOpened(WindowEvent e) {}
    /**
     * Closing the window releases the waiting caller without changing the connection's username or
     * password.
     */
    public void windowClosing(WindowEvent e) {
	// When we find this out, we need to release the lock
	// held by the calling thread.
	synchronized(lock) {
	    answered = true;
	    lock.notifyAll();
	}
    }
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}


    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
    /**
     * Enter acts like the focused button, and Enter in either text field acts like OK. Other keys
     * are ignored.
     */
    public void keyReleased(KeyEvent e) {
       Object source = e.getSource();
       boolean unlock = true;

       // If it was a keystroke we are interested in...
       if(e.getKeyCode() == KeyEvent.VK_ENTER) { 
	    if(source.equals(okay) || (source instanceof TextField)) {
	       conn.setProxyUsername(username.getText());
	       conn.setProxyPassword(password.getText());
	    } else if(source.equals(clear)) {
	       username.setText((String)null);
	       password.setText((String)null);
	       username.requestFocus();
	       unlock = false;
	    } else if(source.equals(cancel)) {
	       conn.setProxyUsername((String)null);
	       conn.setProxyPassword((String)null);
	    }

    	    // Unlock the calling thread if we have been asked to do so.
       	    if(unlock)
	       synchronized(lock) {
	     	  answered = true;
	     	  lock.notifyAll();
	       }
       }
    }

    public void focusGained(FocusEvent e) {
       // Focus listeners are only added to the two TextFields, so this cast holds.
       TextField tf = (TextField)e.getSource();
       String text = tf.getText();
       // Selecting the whole text makes typing replace the old value. focusLost clears the
       // selection again.
       if(text != null && text.length() != 0)
	  tf.selectAll();
    }

    public void focusLost(FocusEvent e) {
       TextField tf = (TextField)e.getSource();
       String text = tf.getText();
       if(text != null && text.length() != 0)
	  tf.select(0,0);
    }

}
