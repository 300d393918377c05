package com.obnero.deploy;

import com.obnero.deploy.cam.resources.LocaleInfo;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Code to the Web Action for Check For Update functionality.
 */
public class CAMAction implements Action {

    // Variable declarations
    protected boolean enabled = true;
    /**
     * Created on the first addPropertyChangeListener. Until then setEnabled changes state without
     * firing.
     */
    protected PropertyChangeSupport property; 
    protected CAMAccess camAccess = null;
    protected static final String updateIconLocation = "/com/obnero/deploy/update.gif";
    protected Icon icon;

    /**
     * Creates a new Code to the Web action object using a specified code
     * to the web access object.  
     * @param ca A code to the web access object.
     */
    public CAMAction(CAMAccess ca) {
	camAccess = ca;
	try { 
	    // If the image is missing, getResource returns null and the ImageIcon constructor throws.
	    // icon then stays null and getValue returns null for SMALL_ICON.
	    icon = new ImageIcon(CAMAction.class.
				 getResource("/com/obnero/deploy/update.gif"));
	} catch (NullPointerException e) {
	    // could not find image, so just use no icon.  This is to
	    // maintain compatibility... we shouldn't fail for such a small
	    // thing.
	}
    }
    
    /**
     * Creates a new Code to the Web action object using the default
     * CAMAccess context.
     */
    public CAMAction() {
	// May throw IllegalArgumentException when the running application cannot be determined.
	this(new CAMAccess());
    }

    /**
     * Implements the actual Code to the Web check update code.
     * Shows an error dialog if the update fails.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        // Update failures are shown in a dialog rather than thrown. The dialog title is fixed, not
        // taken from the locale bundle.
        camAccess.updateBundle();
      }
      catch (CAMUpdateException cue) {
        JOptionPane.showMessageDialog(null,
                                      cue.getMessage(),
                                      "Update Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    
    /*
     * getValue is the standard way of getting data from the action.
     * This implements the name, small icon and short description.
     */
    public Object getValue(String key) {
	if (key.equals(Action.NAME))
	    return LocaleInfo.li.getString("DDCAMCheckUp");
	else if (key.equals(Action.SMALL_ICON))
	    return icon;
	else if (key.equals(Action.SHORT_DESCRIPTION))
	    return LocaleInfo.li.getString("DDCAMCheckUpL");
	else 
	    return null;
    }
    
    /*
     * Changes the enabled state and notifies registered property
     * change listeners.
     */
     public void setEnabled(boolean b) {
	 // Fires only on an actual change, sending the old value before enabled is updated.
	 if(enabled != b) {
	     if (property != null)
		 property.firePropertyChange("enabled", new Boolean(enabled),
					     new Boolean(b));
	     enabled = b;
	 }
     }
    
    /*
     * get enabled info from component..
     */
     public boolean isEnabled() {
	 return enabled;
     }

    /*
     * values cannot be set on this implementation
     */
    public void putValue(String key, Object value) {}

    /*
     * as an Action, clients can request to add and remove
     * "PropertyChangeListeners" to the actions.  This propagates 
     * these listeners to the property changer for the actual class.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
	if(property == null)
	    property = new PropertyChangeSupport(this);
	property.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
	if(property != null)
	    property.removePropertyChangeListener(listener);
    }
 }
