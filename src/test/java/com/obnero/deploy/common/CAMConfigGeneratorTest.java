/*
 * Drives the real configuration dialog with java.awt.Robot: click moves the pointer to a
 * component's centre and presses the first mouse button, and type sends one key press and release
 * per character. Both end with waitForIdle so that the events are handled before the next step.
 * The test then polls for lib/ddcam.config under a temporary cam.home and loads it as properties.
 */
package com.obnero.deploy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The stand-alone CAM configuration dialog; the user picks "use proxy", types host and
 * port, presses Save, and &lt;cam.home&gt;/lib/ddcam.config holds what was typed. Needs a
 * display (CI runs it under xvfb-run).
 */
public class CAMConfigGeneratorTest {

    Robot robot;

    void click(Component c) {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    void type(String text) {
        for (char ch : text.toCharArray()) {
            // The period gets VK_PERIOD directly; other characters go through
            // getExtendedKeyCodeForChar with no shift pressed, which fits the lowercase letters
            // and digits typed here.
            int code = (ch == '.') ? KeyEvent.VK_PERIOD : KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(code);
            robot.keyRelease(code);
        }
        robot.waitForIdle();
    }

    @Test
    public void savesWhatWasTyped() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        // Creating and then deleting a temporary file gives an unused path to use as the home
        // directory.
        File home = File.createTempFile("cam", "home");
        home.delete();
        new File(home, "lib").mkdirs();
        System.setProperty("cam.home", home.getPath());
        robot = new Robot();
        robot.setAutoDelay(20);

        CAMConfigGenerator gen = new CAMConfigGenerator(true);
        robot.waitForIdle();
        // Extra half second so the dialog is on screen before the first click.
        Thread.sleep(500);
        click(gen.useProxyButton);
        click(gen.httpHostText);
        type("proxy.example");
        click(gen.httpPortText);
        type("8080");
        // Save is found by position, as the first component of the dialog's second child.
        Component save = ((java.awt.Container) gen.getDialog().getComponent(1)).getComponent(0);
        click(save);

        File config = new File(home, "lib/ddcam.config");
        // Polls up to 50 times at 100 ms, because the file is written after the click returns.
        for (int i = 0; i < 50 && !config.exists(); i++)
            Thread.sleep(100);
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(config)) {
            p.load(in);
        }
        assertEquals("proxy.example", p.getProperty("http.proxyHost"));
        assertEquals("8080", p.getProperty("http.proxyPort"));
        gen.getDialog().dispose();
    }
}
