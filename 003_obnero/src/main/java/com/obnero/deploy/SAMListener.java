package com.obnero.deploy;

/**
  * Monitor for requests made between clients and servers.
  */

public interface SAMListener
{

    /**
     * Reports a client event.
     *
     * @param evt The descriptive SAMEvent that triggered this callback.
     */
    void clientEvent(SAMEvent evt);


    /**
     * Reports a client error.
     *
     * @param evt The descriptive SAMEvent that triggered this callback.
     */
    void clientError(SAMEvent evt);


    /**
     * Reports a server event.
     *
     * @param evt The descriptive SAMEvent that triggered this callback.
     */
    void serverEvent(SAMEvent evt);


    /**
     * Reports a server error.
     *
     * @param evt The descriptive SAMEvent that triggered this callback.
     */
    void serverError(SAMEvent evt);


    /**
     * Reports server load.
     *
     * @param evt The descriptive SAMEvent that triggered this callback.
     */
    void serverLoad(SAMEvent evt);
}
