package com.obnero.deploy;

import java.util.Properties;

/**
 * This class contains a few simple methods for accessing the
 * authorization parts of the server.  It is mostly for use in providers
 * and custom extensions.
 */
public interface NonPublicAuthContext extends AuthContext
{
    /** Called by implementors to allow them to access the currently passed in properties. @param name of property @return value of property */
    public String getProperty(String name);

    /**
     * Property accessor.  Returns a default if property is not set.
     *
     * @param name property to lookup
     * @param defaultProp the default
     * @return the property value or the default
     */
    public String getProperty(String name, String defaultProp);
    
    /** Return a list of our current properties @return list of props */
    public Properties getProperties();


    /**
     * <code>getAuthorizationObject</code> instantiates and initializes an authorization
     * object using the passed in name of the class.
     *
     * @param className a fully qualified java class name
     * @return initialized object, or null if there was an exception
     * creating it.
     */
    Authorization getAuthorizationObject(String className);

    /**
     * <code>getAuthenticationObject</code> instantiates and initializes an authentication
     * object using the passed in name of the class.
     *
     * @param className a fully qualified java class name
     * @return initialized object, or null if there was an exception
     * creating it.
     */
    Authentication getAuthenticationObject(String className);


    /**
     * <code>getAuthenticationObjectForName</code> instantiates and initializes an authentication
     * object for a given name of the class.
     *
     * @param className a fully qualified java class name
     * @return initialized object, or null if there was an exception
     * creating it.
     */
    Authentication getAuthenticationObjectForName(String className);


    /**
     * Returns the current user (should be called during an authorize,
     * authenticate or other plugin call).
     *
     * @return object representing user or null
     */
    Object getCurrentUser();
}
