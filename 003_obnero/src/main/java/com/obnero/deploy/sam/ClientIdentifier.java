package com.obnero.deploy.sam;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells from a request's User-Agent what kind of client sent it.
 */
public class ClientIdentifier
{
    public static final int UNKNOWN = 0;
    /** Another DeploySam server (replication). */
    public static final int SERVER = 1;
    /** The client application manager, the admin tool or an installer (HTTPClient). */
    public static final int CAM = 2;
    /** Internet Explorer (gets .cab installers). */
    public static final int IE = 3;
    /** Any other browser. */
    public static final int BROWSER = 4;

    public static int identifyClientType(Object request)
    {
        String agent = null;
        if (request instanceof HttpServletRequest)
            agent = ((HttpServletRequest)request).getHeader("User-Agent");
        if (agent == null)
            return UNKNOWN;
        if (agent.startsWith("DeploySam"))
            return SERVER;
        if (agent.startsWith("Deploy") || agent.indexOf("RPT-HTTPClient") >= 0)
            return CAM;
        if (agent.indexOf("MSIE") >= 0)
            return IE;
        if (agent.startsWith("Mozilla"))
            return BROWSER;
        return UNKNOWN;
    }
}
