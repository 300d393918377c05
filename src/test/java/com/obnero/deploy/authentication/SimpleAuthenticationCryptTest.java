package com.obnero.deploy.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * SimpleAuthentication checks passwords against the crypt(3) form stored in its data file
 * (here a hash made by the C library's crypt).
 */
public class SimpleAuthenticationCryptTest {

    @Test
    public void storedCryptHashChecksPassword() throws Exception {
        File f = File.createTempFile("users", ".dat");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            w.write("1\nalice:abgOeLfPimXQo\n");
        }
        SimpleAuthentication auth = new SimpleAuthentication();
        auth.setDataFile(f);
        assertTrue(auth.isAuthentic("alice:test"));
        assertFalse(auth.isAuthentic("alice:Test"));
        assertFalse(auth.isAuthentic("bob:test"));
    }
}
