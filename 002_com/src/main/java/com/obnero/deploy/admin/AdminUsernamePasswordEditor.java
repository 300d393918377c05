/*
 * Collects a username, a password and a cache-password choice in a panel, and showAsDialog shows
 * that panel in a modal dialog and reports whether OK was pressed. Each button click reaches
 * actionPerformed, which turns it into an OK, Clear or Cancel command and passes it to registered
 * listeners through fireActionEvent. showAsDialog ends the dialog by adding a temporary listener
 * of that kind, so the setters should be called before it and the getters read after it returns.
 */
package com.obnero.deploy.admin;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.authentication.resources.LocaleInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** 
 * The built-in username/password editor class.
 * 
 */
public class AdminUsernamePasswordEditor extends JPanel
implements ActionListener
{
	/**
	 * Shared by all instances; it supplies only the cache checkbox label, while the other labels
	 * come from LocaleInfo.li.
	 */
	protected static JCLocaleManager li = JCLocaleManager.getDefault();

    protected static final int TEXTFIELD_WIDTH = 15;
    
    protected JTextField     username = new JTextField();
    protected JPasswordField password = new JPasswordField();
    protected JCheckBox      cachePassword = new JCheckBox();
    protected JButton        okay = new JButton();
    protected JButton        clear = new JButton();
    protected JButton        cancel = new JButton();

    /**
     * Command strings that fireActionEvent passes to listeners; the listener in showAsDialog
     * compares against the OK and Cancel ones.
     */
    protected static String ACTION_OKAY   = "OK";
    protected static String ACTION_CLEAR  = "Clear";
    protected static String ACTION_CANCEL = "Cancel";
    
    /**
     * Result of the last showAsDialog call: set by its listener when OK or Cancel is pressed, or
     * set to false if running the dialog fails.
     */
    protected boolean accepted = false;
       
    /**
     * Guards fireActionEvent against re-entry: while listeners are being notified, a nested fire
     * does nothing.
     */
    protected boolean firingActionEvent = false;
 
    public AdminUsernamePasswordEditor()
    {
        // Lays out a single column: username label and field in rows 0 and 1, password label and
        // field in rows 2 and 3, the checkbox in row 4 and the buttons in row 5; weightx 1.0 lets
        // the fields, checkbox and buttons stretch with the panel.
        setLayout( new GridBagLayout() );
                
        cachePassword.setText(li.getString("Admin Editor Cache"));
        
        okay.setText(LocaleInfo.li.getString("Ok"));
        // The panel listens to its own buttons so that actionPerformed can turn clicks into
        // commands.
        okay.addActionListener(this);
        clear.setText(LocaleInfo.li.getString("Clear"));
        clear.addActionListener(this);
                
        cancel.setText(LocaleInfo.li.getString("Cancel"));
        cancel.addActionListener(this);

        add(new JLabel(LocaleInfo.li.getString("Username") + ":"), 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(username, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(new JLabel(LocaleInfo.li.getString("Password") + ":"), 
            new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(password, 
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(cachePassword, 
            new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(2, 20, 2, 20), 0, 0));
        JPanel buttonPanel = new JPanel();
        // Three equal cells, so the OK, Clear and Cancel buttons share the row width evenly.
        buttonPanel.setLayout(new GridLayout(1,3));
        buttonPanel.add(okay);
        buttonPanel.add(clear);
        buttonPanel.add(cancel);
        add(buttonPanel, 
            new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(2, 2, 2, 2), 0, 0));
    }

    public void setUsername(String username)
    {
		this.username.setText(username);
    }
    
    public String getUsername()
    {
		return username.getText();
    }
    
    public void setPassword(String password)
    {
		this.password.setText(password);
    }
    
    public String getPassword()
    {
		// JPasswordField hands back a char array, which is copied here into a new String.
		return new String(this.password.getPassword());
    }

    public void setCachePassword(boolean cache)
    {
		cachePassword.setSelected(cache);
    }
    
    public boolean isCachePassword()
    {
		return cachePassword.isSelected();

    }
    
    /**
     * Create a modal dialog with the current panel as the content.
     * Sets accepted to the correct value based on what button the
     * user presses, and hides the dialog when the user presses
     * OK or Cancel.
     *
     * @return true if the user pressed OK
     */
    
    public boolean showAsDialog()
    {

 		// All Swing work is wrapped in one Runnable so that it runs on the event dispatch thread,
 		// whichever thread calls this method.
 		Runnable run = new Runnable()
		{
    		public void run()
			{
    			// The dialog is owned by the administration main frame and is modal, so show()
    			// below blocks until the listener hides it.
    			final JDialog dialog = new JDialog(Administration.getAdministration().getMainFrame());
    			dialog.setModal(true);
    			dialog.setTitle(LocaleInfo.li.getString("EnterUserInfo"));

    			// Only OK and Cancel end the dialog; a Clear command leaves it open with emptied
    			// fields.
    			ActionListener listener = new ActionListener()
					{
		    			public void actionPerformed(ActionEvent e)
		    			{
							if (e.getActionCommand().equals(ACTION_CANCEL)) {
			    				accepted = false;
			    				dialog.setVisible(false);
							} else if (e.getActionCommand().equals(ACTION_OKAY)) {
			    				accepted = true;
			    				dialog.setVisible(false);
							}
		    			}
					};
    			
    			// Registered for this showing only and removed after dispose, so repeated calls do
    			// not leave listeners tied to old dialogs.
    			addActionListener(listener);
    			cancel.setVisible(true);

    			dialog.getContentPane().setLayout(new GridBagLayout());
    			dialog.getContentPane().add(AdminUsernamePasswordEditor.this,
											new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
																   GridBagConstraints.NORTHWEST, 
																   GridBagConstraints.BOTH, 
																   new Insets(10, 10, 10, 10), 
																   0, 0));
    			// Pressing Enter in the dialog activates OK.
    			dialog.getRootPane().setDefaultButton(okay);
    			dialog.pack();
    			dialog.setLocationRelativeTo(Administration.getAdministration().getMainFrame());
    			// Returns only after OK or Cancel hides the modal dialog; dispose then releases
    			// its window resources.
    			dialog.show();
    			dialog.dispose();
    			removeActionListener(listener);
    		}
		};

	// On the event thread the Runnable runs directly, because invokeAndWait cannot be called from
	// that thread.
	if (SwingUtilities.isEventDispatchThread()) {
	    run.run();
	} else {
	    try {
		// Blocks the caller until the dialog closes; an interruption or an exception thrown inside
		// the Runnable makes the result false.
		SwingUtilities.invokeAndWait(run);
	    } catch (InterruptedException e) {
		accepted = false;
	    } catch (InvocationTargetException e) {
		accepted = false;
	    }
	}
	
	return accepted;
    }

    //
    // ActionListener methods
    //

    /**
     * Register an <code>ActionListener</code> which will be notified
     * when the user clicks an action button.
     *
     * @param l the listener to register
     */
    public void addActionListener(ActionListener l)
    {
        // Listeners are stored in the JComponent listener list as class/listener pairs, keyed by
        // the ActionListener class that classForName resolves once.
        listenerList.add(actionListenerClass == null ?
                          (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass,
                         l);
    }

    /**
     * Unregister an actionlistener.
     *
     * @param l the <code>ActionListener</code> to remove.
     */
    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(actionListenerClass == null ?
                            (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass,
                            l);
    }

    protected void fireActionEvent(String cmd)
    {
        if (firingActionEvent == false)
        {
            firingActionEvent = true;
            ActionEvent e = null;
            // The array alternates class and listener, and walking back two slots at a time
            // notifies the most recently added listener first. One event object is built at the
            // first match and shared by every listener after it.
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2)
            {
                if (listeners[i] == (actionListenerClass == null ?
                                    (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass))
                {
                    if (e == null)
                        e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd);
                    ((ActionListener)listeners[i + 1]).actionPerformed(e);
                }
            }
            firingActionEvent = false;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okay)
        {
        	fireActionEvent(ACTION_OKAY);
        }
        else if (e.getSource() == clear)
        {
			// Clear empties both text fields but leaves the cache checkbox unchanged before it
			// notifies listeners.
			username.setText("");
			password.setText("");
        	fireActionEvent(ACTION_CLEAR);
        }
        else if (e.getSource() == cancel)
        {
        	fireActionEvent(ACTION_CANCEL);
        }
    }

    /**
     * Lazily filled cache of the ActionListener Class, shared by all instances.
     */
    static Class actionListenerClass;

    static Class classForName(String className)
    {
        try
        {
           return (Class.forName(className));    
        }
        catch (ClassNotFoundException ex)
        {
           // Rethrown as an unchecked error, so the listener methods need no throws clause.
           throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
