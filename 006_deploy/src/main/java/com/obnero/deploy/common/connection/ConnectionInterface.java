/*
 * Declares a connection contract in which request parameters such as application, version,
 * platform, server and credentials are set one by one before a command is run. A command's result
 * can be read as a stream, as a string, or written through an upload stream; response codes and
 * explanations are exposed as ints and strings.
 */
package com.obnero.deploy.common.connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public interface ConnectionInterface {
    void resetTags();

    void setApplication(String application);

    void setVersion(String version);

    void setPlatform(String platform);

    void setFilename(String filename);

    void setFromVersion(String from_version);

    void setToVersion(String to_version);

    void setVendor(String vendor);

    void setCommand(String command);

    void setClientID(String client_id);

    void setMessage(String message);

    void setTextMessage(String message);

    void setServer(String server);

    void setServerList(Vector list);

    void setUserID(Object user_obj);

    void setUserIDObject(Object user_obj);

    void setUserPassword(Object obj);

    void setProxyUsername(String proxy_username);

    String getProxyUsername();

    void setProxyPassword(String proxy_password);

    String getProxyPassword();

    int getResponseCode();

    void setOffset(long offset);

    String getResponseExplanation(int code);

    /**
     * Each execute method is declared twice: once taking the command string and once with no
     * arguments.
     */
    InputStream executeCommand(String command);

    InputStream executeCommand();

    String executeTextCommand(String command);

    String executeTextCommand();

    OutputStream executeUploadCommand(String command);

    OutputStream executeUploadCommand();

    /**
     * Declared as the closing step of an upload, returning an int.
     */
    int finishUploadCommand();

}
