package com.obnero.deploy;

/**
 * All models for displaying Authorization and Groups must implement
 * this interface.
 */

public interface AuthModel {

       /**
        * Register a listener for <code>AuthModelEvent</code>s
        *
        * @param listener the <code>AuthModelListener</code>
        */
	public void addAuthModelListener(AuthModelListener listener);


       /**
        * Unregister a listener registerd via {@link #addAuthModelListener}
        *
        * @param listener the <code>AuthModelListener</code>
        */
	public void removeAuthModelListener(AuthModelListener listener);

}
