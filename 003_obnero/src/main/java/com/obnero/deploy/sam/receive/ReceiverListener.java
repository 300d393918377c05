package com.obnero.deploy.sam.receive;

/**
 * This interface is used by all of the receiver clients to notify the entity who manages
 * the receipt of the zips and files that specific receipt/expansions have completed.
 */
public interface ReceiverListener {

    /**
     * This method is called when the receipt of the zip file has completed.
     * @param evt ReceiverEvent
     */
    public void receiveZipComplete(ReceiverEvent evt);

    /**
     * This method is called when the receipt of a single file download has completed.
     * @param evt ReceiverEvent
     */
    public void receiveFileComplete(ReceiverEvent evt);

}
