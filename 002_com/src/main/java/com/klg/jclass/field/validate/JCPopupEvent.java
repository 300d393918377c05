/*
 * Pairs the object that raised a popup event with the new value it produced; the constructor sets
 * both and the getters return them.
 */
package com.klg.jclass.field.validate;

public class JCPopupEvent
{
    protected Object source      = null;
    protected Object newValue    = null;

    public JCPopupEvent(Object source, Object newValue)
    {
        this.source     = source;
        this.newValue   = newValue;
    }

    public Object getSource()
    {
        return source;
    }

    public Object getNewValue()
    {
        return newValue;
    }
}
