/*
 * Declares lookups for bundles and their versions, users, groups, and the authorization and
 * authentication class names tied to each bundle.
 */
package com.obnero.deploy;

import java.util.List;

public interface AuthContext
{
    /**
     * The List is raw, so callers must cast each element themselves.
     */
    List getBundles();

    List getBundlesForAuthorization(String clientAuthenticationClass);

    List getBundlesForAuthentication(String authenticationClass);

    List getVersions(String bundleName);

    List getUsers(String authenticationClass);

    AuthGroups getGroups(String authGroupsClass);

    String getAuthorizationClassName(String bundleName);

    String getAuthenticationClassName(String bundleName);

    String getLatestVersion(String bundleName);
}
