/*
 * Calls StandAloneNativeInstall.beginInstall and beginUninstall with a Properties set naming the
 * bundle, its entry points and its shortcuts, then checks the files they leave behind. The Windows
 * tests build a temporary CAM home from native files on the library path and point
 * deploy.win32.root at a temp folder. They also set os.name to Windows 2000, so shortcuts show up
 * as .lnk files and registry entries as lines of registry.txt under that folder. The Linux tests
 * redirect user.home instead. Each test restores the os.name or user.home it changed in a finally
 * block; deploy.win32.root stays set.
 */
package com.obnero.deploy.install;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NativeInstall's Windows branch records shortcuts and registry entries on install and removes
 * them on uninstall, on the deployinstaller stand-in (stubs/native/deployinstaller.c).
 */
public class StandAloneNativeInstallTest {

    /**
     * Each test gets fresh cam, windows and home folders, so files copied or recorded by one test
     * are never seen by another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        // ISO-8859-1 writes each character as a single byte.
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    /** Puts the deployinstaller stand-in, the launcher and a JRE list into the CAM home, as on Windows. */
    private static void windowsCam(File cam) throws Exception {
        // java.library.path is used as one directory here, so both native files must sit directly
        // in it.
        File lib = new File(System.getProperty("java.library.path"));
        Files.createDirectories(new File(cam, "lib").toPath());
        // The shared library is copied into the CAM's lib directory under the Windows file name
        // deployinstaller.dll.
        Files.copy(new File(lib, "libdeployinstaller.so").toPath(), new File(cam, "lib/deployinstaller.dll").toPath());
        // REPLACE_EXISTING lets the copy overwrite a launcher.exe already in lib.
        Files.copy(new File(lib, "launcher.exe").toPath(), new File(cam, "lib/launcher.exe").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // One JRE entry whose version, 1.4.2, equals the jre.version the tests put in their
        // properties.
        write(new File(cam, "jres/jre.properties"), "java0.version=1.4.2\njava0.name=java\n");
    }

    @Test public void shortcutAndRegistryEntryRecordedThenRemoved() throws Exception {
        File cam = tmp.newFolder("cam"), windows = tmp.newFolder("windows"), app = new File(cam, "Demo");
        windowsCam(cam);
        Properties props = new Properties();
        // Properties.load treats a backslash as an escape, so the Java literal's four backslashes
        // become two characters and load leaves one, giving skey Software\Acme\Demo as in the
        // expected registry line.
        props.load(new java.io.StringReader("install.dir=" + cam + "\nbundlename=Demo\nvendor.name=Acme\n"
            + "register.with.os=true\njre.version=1.4.2\nentry0.name=hello\n"
            + "shortcut0.type=java\nshortcut0.name=Hello\nshortcut0.link=hello\nshortcut0.desktop=true\n"
            + "winregentry0.hkey=HKEY_CURRENT_USER\nwinregentry0.skey=Software\\\\Acme\\\\Demo\n"
            + "winregentry0.name=Home\nwinregentry0.value=" + app + "\n"));
        File menu = new File(windows, "Start Menu/Acme/Demo/Hello.lnk"), desktop = new File(windows, "Desktop/Hello.lnk");
        File registry = new File(windows, "registry.txt");
        // Shortcut and registry output lands under this folder, which is why menu, desktop and
        // registry are resolved against it.
        System.setProperty("deploy.win32.root", windows.getPath());
        String os = System.getProperty("os.name");
        // Forces the Windows branch on any host; the original value is put back in finally.
        System.setProperty("os.name", "Windows 2000");
        try {
            assertTrue(StandAloneNativeInstall.beginInstall(app.getPath(), props));
            assertTrue(new File(app, "hello.exe").exists());
            // The menu shortcut's first line is the path of the hello.exe made in the bundle
            // directory.
            assertEquals(app + "/hello.exe", Files.readAllLines(menu.toPath()).get(0));
            assertTrue(desktop.exists());
            // Expected registry.txt: the bundle's own HKEY_CURRENT_USER entry, then the
            // DisplayName and UninstallString that register the uninstaller, each as tab-separated
            // hive, key, name and value.
            assertEquals("HKEY_CURRENT_USER\tSoftware\\Acme\\Demo\tHome\t" + app + "\n"
                + "HKEY_LOCAL_MACHINE\tSoftware\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Demo\tDisplayName\tDemo\n"
                + "HKEY_LOCAL_MACHINE\tSoftware\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Demo\tUninstallString\t\""
                + app + "/uninstall.bat\"\n", new String(Files.readAllBytes(registry.toPath())));

            assertTrue(StandAloneNativeInstall.beginUninstall(app.getPath(), props));
            assertFalse(new File(app, "hello.exe").exists());
            // Uninstall removes the whole vendor folder Acme under Start Menu, not just the
            // shortcut.
            assertFalse(new File(windows, "Start Menu/Acme").exists());
            assertFalse(desktop.exists());
            // File.length is 0 both for an emptied file and for a missing one, so either outcome
            // passes.
            assertEquals(0, registry.length());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    /** Without register.with.os (its default is true) and shortcut0.desktop, install still registers the uninstaller. */
    @Test public void windowsInstallWithoutOptionalKeys() throws Exception {
        File cam = tmp.newFolder("cam"), windows = tmp.newFolder("windows"), app = new File(cam, "Demo");
        windowsCam(cam);
        Properties props = new Properties();
        // No vendor.name here, so the menu shortcut is expected directly under Start Menu/Demo.
        props.load(new java.io.StringReader("install.dir=" + cam + "\nbundlename=Demo\njre.version=1.4.2\n"
            + "entry0.name=hello\nshortcut0.type=java\nshortcut0.name=Hello\nshortcut0.link=hello\n"));
        System.setProperty("deploy.win32.root", windows.getPath());
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 2000");
        try {
            assertTrue(StandAloneNativeInstall.beginInstall(app.getPath(), props));
            assertTrue(new File(windows, "Start Menu/Demo/Hello.lnk").exists());
            assertTrue(new String(Files.readAllBytes(new File(windows, "registry.txt").toPath()))
                .contains("Uninstall\\Demo\tUninstallString\t\"" + app + "/uninstall.bat\""));
        } finally {
            System.setProperty("os.name", os);
        }
    }

    /** On Linux a shortcut without its desktop key still gets its KDE menu entry; uninstall removes the entry's script. */
    @Test public void linuxShortcutWithoutDesktopKeyAndScriptRemoved() throws Exception {
        File cam = tmp.newFolder("cam"), home = tmp.newFolder("home"), app = new File(cam, "Demo");
        // Only Desktop exists and install.gnome is unset, so only the KDE entry is checked.
        new File(home, "Desktop").mkdirs();
        app.mkdirs();
        Properties props = new Properties();
        props.load(new java.io.StringReader("install.dir=" + cam + "\nbundlename=Demo\ninstall.kde=true\n"
            + "entry0.name=hello\nshortcut0.type=java\nshortcut0.name=Hello\nshortcut0.link=hello\n"));
        String user = System.getProperty("user.home");
        // Desktop and menu entries follow user.home, so it is pointed at the temporary home and
        // restored in finally.
        System.setProperty("user.home", home.getPath());
        try {
            assertTrue(StandAloneNativeInstall.beginInstall(app.getPath(), props));
            assertTrue(new File(home, ".kde/share/applnk/Demo/Hello.kdelnk").exists());
            assertTrue(StandAloneNativeInstall.beginUninstall(app.getPath(), props));
            // The launch script named after entry0 is gone after uninstall.
            assertFalse(new File(app, "hello").exists());
        } finally {
            System.setProperty("user.home", user);
        }
    }

    /** NativeInstall on Linux: a launch script per entry point, GNOME and KDE desktop and menu entries; uninstall removes KDE's. */
    @Test public void linuxScriptAndDesktopEntryMade() throws Exception {
        File cam = tmp.newFolder("cam"), home = tmp.newFolder("home"), app = new File(cam, "Demo");
        // Both desktop folders are made before install so the home has a GNOME and a KDE desktop
        // to receive entries.
        new File(home, ".gnome-desktop").mkdirs();
        new File(home, "Desktop").mkdirs();
        app.mkdirs();
        Properties props = new Properties();
        props.load(new java.io.StringReader("install.dir=" + cam + "\nbundlename=Demo\nregister.with.os=true\n"
            + "entry0.name=hello\nentry0.class=Hello\ninstall.gnome=true\ninstall.kde=true\n"
            + "shortcut0.type=java\nshortcut0.name=Hello\nshortcut0.link=hello\nshortcut0.desktop=true\n"));
        File kde = new File(home, "Desktop/Hello.kdelnk"), kdeMenu = new File(home, ".kde/share/applnk/Demo/Hello.kdelnk");
        String user = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            assertTrue(StandAloneNativeInstall.beginInstall(app.getPath(), props));
            assertTrue(kde.exists() && kdeMenu.exists());
            assertTrue(new File(app, "hello").exists());
            assertTrue(new File(home, ".gnome-desktop/Hello.desktop").exists());
            assertTrue(new File(home, ".gnome/apps/Demo/Hello.desktop").exists());
            // The return value is not checked here; only the KDE files' removal is.
            StandAloneNativeInstall.beginUninstall(app.getPath(), props);
            assertFalse(kde.exists() || kdeMenu.exists());
        } finally {
            System.setProperty("user.home", user);
        }
    }
}
