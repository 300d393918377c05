package com.obnero.deploy.sam.receive;

import java.util.EventObject;

/**
 * Tells a ReceiverListener that a receiver has stored what it received; the meta object
 * describes it (e.g. the FileUploadObject of a received file).
 */
public class ReceiverEvent extends EventObject
{
    protected Object meta;

    public ReceiverEvent(Object source, Object meta)
    {
        super(source);
        this.meta = meta;
    }

    public Object getMeta()
    {
        return meta;
    }
}
