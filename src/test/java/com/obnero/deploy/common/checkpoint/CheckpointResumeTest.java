/*
 * Simulates a client install that is cut off after its zip arrived. A checkpoint records its
 * directories and the zip's file list, saves itself into a folder and is reloaded as a new object.
 * That object then unzips, validates by hash, reports a corrupt file, moves the files into place
 * and removes its saved state on completion. Two more tests cover a zip preceded by HTTP headers
 * and the rewrite of jar entries.
 */
package com.obnero.deploy.common.checkpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnero.deploy.util.FileUtils;
import com.obnero.deploy.util.Hashcode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The client's install checkpoint: a download interrupted after its zip arrived is reloaded from
 * its saved state, validates the files by hash, lists a corrupt one, moves the rest into place,
 * and is removed when complete.  Also the jar rewrite of an update.
 */
public class CheckpointResumeTest {

    /**
     * Creates any missing parent folders first, so paths such as orig/a.txt or src/lib/b.txt can
     * be written directly.
     */
    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static void put(ZipOutputStream zos, String name, String text) throws Exception {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(text.getBytes("UTF-8"));
        zos.closeEntry();
    }

    @Test
    public void interruptedDownloadResumesAndValidates() throws Exception {
        File home = Files.createTempDirectory("cam").toFile();
        File a = write(new File(home, "orig/a.txt"), "alpha");
        File b = write(new File(home, "orig/b.txt"), "beta");
        File zip = new File(home, "dist.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        // deploy.properties is the file list the checkpoint reads from the zip: name, size and
        // hash for each file. The hashes come from the orig copies, which have the same bytes as
        // the zip entries.
        put(zos, "deploy.properties", "file0.name=a.txt\nfile0.size=5\nfile0.hash=" + Hashcode.computeHash(a)
                + "\nfile1.name=lib/b.txt\nfile1.size=4\nfile1.hash=" + Hashcode.computeHash(b) + "\n");
        put(zos, "a.txt", "alpha");
        put(zos, "lib/b.txt", "beta");
        zos.close();

        File chkDir = new File(home, "dd/checkpt");
        CAMCheckpoint check = new CAMCheckpoint();
        // The checkpoint saves its state as a file inside this folder, which is where the next run
        // looks for it.
        check.setDefaultFileName(chkDir);
        check.setSourceDir(new File(home, "src"));
        check.setDestinationDir(new File(home, "app"));
        assertTrue(check.isIncomplete(CAMCheckpoint.APP_DOWNLOAD_COMPLETE));
        assertTrue(check.extractFileDataFromZip(zip));
        // Reaching APP_DOWNLOAD_COMPLETE writes the checkpoint file that the reload below finds.
        check.setState(CAMCheckpoint.APP_DOWNLOAD_COMPLETE);

        // the program stops here; the next run reloads the checkpoint it finds
        File[] saved = FileUtils.listFiles(chkDir);
        assertEquals(1, saved.length);
        // reload rebuilds the checkpoint from its saved file. The download step counts as done,
        // while unzipping is still pending.
        CAMCheckpoint again = (CAMCheckpoint) BaseCheckpoint.reload(saved[0]);
        assertFalse(again.isIncomplete(CAMCheckpoint.APP_DOWNLOAD_COMPLETE));
        assertTrue(again.isIncomplete(CAMCheckpoint.APP_UNZIP_COMPLETE));

        assertTrue(FileUtils.unzipFile(zip, again.getSourceDir()));
        again.validateFiles(null);
        assertNull(again.listInvalidFiles());
        // "bent" has the same 4 bytes as "beta" but a different hash, so validation must catch it
        // by hash alone. It is reported as "lib/b.txt," with a trailing comma.
        write(new File(again.getSourceDir(), "lib/b.txt"), "bent");
        again.validateFiles(null);
        assertEquals("lib/b.txt,", again.listInvalidFiles());

        write(new File(again.getSourceDir(), "lib/b.txt"), "beta");
        again.validateFiles(null);
        assertNull(again.listInvalidFiles());
        // After a clean validation the files move from the source folder into the destination
        // folder, keeping their relative paths.
        assertTrue(again.moveFiles(null));
        assertEquals("beta", new String(Files.readAllBytes(new File(home, "app/lib/b.txt").toPath()), "UTF-8"));
        // Setting the COMPLETED state deletes the saved checkpoint file.
        again.setState(Checkpoint.COMPLETED);
        assertFalse(saved[0].exists());
    }

    @Test
    public void downloadWithHttpHeadersIsUnzipped() throws Exception {
        File home = Files.createTempDirectory("cam").toFile();
        File zip = new File(home, "dist.zip");
        FileOutputStream out = new FileOutputStream(zip);
        // The zip data starts after an HTTP status line and headers, as a saved raw response
        // would; unzipFile must still extract both entries.
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/zip\r\n\r\n".getBytes("UTF-8"));
        ZipOutputStream zos = new ZipOutputStream(out);
        put(zos, "a.txt", "alpha");
        put(zos, "lib/b.txt", "beta");
        zos.close();
        assertTrue(FileUtils.unzipFile(zip, new File(home, "src")));
        assertEquals("beta", new String(Files.readAllBytes(new File(home, "src/lib/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void jarEntriesAreRewritten() throws Exception {
        File home = Files.createTempDirectory("cam").toFile();
        File jar = new File(home, "app/lib/app.jar");
        jar.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
        put(zos, "a/A.class", "old");
        put(zos, "a/B.class", "gone");
        put(zos, "c.txt", "same");
        zos.close();
        CAMCheckpoint check = new CAMCheckpoint();
        check.setSourceDir(new File(home, "src"));
        // In the source folder, "%%" joins a jar's path and an entry name, so this file is the new
        // content of entry a/A.class inside lib/app.jar.
        write(new File(home, "src/lib/app.jar%%a/A.class"), "new");
        check.addJarFile("lib/app.jar");
        // Marks entry a/B.class of lib/app.jar for removal, using the same "%%" form.
        check.deleteFile(new File(home, "app"), "lib/app.jar%%a/B.class");
        assertTrue(check.rewriteJarFiles(new File(home, "app")));
        java.util.zip.ZipFile z = new java.util.zip.ZipFile(jar);
        // Of the three original entries, A.class is replaced, B.class is dropped and c.txt is
        // kept, which leaves 2.
        assertEquals(2, z.size());
        assertEquals("new", new String(z.getInputStream(z.getEntry("a/A.class")).readAllBytes(), "UTF-8"));
        assertNull(z.getEntry("a/B.class"));
        z.close();
    }
}
