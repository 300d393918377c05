package com.obnero.deploy;

import java.util.EventObject;

/**
 * <code>AuthModelEvent</code> is fired by an {@link AuthModel} whenever
 * the UI needs to be updated.  Listeners are registered via
 * {@link AuthModel#addAuthModelListener} and unregistered via
 * {@link AuthModel#removeAuthModelListener}
 *
 */

public class AuthModelEvent extends EventObject {


       /**
        * Constructor
        *
        * @param src the <code>AuthModel</code> doing the firing.
        */
	public AuthModelEvent(AuthModel src) {
		// The model becomes the event source, so listeners can get it back through getSource.
		super(src);
	}

}
