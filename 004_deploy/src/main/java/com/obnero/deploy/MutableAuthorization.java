package com.obnero.deploy;

/**
 * Describes an Authorization whose data can be viewed and edited
 * through an <code>AuthorizationModel</code>.
 *
 */

public interface MutableAuthorization extends Authorization, AuthContextAware {

       /**
        * Gets an alternate view of the authorization data as an
        * <code>AuthorizationModel</code>
        *
        * @return an alternate view of the authorization data.
        */
	public AuthorizationModel getAuthorizationModel();

}
