/*
 * Implements the zip-complete and file-complete ReceiverListener callbacks with empty bodies that
 * ignore their ReceiverEvent.
 */
package com.obnero.deploy.sam.receive;

public class ReceiverAdapter implements ReceiverListener
{
    public void receiveZipComplete(ReceiverEvent ce)
    {
    }

    public void receiveFileComplete(ReceiverEvent ce)
    {
    }
}
