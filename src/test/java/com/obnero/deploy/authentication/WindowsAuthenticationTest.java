/*
 * Checks WindowsAuthentication against an accounts file named by the deploy.winauth.accounts
 * property, with os.name set to a Windows value so the class takes its Windows branch. The class
 * is loaded through a fresh URLClassLoader so its static initialiser runs under that os.name, and
 * every call goes through reflection on that copy. os.name is restored in finally.
 */
package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Windows domain logon through the Windows branch, on the winauth stand-in (stubs/native/winauth.c). */
public class WindowsAuthenticationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void domainUserAcceptedAndWrongPasswordRefused() throws Exception {
        File accounts = tmp.newFile("accounts");
        Files.write(accounts.toPath(), "SALES\\alice:s3cret\nOTHER\\bob:pw\n".getBytes());
        File data = tmp.newFile("windows.dat");
        Files.write(data.toPath(), "domain=sales\n".getBytes());
        System.setProperty("deploy.winauth.accounts", accounts.getPath());
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows XP");
        // A loader of its own, so the static initialiser runs now and loads winauth.
        URL classes = WindowsAuthentication.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent instead of the application loader, the class is
        // defined again here rather than reusing an already initialised copy.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            Class<?> c = loader.loadClass(WindowsAuthentication.class.getName());
            Object windows = c.getConstructor().newInstance();
            c.getMethod("setDataFile", File.class).invoke(windows, data);
            // The data file's domain is "sales" and the account is SALES\alice, yet "Alice" is
            // accepted, so domain and user are expected to match ignoring case.
            assertEquals(true, c.getMethod("isAuthentic", Object.class).invoke(windows, "Alice:s3cret"));
            assertEquals(false, c.getMethod("isAuthentic", Object.class).invoke(windows, "alice:wrong"));
            // Bob exists only in domain OTHER, so he is refused under the configured domain.
            assertEquals(false, c.getMethod("isAuthentic", Object.class).invoke(windows, "bob:pw"));
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
