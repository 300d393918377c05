/*
 * Builds a platform catalogue with one JRE on windows, reached through the subtree windows.i386,
 * and round-trips it through platform.xml. It then uses the reread copy to check how platform and
 * JRE lookups walk up the platform path and how removal works.
 */
package com.obnero.deploy.common.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * platform.xml written by Platforms and read back (as the server and the admin tool read it)
 * gives the same catalogue, and JRE lookups follow the platform path.
 */
public class PlatformsTest {

    @Test
    public void platformXmlRoundTripAndLookup() throws Exception {
        Platforms platforms = new Platforms();
        // addPlatformSubtree creates each missing level of the dotted path and returns the deepest
        // one, whose name is the full path.
        PlatformPlatform windows = platforms.addPlatformSubtree("windows.i386");
        assertEquals("windows.i386", windows.getName());
        PlatformJRE jre = new PlatformJRE();
        jre.setVendor("Sun");
        jre.setVersion("1.4.2");
        jre.setExecutableName("bin/java.exe");
        jre.setFormat("zip");
        PlatformClassPath cp = new PlatformClassPath();
        cp.setFileName("lib/rt.jar");
        Vector cps = new Vector();
        cps.add(cp);
        jre.setClassPaths(cps);
        // The JRE is attached to windows, the parent of windows.i386, so lookups from below must
        // climb a level to find it.
        windows.getParent().addJRE(jre);

        File xml = File.createTempFile("platform", ".xml");
        platforms.saveXMLToFile(xml);
        Platforms back = new Platforms(new FileInputStream(xml));
        assertEquals(platforms.getXML(), back.getXML());

        // The longest existing prefix wins: windows.i386.nt.4.0 has no deeper match than
        // windows.i386.
        PlatformPlatform nt = back.findMatchingPlatform("windows.i386.nt.4.0");
        assertEquals("windows.i386", nt.getName());
        // The search climbs from windows.i386 to windows. Vendor "sun" matches "Sun" regardless of
        // case, and "1.4+" accepts 1.4.2.
        PlatformJRE found = nt.findMatchingJRE("1.4+", "sun");
        assertEquals("lib/rt.jar", found.getClassPathsString());
        assertTrue(found.isServerJRE());
        // The JRE's folder is built from platform, lower-cased vendor and version.
        assertEquals("windows" + File.separator + "sun" + File.separator + "1.4.2", found.getDirectory());
        assertNull(back.findMatchingPlatform("linux"));
        // An empty platform string matches the root itself.
        assertSame(back.getRootPlatform(), back.findMatchingPlatform(""));

        // Removal needs the platform that holds the JRE: windows.i386 has none, while windows
        // does.
        assertFalse(back.removePlatform("windows.i386", "Sun", "1.4.2"));
        assertTrue(back.removePlatform("windows", "Sun", "1.4.2"));
        // nt belongs to the reread tree, so the removal done through that tree is visible to it.
        assertNull(nt.findMatchingJRE("1.4+", "sun"));
    }
}
