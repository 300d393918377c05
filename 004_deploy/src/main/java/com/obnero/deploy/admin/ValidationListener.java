package com.obnero.deploy.admin;

import java.util.EventListener;

/**
 * This is the listener interface for objects that fire ValidationEvents.
 */
public interface ValidationListener extends EventListener {
    /**
     * Called with the object that failed and the message to show.
     */
    public void validationFailed(ValidationEvent e);
}
