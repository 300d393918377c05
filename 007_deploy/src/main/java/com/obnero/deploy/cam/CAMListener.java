package com.obnero.deploy.cam;

/**
 * A listener so that objects in the system can be notified
 * of changes in applications, as well as changes to values
 * in the ApplicationInfo objects themselves.
 */
public interface CAMListener {
 
    /** Notification of an application being added to the system */
    void applicationAdded(CAMEvent event);
    
    /** Notification of an application being removed from the system */
    void applicationRemoved(CAMEvent event);
    
    
    /**
     * Notification that the list of applications changed.
     */
    void applicationListUpdated(CAMEvent event);

    /** Notification of an application already installed starting its update
     *  in the background.
     */
    void applicationUpdatingInBackground(CAMEvent event);
    
    /** Notification of a status change in an application,
      * such as the installation or update of an application.
      */  
    void applicationUpdated(CAMEvent event);
}
