/*
 * Starts the configuration wizard on a copy of the admin test home, drives its first three pages
 * by clicking Next, then finishes and checks the property files it wrote. The wizard's pages array
 * and current index are read directly to find each page and to see whether Next moved on. A
 * refused page shows its reason in a dialog, which click reads and closes. Last, a Servlet started
 * on the same home shows that the written settings give the expected local URL.
 */
package com.obnero.deploy.sam.config;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.obnero.deploy.sam.admin.AdminPagesTest;
import com.obnero.deploy.sam.servlet.Servlet;

import org.junit.Test;

/** The wizard walks its pages under Xvfb and writes the server settings. */
public class ConfigWizardGUITest {

    /** Clicks on the EDT; returns the message of the dialog this opened (and closes it), or null. */
    static String click(JButton button) throws Exception {
        // Queued rather than run here so that a modal dialog opened by the click does not block
        // this thread; the invokeAndWait below then runs after the click, or inside the dialog's
        // own event loop while the dialog is up.
        SwingUtilities.invokeLater(button::doClick);
        // A one-element array, since the lambda can only write to an effectively final variable.
        String[] msg = { null };
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    // Takes the dialog's first component as a JOptionPane, as in dialogs
                    // JOptionPane itself builds; disposing it lets the click return.
                    msg[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    w.dispose();
                }
        });
        return msg[0];
    }

    static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
        return p;
    }

    @Test
    public void walksPagesAndWritesSettings() throws Exception {
        File base = Files.createTempDirectory("ddconf").toFile();
        AdminPagesTest.copyHome(base);

        // main may return before the frame shows, so frames are polled every 100 ms for up to
        // about 10 seconds.
        ConfigWizardGUI.main(new String[] { base.getPath() });
        ConfigWizardGUI gui = null;
        for (int i = 0; gui == null && i < 100; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof ConfigWizardGUI && f.isShowing()) gui = (ConfigWizardGUI) f;
        }
        assertNotNull(gui);

        // JDK page: the finder lists this machine's JDKs
        JDKPage jdk = (JDKPage) gui.pages[0];
        SwingUtilities.invokeAndWait(jdk::updateJDKList);
        assertTrue(jdk.locationList.getModel().getSize() > 0);
        SwingUtilities.invokeAndWait(() -> jdk.locationList.setSelectedIndex(0));
        assertNull(click(jdk.next));
        // Pages are indexed from 0, so current 1 is the ID page.
        assertEquals(1, gui.current);
        assertTrue(new File(base, "standalone/bin/startup.sh").exists());

        // ID page: keytool makes the keystore; an empty servlet context is refused
        KeyToolDialog keys = new KeyToolDialog();
        keys.setDomainName("localhost");
        File cert = keys.runKeyTool();
        assertTrue(cert.length() > 0);
        assertTrue(new File(base, "standalone/conf/cacerts").exists());
        IDPage id = (IDPage) gui.pages[1];
        id.adminPage.setText("");
        // The refused page keeps current on the same index.
        assertEquals(ConfigPage.li.getString(IDPage.PAGE_MISSING), click(id.next));
        assertEquals(1, gui.current);
        id.adminPage.setText("/servlet");
        // The context entered here is stored with /deploy added, as the check at the end shows:
        // /servlet becomes /servlet/deploy.
        assertNull(click(id.next));

        // licence page: a made-up licence is refused with its reason; none is allowed
        LicensePage lic = (LicensePage) gui.pages[2];
        lic.licenseText.setText("serial_number=42\nhosts=localhost\ntype=enterprise\nobnero.license.signature=AAAA\n");
        assertEquals(ConfigPage.li.getString(LicenseCheck.SIGNATURE_INVALID), click(lic.next));
        assertEquals(2, gui.current);
        lic.licenseText.setText("");
        assertNull(click(lic.next));
        assertEquals(3, gui.current);

        // The last page accepts finishing; the frame is then closed on the event thread and the
        // files are read.
        assertTrue(gui.pages[3].beforeFinish());
        SwingUtilities.invokeAndWait(gui::dispose);
        assertEquals("/servlet/deploy", load(new File(base, "cluster.properties")).getProperty("deploy.cluster.host.0.page"));
        assertEquals("8080", load(new File(base, "server.properties")).getProperty("deploy.local.host.port"));
        assertNotNull(load(new File(base, "wizard.properties")).getProperty("deploy.jvm.selected"));
        Servlet server = new Servlet();
        server.startServer(base.getPath());
        assertEquals("http://127.0.0.1:8080/servlet/deploy", Servlet.properties.getProperty("deploy.localhost"));
        server.destroy();
    }
}
