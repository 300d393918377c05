/*
 * Starts an in-memory LDAP directory on loopback holding one account whose userPassword is a
 * {crypt} hash. JNDIAuthentication reads the JNDI settings, password service and password
 * attribute from a properties data file. The test checks that the right password is accepted and
 * that a wrong password or an unknown entry is refused. The directory is shut down in finally so
 * its listener closes even when an assertion fails.
 */
package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import com.obnero.deploy.util.Crypt;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JNDIAuthentication checks a user's crypt password held by an LDAP server. */
public class JNDIAuthenticationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void checksPasswordAgainstLdap() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system choose a free port, which getListenPort reads back for the URLs
        // below.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // With no schema the server skips schema checks, so the account entry with userPassword is
        // accepted as written.
        config.setSchema(null);
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.add("dn: uid=alice,dc=example,dc=com", "objectClass: account", "uid: alice",
                 "userPassword: {crypt}" + Crypt.crypt("Qz", "secret"));
        ldap.startListening();
        try {
            // The user ID names the entry below the password service: here the DN below an ldap: URL.
            File data = tmp.newFile("jndi.dat");
            try (FileWriter w = new FileWriter(data)) {
                w.write("java.naming.factory.initial=com.sun.jndi.ldap.LdapCtxFactory\n"
                        + "java.naming.provider.url=ldap://127.0.0.1:" + ldap.getListenPort() + "\n"
                        + "passwordService=ldap://127.0.0.1:" + ldap.getListenPort() + "\n"
                        + "passwordAttribute=userPassword\n");
            }
            JNDIAuthentication jndi = new JNDIAuthentication();
            jndi.setDataFile(data);
            // The text before the colon is the full DN of the entry below the password service,
            // and the text after it is the password.
            assertTrue(jndi.isAuthentic("uid=alice,dc=example,dc=com:secret"));
            assertFalse(jndi.isAuthentic("uid=alice,dc=example,dc=com:wrong"));
            assertFalse(jndi.isAuthentic("uid=bob,dc=example,dc=com:secret"));
        } finally {
            ldap.shutDown(true);
        }
    }
}
