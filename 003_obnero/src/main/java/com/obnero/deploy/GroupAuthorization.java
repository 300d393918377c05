package com.obnero.deploy;

/**
 * This class defines some additional groups methods that certain
 * providers may wish to use.
 *
 * @see com.obnero.deploy.Authentication
 */

public interface GroupAuthorization extends Authorization
{
    /** Set the list of groups which this provider should use to the passed groups. @param groups the list of groups to use */
    void setAuthGroups(AuthGroups groups);


    /** Return our current list of groups. @return the list of groups used by this instance */
    AuthGroups getAuthGroups();
}
