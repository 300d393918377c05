/*
 * Tests LauncherUpdater over a temporary CAM home. updateLaunchers sets the three system
 * properties the updater reads for the running bundle and entry point, constructs it with a false
 * flag and a launched flag, and clears the properties again even if it throws. The tests that
 * expect copying put the new launcher in lib next to lib/launcher.dat, and the test that expects a
 * plain launch leaves that file out.
 */
package com.obnero.deploy.cam;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** After a CAM update LauncherUpdater copies the new lib/launcher.exe (stand-in: stubs/native/launcher.c) over every entry point's copy. */
public class LauncherUpdaterTest {

    /**
     * Gives each test a fresh folder and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the file so that a call can be chained, as with setExecutable.
     */
    private static File write(File f, byte[] bytes) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Runs the launcher updater for entry point hello of Demo, as its launcher does. */
    private static void updateLaunchers(File home, String launched) {
        // Set before construction because the constructor does the work; cleared in finally so
        // that later tests in the same JVM do not see them.
        System.setProperty("deploy.cam.home", home.getPath());
        System.setProperty("deploy.bundle.name", "Demo");
        System.setProperty("deploy.entry.point", "hello");
        try {
            new LauncherUpdater(new String[] {"false", launched});
        } finally {
            System.clearProperty("deploy.cam.home");
            System.clearProperty("deploy.bundle.name");
            System.clearProperty("deploy.entry.point");
        }
    }

    @Test public void newLauncherCopiedOverEveryEntryPoint() throws Exception {
        File home = tmp.newFolder("cam");
        // Launcher bytes read from java.library.path, expected afterwards in every copy.
        byte[] fresh = Files.readAllBytes(new File(System.getProperty("java.library.path"), "launcher.exe").toPath());
        write(new File(home, "lib/launcher.exe"), fresh);
        write(new File(home, "lib/launcher.dat"), new byte[0]);
        write(new File(home, "Demo/bundle.properties"), "entry0.name=hello\nentry1.name=other\n".getBytes());
        write(new File(home, "Tools/bundle.properties"), "entry0.name=tool\n".getBytes());
        // Every entry point of every bundle gets the copy, along with each bundle's update.exe,
        // even though only Demo's hello is the one running.
        File[] launchers = {new File(home, "Demo/hello.exe"), new File(home, "Demo/other.exe"),
                            new File(home, "Demo/update.exe"), new File(home, "Tools/tool.exe"), new File(home, "Tools/update.exe")};
        for (File old : launchers) {
            write(old, "old".getBytes());
        }
        updateLaunchers(home, "false");
        for (File launcher : launchers) {
            assertArrayEquals(launcher.getPath(), fresh, Files.readAllBytes(launcher.toPath()));
        }
        // Afterwards the marker and the updater's working files are all removed.
        assertFalse(new File(home, "lib/launcher.dat").exists());
        assertFalse(new File(home, "lib/updating.dat").exists());
        assertFalse(new File(home, "lib/entrys.dat").exists());
    }

    /** A saved list that cannot be read falls back to the scan instead of ending the update. */
    @Test public void unreadableSavedListStillUpdatesEveryEntryPoint() throws Exception {
        File home = tmp.newFolder("cam");
        byte[] fresh = Files.readAllBytes(new File(System.getProperty("java.library.path"), "launcher.exe").toPath());
        write(new File(home, "lib/launcher.exe"), fresh);
        write(new File(home, "lib/launcher.dat"), new byte[0]);
        // A directory in place of the saved list, so it exists but cannot be read as a file.
        new File(home, "lib/entrys.dat").mkdirs(); // exists, but cannot be opened as a file
        write(new File(home, "Demo/bundle.properties"), "entry0.name=hello\nentry1.name=other\n".getBytes());
        File[] launchers = {new File(home, "Demo/hello.exe"), new File(home, "Demo/other.exe"), new File(home, "Demo/update.exe")};
        for (File old : launchers) {
            write(old, "old".getBytes());
        }
        updateLaunchers(home, "true");
        for (File launcher : launchers) {
            assertArrayEquals(launcher.getPath(), fresh, Files.readAllBytes(launcher.toPath()));
        }
    }

    /** With no update pending, the entry point's launcher is started, also from a folder whose path has a space. */
    @Test public void launchesEntryPointFromFolderWithSpace() throws Exception {
        // The folder name contains a space.
        File home = tmp.newFolder("Program Files");
        write(new File(home, "lib/launcher.exe"), new byte[0]);
        File ran = new File(home, "ran");
        // The launcher is a shell script that creates the file ran; the single quotes keep the
        // path with its space as one word.
        write(new File(home, "Demo/hello.exe"), ("#!/bin/sh\ntouch '" + ran + "'\n").getBytes()).setExecutable(true);
        updateLaunchers(home, "false");
        // Polls up to 100 times at 100 ms, because the launcher runs in its own process.
        for (int i = 0; i < 100 && !ran.exists(); i++) Thread.sleep(100);
        assertTrue(ran.exists());
    }
}
