package com.obnero.deploy;

import java.util.EventObject;

/**
 * The event handed to a SAMListener: its source is what was logged.
 */
public class SAMEvent extends EventObject
{
    public SAMEvent(Object source)
    {
        super(source);
    }
}
