package com.obnero.deploy.cam;

import com.obnero.deploy.common.ApplicationInfo;

import java.util.EventObject;

/**
 * The CAM class sends an event when changes to installed
 * applications occur.
 * This class holds information about such changes.
 */ 
public class CAMEvent extends EventObject {

       protected ApplicationInfo info = null;

       /**
        * Creates a new CAMEvent object.
        */
    public CAMEvent(Object source, ApplicationInfo info) {
	super(source);
	// info may be null, and getApplicationInfo returns it unchanged.
	this.info = info;
    }
    
    /**
     * Returns the ApplicationInfo object associated with this event.
     */
    public ApplicationInfo getApplicationInfo() {
	return info;
    }

}
