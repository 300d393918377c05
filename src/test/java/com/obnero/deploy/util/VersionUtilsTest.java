package com.obnero.deploy.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The VersionUtils self-test, run as its own program, passes (exit code 0).
 */
public class VersionUtilsTest {

    /** Runs a main class in a new JVM on the test class path; returns its exit code and output. */
    public static Object[] runJava(String mainClass, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String[] cmd = new String[args.length + 4];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new Object[] { p.waitFor(), out };
    }

    @Test
    public void selfTestPasses() throws Exception {
        Object[] r = runJava("com.obnero.deploy.util.VersionUtils");
        assertEquals((String) r[1], 0, r[0]);
    }
}
