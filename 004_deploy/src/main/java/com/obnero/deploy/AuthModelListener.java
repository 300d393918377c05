package com.obnero.deploy;

import java.util.EventListener;

/**
 * All AuthModel UI components must implement this interface to receive
 * UI updates.
 *
 */

public interface AuthModelListener extends EventListener {

       /**
        * Model data has changed
        *
        * @param e the <code>AuthModelEvent</code> that was fired.
        */
	public void modelChanged(AuthModelEvent e);

       /**
        * Model changes need to be saved
        *
        * @param e the <code>AuthModelEvent</code> that was fired.
        */
	public void modelSaved(AuthModelEvent e);

       /**
        * Model changes need to be abandoned.
        *
        * @param e the <code>AuthModelEvent</code> that was fired.
        */
	public void modelReset(AuthModelEvent e);

}
