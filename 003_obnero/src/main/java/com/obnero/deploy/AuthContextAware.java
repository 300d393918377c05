package com.obnero.deploy;

/**
 * This interface is for AuthProvider classes that need more than a
 * deploy.properties file to do their work.  The context can be used,
 * for example, to find and read access control files.
 */
public interface AuthContextAware {
    /**
     * Set the server context.  Implementors may use this method
     * to do additional initialization.
     */
    public void setAuthContext(AuthContext ctx);
    
    /**
     * Return the current AuthContext, if this object
     * cares about it
     */
    public AuthContext getAuthContext();
}
