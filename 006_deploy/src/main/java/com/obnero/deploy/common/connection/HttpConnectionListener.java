package com.obnero.deploy.common.connection;

/**
 * Callback for connection status; a successful connection also reports its URL.
 */
public interface HttpConnectionListener {
    /**
     * @param status the status of the connection
     * @param success true if the connection was successful, false if
     * not.
     */
    void connectionStatusUpdated(String status, boolean success);

    /**
     * @param url this is the url attempted to connect to.
     */
    void connectionSuccessful(String url);
}
