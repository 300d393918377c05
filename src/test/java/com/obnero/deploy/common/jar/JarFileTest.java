package com.obnero.deploy.common.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.obnero.deploy.util.Hashcode;
import com.obnero.deploy.util.VersionUtilsTest;

/**
 * "JarFile -g jar" prints the jar's XML file list with the size and hash of every entry.
 */
public class JarFileTest {

    /** A jar of the folder lib/ with lib/b.txt ("hello") and a.txt ("abc"). */
    static File sampleJar() throws Exception {
        File jar = File.createTempFile("t3jar", ".jar");
        jar.deleteOnExit();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
        zos.putNextEntry(new ZipEntry("lib/"));
        zos.putNextEntry(new ZipEntry("lib/b.txt"));
        zos.write("hello".getBytes("UTF-8"));
        zos.putNextEntry(new ZipEntry("a.txt"));
        zos.write("abc".getBytes("UTF-8"));
        zos.close();
        return jar;
    }

    @Test
    public void printsFileListWithHashes() throws Exception {
        File jar = sampleJar();
        Object[] r = VersionUtilsTest.runJava("com.obnero.deploy.common.jar.JarFile", "-g", jar.getPath());
        String out = (String) r[1];
        assertEquals(out, 0, r[0]);
        String hashB = Hashcode.computeHash(new ByteArrayInputStream("hello".getBytes("UTF-8")));
        assertTrue(out, out.startsWith("\t<FILE NAME=\"" + jar.getPath() + "\" SOURCE=\"\" DIRECTORY=\"false\" SIZE=\""
                + jar.length() + "\" HASH=\"" + Hashcode.computeHash(jar) + "\">"));
        // entries sorted by name, with directory flag, real size and the base64 MD5 of the data
        int a = out.indexOf("<FILE NAME=\"a.txt\" SOURCE=\"\" DIRECTORY=\"false\" SIZE=\"3\" HASH=\"kAFQmDzST7DWlj99KOF/cg==\"/>");
        int dir = out.indexOf("<FILE NAME=\"lib/\" SOURCE=\"\" DIRECTORY=\"true\"");
        int b = out.indexOf("<FILE NAME=\"lib/b.txt\" SOURCE=\"\" DIRECTORY=\"false\" SIZE=\"5\" HASH=\"" + hashB + "\"/>");
        assertTrue(out, a > 0 && dir > a && b > dir);
        assertTrue(out, out.endsWith("\t</FILE>\n"));
    }

    /** A jar saved uncompressed (STORED) keeps every entry and its data. */
    @Test
    public void savesStoredCopy() throws Exception {
        File src = sampleJar();
        File dest = new File(src.getPath() + ".stored");
        dest.deleteOnExit();
        JarFile jar = new JarFile(src, false, ZipOutputStream.STORED, -1);
        jar.setDestination(dest);
        assertTrue(jar.saveToFile());
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(dest)) {
            assertEquals(ZipEntry.STORED, z.getEntry("lib/b.txt").getMethod());
            assertEquals("hello", new String(z.getInputStream(z.getEntry("lib/b.txt")).readAllBytes(), "UTF-8"));
            assertTrue(z.getEntry("lib/").isDirectory());
        }
    }
}
