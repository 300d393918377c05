/*
 * Keeps the cluster and wizard properties in static fields that every page shares, each loaded
 * lazily from the directory named by the DDConfig.home system property. The page shows a summary
 * of what Finish will write. On Finish, writeSettings stores the cluster properties, copies
 * cluster host 0 into the local host keys of server.properties, then stores the wizard properties.
 * A write error shows a dialog and keeps the wizard open.
 */
package com.obnero.deploy.sam.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * Last page of the wizard.  It holds the settings the pages share (the
 * cluster properties and the wizard's own properties) and on Finish writes
 * them into the server base directory: cluster.properties, the server's own
 * address in server.properties, and wizard.properties.
 */
public class ProcessingPage extends ConfigPage {

    public static final String TITLE = "DDConfWizProcTitle";
    public static final String DOCS = "DDConfWizProcDocs";
    public static final String WRITE_ERROR = "DDConfWizProcWriteError";

    public static final String CLUSTER_FILE = "cluster.properties";
    public static final String SERVER_FILE = "server.properties";
    public static final String WIZARD_FILE = "wizard.properties";

    /**
     * Null means not yet loaded, so the next getter call reads the file; the setters replace the
     * object outright.
     */
    protected static Properties clusterProps = null;
    protected static Properties wizardProps = null;

    protected JTextArea summary;


    public ProcessingPage(ConfigWizardGUI gui, int buttons) {
	super(gui, buttons);
	JPanel content = new JPanel(new BorderLayout());
	summary = new JTextArea();
	summary.setEditable(false);
	content.add(new JScrollPane(summary), BorderLayout.CENTER);
	setContentPanel(content);
	setTitle(li.getString(TITLE));
    }


    /**
     * Defaults are applied only on this first load, and only to keys the file lacks. A Properties
     * given to setClusterProperties is returned as is, without defaults.
     */
    public static synchronized Properties getClusterProperties() {
	if (clusterProps == null) {
	    clusterProps = load(CLUSTER_FILE);
	    // the ID page expects a complete first host
	    setDefault(clusterProps, "deploy.cluster.host.0.machine", "localhost");
	    setDefault(clusterProps, "deploy.cluster.host.0.port", "8080");
	    setDefault(clusterProps, "deploy.cluster.host.0.page", "/servlet/deploy");
	    setDefault(clusterProps, "deploy.cluster.host.0.protocol", "http");
	}
	return clusterProps;
    }


    public static synchronized void setClusterProperties(Properties props) {
	clusterProps = props;
    }


    public static synchronized Properties getWizardProperties() {
	if (wizardProps == null)
	    wizardProps = load(WIZARD_FILE);
	return wizardProps;
    }


    public static synchronized void setWizardProperties(Properties props) {
	wizardProps = props;
    }


    protected static void setDefault(Properties props, String key, String value) {
	if (props.getProperty(key) == null)
	    props.put(key, value);
    }


    /**
     * With DDConfig.home unset, getProperty returns null and the File resolves the name against
     * the current working directory.
     */
    protected static File baseFile(String name) {
	return new File(System.getProperty("DDConfig.home"), name);
    }


    /**
     * A missing file yields empty properties. A read error is printed to standard error and not
     * passed on, so callers cannot tell it apart from a short file.
     */
    protected static Properties load(String name) {
	Properties props = new Properties();
	File file = baseFile(name);
	if (file.exists()) {
	    try {
		InputStream in = new FileInputStream(file);
		try {
		    props.load(in);
		} finally {
		    in.close();
		}
	    } catch (IOException ioe) {
		System.err.println(ioe);
	    }
	}
	return props;
    }


    /**
     * Creates or truncates the file; an error propagates through writeSettings to beforeFinish.
     */
    protected static void store(Properties props, String name) throws IOException {
	OutputStream out = new FileOutputStream(baseFile(name));
	try {
	    props.store(out, "Written by the server configuration wizard");
	} finally {
	    out.close();
	}
    }


    /**
     * Writes the settings into the server base directory.
     */
    public static void writeSettings() throws IOException {
	Properties cluster = getClusterProperties();
	// The files are written in this order and an error stops at once, so a failure after this line
	// leaves cluster.properties already rewritten.
	store(cluster, CLUSTER_FILE);

	// this server's own address is the first cluster host
	Properties server = load(SERVER_FILE);
	server.put("deploy.local.host.machine", cluster.getProperty("deploy.cluster.host.0.machine"));
	server.put("deploy.local.host.protocol", cluster.getProperty("deploy.cluster.host.0.protocol"));
	server.put("deploy.local.host.port", cluster.getProperty("deploy.cluster.host.0.port"));
	server.put("deploy.local.host.page", cluster.getProperty("deploy.cluster.host.0.page"));
	store(server, SERVER_FILE);

	store(getWizardProperties(), WIZARD_FILE);
    }


    protected boolean beforeNext() {
	return true;
    }


    protected boolean beforePrevious() {
	return true;
    }


    protected boolean beforeFinish() {
	try {
	    writeSettings();
	    return true;
	} catch (IOException ioe) {
	    JOptionPane.showMessageDialog(gui, li.getString(WRITE_ERROR) + "\n" + ioe.getMessage(),
					  li.getString(TITLE), JOptionPane.ERROR_MESSAGE);
	    // False keeps the wizard on this page after the error dialog.
	    return false;
	}
    }


    /**
     * Shows what Finish is going to write.
     */
    protected void refreshPage() {
	// The getters may trigger the first load here; the MD5 and empty defaults are for display only
	// and are never stored.
	Properties cluster = getClusterProperties();
	Properties wizard = getWizardProperties();
	summary.setText(baseFile(CLUSTER_FILE) + "\n"
	    + "  " + cluster.getProperty("deploy.cluster.host.0.protocol") + "://"
	    + cluster.getProperty("deploy.cluster.host.0.machine") + ":"
	    + cluster.getProperty("deploy.cluster.host.0.port")
	    + cluster.getProperty("deploy.cluster.host.0.page") + "\n"
	    + "  deploy.hashcode.algorithm=" + cluster.getProperty("deploy.hashcode.algorithm", "MD5") + "\n"
	    + "  serial_number=" + cluster.getProperty("serial_number", "") + "\n"
	    + baseFile(SERVER_FILE) + "\n"
	    + baseFile(WIZARD_FILE) + "\n"
	    + "  deploy.jvm.selected=" + wizard.getProperty("deploy.jvm.selected", "") + "\n"
	    + "  deploy.ssl.cert=" + wizard.getProperty("deploy.ssl.cert", "") + "\n");
    }


    protected String getDocs() {
	return li.getString(DOCS);
    }
}
