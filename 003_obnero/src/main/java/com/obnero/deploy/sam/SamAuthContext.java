/*
 * Answers the authentication and authorization plug-ins' questions about bundles, versions, users,
 * groups and settings. Bundle lists are filtered by asking each bundle's latest version for its
 * plug-in object and comparing that object's runtime class name, so every filter call walks all
 * bundles through the vault. Vault lookups for an unknown bundle end as null or an empty list
 * rather than as an exception. All settings reads and getProperties share the single static
 * Servlet.properties object.
 */
package com.obnero.deploy.sam;

import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.NonPublicAuthContext;
import com.obnero.deploy.ReadableUserList;
import com.obnero.deploy.common.app.AccessControl;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The server's view of its bundles and settings for the authentication and authorization
 * plug-ins: bundles and versions come from the servlet's vault, settings from
 * <code>Servlet.properties</code>. A bundle's plug-ins are those of its latest version.
 */
public class SamAuthContext implements NonPublicAuthContext
{
    protected Servlet servlet;

    public SamAuthContext(Servlet servlet)
    {
        this.servlet = servlet;
    }

    protected AppVault getVault()
    {
        return servlet.getVault();
    }

    public List getBundles()
    {
        List bundles = new ArrayList(Arrays.asList(getVault().listBundles()));
        // Elements are sorted in their natural order, so the class-name filters below return
        // bundles in the same order; the ArrayList copy gives callers a resizable list, which
        // Arrays.asList alone would not.
        Collections.sort(bundles);
        return bundles;
    }

    public List getBundlesForAuthorization(String className)
    {
        List bundles = new ArrayList();
        // A null className matches nothing and yields an empty list; a bundle with no
        // authorization gives a null class name, which never equals className.
        for (Object bundle : getBundles())
            if (className != null && className.equals(getAuthorizationClassName((String) bundle)))
                bundles.add(bundle);
        return bundles;
    }

    public List getBundlesForAuthentication(String className)
    {
        List bundles = new ArrayList();
        for (Object bundle : getBundles())
            if (className != null && className.equals(getAuthenticationClassName((String) bundle)))
                bundles.add(bundle);
        return bundles;
    }

    public List getVersions(String bundleName)
    {
        List versions = new ArrayList();
        Application app = getVault().getApplication(bundleName);
        // An unknown bundle gives an empty list, not null; names come in the order listVersions
        // returns them.
        Vector list = (app == null) ? null : app.listVersions();
        for (int i = 0; list != null && i < list.size(); i++)
            versions.add(((Version) list.elementAt(i)).getName());
        return versions;
    }

    /** The users of the bundle's authentication, if it can list them; otherwise null. */
    public List getUsers(String bundleName)
    {
        Authentication authentication = getAuthenticationObject(bundleName);
        if (authentication instanceof ReadableUserList)
            return ((ReadableUserList) authentication).getUsers();
        return null;
    }

    /** The groups of the bundle's authorization, if it uses groups; otherwise null. */
    public AuthGroups getGroups(String bundleName)
    {
        Authorization authorization = getAuthorizationObject(bundleName);
        if (authorization instanceof GroupAuthorization)
            return ((GroupAuthorization) authorization).getAuthGroups();
        return null;
    }

    public String getAuthorizationClassName(String bundleName)
    {
        Authorization authorization = getAuthorizationObject(bundleName);
        // Matching uses the runtime class's fully qualified name, so an instance of a subclass
        // does not match its parent class's name.
        return (authorization == null) ? null : authorization.getClass().getName();
    }

    public String getAuthenticationClassName(String bundleName)
    {
        Authentication authentication = getAuthenticationObject(bundleName);
        return (authentication == null) ? null : authentication.getClass().getName();
    }

    public String getLatestVersion(String bundleName)
    {
        // The version used by getAuthorizationObject and getAuthenticationObject, so their
        // plug-ins always follow the bundle's newest version.
        return getVault().getLatestVersion(bundleName);
    }

    public String getProperty(String name)
    {
        return Servlet.properties.getProperty(name);
    }

    public String getProperty(String name, String defaultProp)
    {
        return Servlet.properties.getProperty(name, defaultProp);
    }

    public Properties getProperties()
    {
        // Returns the shared static object itself, so changes made through it are visible to the
        // whole server.
        return Servlet.properties;
    }

    /** The authorization of the bundle's latest version; null for an unknown bundle. */
    public Authorization getAuthorizationObject(String bundleName)
    {
        try {
            // The latest version is resolved before the lookup; an IllegalArgumentException from
            // the vault becomes null, which getUsers, getGroups and the class-name methods then
            // treat as having no plug-in.
            return getVault().getAuthorizationObject(bundleName, getLatestVersion(bundleName));
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /** The authentication of the bundle's latest version; null for an unknown bundle. */
    public Authentication getAuthenticationObject(String bundleName)
    {
        try {
            return getVault().getAuthenticationObject(bundleName, getLatestVersion(bundleName));
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /** A new authentication of the class, on its data file in the vault's auth directory. */
    public Authentication getAuthenticationObjectForName(String className)
    {
        AccessControl ac = new AccessControl();
        ac.setAuthentication(className);
        // createAuthenticationInstance may return null, which is passed straight back.
        Authentication authentication = ac.createAuthenticationInstance();
        if (authentication != null && authentication.usesDataFile()) {
            // For a vault base directory /srv/dd the data file lands in /srv/dd/vault/auth under
            // the name AccessControl derives for the class.
            File dir = new File(getVault().getVaultBaseDir(), "vault" + File.separator + "auth");
            try {
                authentication.setDataFile(new File(dir, ac.getAuthenticationFileName()));
            } catch (IOException ioe) {
                // A data file that cannot be set also gives null, so null covers both no instance
                // and no usable data file.
                return null;
            }
        }
        return authentication;
    }

    /**
     * Throws an UnsupportedOperationException if called.
     */
    public Object getCurrentUser()
    {
        throw new UnsupportedOperationException("Not implemented");
    }
}
