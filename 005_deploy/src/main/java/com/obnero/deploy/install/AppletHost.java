package com.obnero.deploy.install;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Example of the browser's part for the installer applets (MainInstaller, MainLauncher):
 * hands the applet its parameters, puts it in a frame and calls init and start.
 * Documents the applet asks to show are printed ("showDocument &lt;url&gt;") and kept.
 * <pre>
 * java com.obnero.deploy.install.AppletHost &lt;applet class&gt; &lt;document base URL&gt; [NAME=value ...]
 * </pre>
 */
public class AppletHost implements AppletStub, AppletContext {
    protected Applet applet;
    protected URL documentBase;
    protected Properties parameters = new Properties();
    /** The documents shown so far, as URL strings */
    public Vector shownDocuments = new Vector();

    public AppletHost(Applet applet, URL documentBase, String[] parameters) {
        this.applet = applet;
        this.documentBase = documentBase;
        for (int i = 0; i < parameters.length; i++) {
            int eq = parameters[i].indexOf('=');
            this.parameters.put(parameters[i].substring(0, eq).toUpperCase(), parameters[i].substring(eq + 1));
        }
        applet.setStub(this);
    }

    /** Shows the applet in a frame, then calls init and start as a browser does. */
    public Frame start() {
        Frame frame = new Frame(applet.getClass().getName());
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                e.getWindow().dispose();
            }
        });
        frame.add(applet);
        frame.setSize(600, 400);
        applet.init();
        frame.setVisible(true);
        applet.start();
        return frame;
    }

    public static void main(String[] args) throws Exception {
        String[] params = new String[args.length - 2];
        System.arraycopy(args, 2, params, 0, params.length);
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        new AppletHost(applet, new URL(args[1]), params).start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return documentBase; }
    public String getParameter(String name) { return parameters.getProperty(name.toUpperCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) {
        shownDocuments.addElement(url.toString());
        System.out.println("showDocument " + url);
    }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
