package com.obnero.deploy.sam.servlet;

/**
 * The thing a request asks for (bundle, version, file, JRE) does not exist.  The servlet
 * answers it with the not-found reply (HTTP 404).
 */
public class ServletNotFoundException extends Exception
{
    protected Object request = null;
    protected Object response = null;
    protected boolean log = true;

    public ServletNotFoundException(String msg, Object request, Object response, boolean log)
    {
        super(msg);
        this.request = request;
        this.response = response;
        this.log = log;
    }

    public boolean isLogged() { return log; }
}
