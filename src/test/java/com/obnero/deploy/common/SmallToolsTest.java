/*
 * Runs the DTD printers and the platform identifier through their main methods with standard
 * output captured, then checks the printed text for known DTD lines and for a platform string
 * built from the os.name property.
 */
package com.obnero.deploy.common;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.obnero.deploy.common.app.VersionDTD;
import com.obnero.deploy.common.dar.JnlpDTD;

/**
 * The small command-line tools, run through their own main: the DTDs and the platform string.
 */
public class SmallToolsTest {

    /**
     * Swaps System.out for an autoflushing stream over a byte buffer, runs the given main and
     * restores the old stream in finally, so a main that throws cannot leave later output
     * redirected. The buffer is decoded with the default charset.
     */
    static String run(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void printsTheDTDs() {
        String version = run(() -> VersionDTD.main(new String[0]));
        assertTrue(version, version.contains("<!ATTLIST FILE HASH CDATA #IMPLIED>"));
        String jnlp = run(() -> JnlpDTD.main(new String[0]));
        assertTrue(jnlp, jnlp.startsWith("<!-- DTD for JNLP (1.0) -->"));
        assertTrue(jnlp, jnlp.contains("<!ELEMENT jnlp "));
    }

    @Test
    public void printsThePlatform() {
        String out = run(() -> PlatformIdentifier.main(new String[0]));
        String os = System.getProperty("os.name").toLowerCase();
        // The printed string must start with the unix family and hold the lower-cased os.name as
        // its own dotted segment; on Linux, for example, it must contain ".linux.".
        assertTrue(out, out.contains("Platform: 'unix.") && out.contains("." + os + "."));
    }
}
