/*
 * Builds, edits and saves the proxy and HTTP client settings kept in a ddcam.config properties
 * file. All values live in one Properties object. loadExistingConfig reads the file, or fills in
 * defaults when the read fails, and writeConfigFile saves the object back; the public setters and
 * setProperty change entries directly in between. An optional AWT panel from getConfigPage shows
 * the proxy entries: populatePage copies properties into its fields, and storeNewValues copies the
 * fields back just before a write. Run stand-alone, the constructor wraps the panel in a dialog
 * whose Save button writes to the lib directory under the cam.home system property.
 */
package com.obnero.deploy.common;

import com.obnero.deploy.common.awt.Box;
import com.obnero.deploy.common.awt.Brace;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;
import com.obnero.deploy.common.resources.LocaleInfo;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class CAMConfigGenerator {

    /**
     * Bundle supplying every visible label in the panel; getString throws MissingResourceException
     * for an absent key, so each constant below must exist in it.
     */
    protected ResourceBundle li = LocaleInfo.li;

    // String constants for proxy settings
    public static final String HTTPPROXYHOST = "HTTPProxyHost";
    /**
     * These constants are bundle keys for labels, not property names; the SSL row reuses the host
     * and port keys for its own labels.
     */
    public static final String HTTPPROXYPORT = "HTTPProxyPort";
    public static final String NONPROXYHOSTS = "NonProxyHosts";
    public static final String CONFIG_PROXY_TITLE = "ConfigProxyTitle";
    public static final String CONFIG_NO_PROXY = "ConfigNoProxy";
    public static final String CONFIG_USE_PROXY = "ConfigUseProxy";

    /**
     * Directory holding ddcam.config, made of the cam.home value plus lib and a separator; it
     * stays null when cam.home is unset.
     */
    protected String configLocation = null;
    /**
     * Assigned only at the end of getConfigPage; while it is null, populatePage, storeNewValues
     * and writeConfigFile skip all panel work, so the setters alone can drive a write.
     */
    protected Panel configPanel = null;  
    protected Panel proxyPanel = null;

    protected Checkbox noProxyButton;
    protected Checkbox useProxyButton;
    /**
     * Groups the two checkboxes so that selecting one deselects the other; buttonListener reacts
     * to whichever becomes selected.
     */
    protected CheckboxGroup proxyUseGroup;


    /**
     * Single store read and written by every method; Properties.load merges into it, so earlier
     * keys stay until overwritten.
     */
    protected Properties camProperties;  // cam config properties

    // text fields for the proxy settings
    protected TextField httpHostText, httpPortText;
    protected TextField httpsHostText, httpsPortText;
    protected TextArea nonProxyList;

    // dialog (if run from command line)
    protected Dialog dialog = null;

    // user-specified variables (default is empty string)
    protected String proxyHttpHostText = "";
    /**
     * These fields mirror what the setters last accepted, but they reach the properties only
     * through loadDefaults, when the config file can't be read.
     */
    protected String proxyHttpPortText = "";
    protected String proxySSLHostText  = "";
    protected String proxySSLPortText  = "";

    protected String nonProxyText = "";
    /**
     * Default written under deploy.http.timeout by loadDefaults; it is passed through as text and
     * never parsed here.
     */
    protected String httpTimeout  = "90000";
    /**
     * The two empty defaults below are written by loadDefaults only when non-blank, so an unset
     * value adds no key.
     */
    protected String httpTimeoutDefault = "";
    protected String algorithm = "";

    public CAMConfigGenerator() {
        // Embedded mode creates no dialog, so getDialog returns null and the caller places
        // getConfigPage itself; the config still loads when cam.home is set.
        this(false);
    }

    /** create a new CAMConfigGenerator that can either run stand-alone or be embedded in another dialog
     * if run standalone, it searches for the config panel and adds a save and cancel button
     * upon saving, it saves to the properties stored
     * @param stand_alone true if running standalone
     */
    public CAMConfigGenerator(boolean stand_alone) {
        // Example: cam.home "/opt/cam" gives "/opt/cam/lib/"; a value already ending in the
        // separator or "/" gets no second one.
        String camHome = System.getProperty("cam.home");
        if (camHome != null) {
            if (!camHome.endsWith(File.separator) && !camHome.endsWith("/")) {
                camHome += File.separator;
            }
            configLocation = camHome + "lib" + File.separator;
        }
        camProperties = new Properties();
        // The dialog is built and shown before the saved file is read, so the panel exists by then
        // and loadExistingConfig fills it in. Without cam.home nothing is loaded and Save only
        // closes the dialog.
        if (stand_alone) {
            // create a dialog to house this
            dialog = new Dialog(new Frame(), "CAM Configuration");
            dialog.setBackground(Color.lightGray);
            dialog.addWindowListener(new windowListener(this));
            dialog.setLayout(new JCGridLayout(2,1,0,10));
            dialog.add(getConfigPage());
            Panel btn_panel = new Panel();
            btn_panel.setLayout(new JCGridLayout(1,3,10,0));
            Button save = new Button("Save");
            save.addActionListener(new saveListener());
            btn_panel.add(save);
            Button cancel = new Button("Cancel");
            cancel.addActionListener(new cancelListener());
            btn_panel.add(cancel);
            dialog.add(btn_panel);
            dialog.pack();
            // setVisible returns at once for this modeless Dialog, so the load below runs after
            // the window is on screen.
            dialog.setVisible(true);
        }
        if (configLocation != null) {
            loadExistingConfig(configLocation);
        }
    }

    /** set the proxy host value */
    public void setProxyHost(String host) {
        // Each setter below ignores null and keeps its previous value; otherwise it updates both
        // its mirror field and the matching property.
        System.out.println("DEBUG: Setting proxy host to: \"" + host + "\"");
        if (host == null) {
            return;
        }
	proxyHttpHostText = host;
        setProperty("http.proxyHost", host);
    }    

    /** set the proxy port value */
    public void setProxyPort(String port) {
        System.out.println("DEBUG: Setting proxy port to: \"" + port + "\"");
        if (port == null) {
            return;
        }
        proxyHttpPortText = port;
        setProperty("http.proxyPort", port);
    }    

    /** set the SSL proxy host value */
    public void setSSLProxyHost(String host) {
        System.out.println("DEBUG: Setting SSL proxy host to: \"" + host + "\"");
        if (host == null) {
            return;
        }
	proxySSLHostText = host;
        setProperty("https.proxyHost", host);
    }    
    
    /** set the SSL proxy port value */
    public void setSSLProxyPort(String port) {
        System.out.println("DEBUG: Setting SSL proxy port to: \"" + port + "\"");
        if (port == null) {
            return;
        }
        proxySSLPortText = port;
        setProperty("https.proxyPort", port);
    }    

    /** set the non-proxy hosts value, identical to Sun's .http.nonProxyHosts */
    public void setNonProxyList(String list) {
        System.out.println("DEBUG: Setting non-proxy hosts to: \"" + list + "\"");
        if (list == null) {
            return;
        }
        nonProxyText = list;
        // The list is stored as given; the panel shows it split on commas, one host per line.
        setProperty("http.nonProxyHosts", list);
    }

    /** set the http timeout value */
    public void setHttpTimeout(String timeout) {
        System.out.println("DEBUG: Setting http timeout to: \"" + timeout + "\"");
        if (timeout == null) {
            return;
        }
        httpTimeout = timeout;
        setProperty("deploy.http.timeout", timeout);
    }

    /** set the http timeout default value */
    public void setHttpTimeoutDefault(String timeoutDefault) {
        // An empty string is accepted and stored here, unlike setHashcodeAlgorithm, which rejects
        // blank values.
        if (timeoutDefault == null) {
            return;
        }
        httpTimeoutDefault = timeoutDefault;
        setProperty("deploy.http.timeout.default", timeoutDefault);
    }
    
    /** set the hashcode algorithm */
    public void setHashcodeAlgorithm(String algorithm) {
        // Blank or whitespace-only names are ignored, so an existing deploy.hashcode.algorithm
        // entry is kept.
        if (algorithm == null || algorithm.trim().length() <= 0) {
            return;
        }
        this.algorithm = algorithm;
        setProperty("deploy.hashcode.algorithm", algorithm);
    }

    /** return the dialog if running standalone, null if embedded */
    public Dialog getDialog() {
        return dialog;
    }

    /** close the stand-alone dialog and its owner frame */
    private void closeDialog() {
        // Called only by the stand-alone listeners, where both the dialog and its owner Frame
        // exist.
        dialog.dispose();
        dialog.getOwner().dispose();
    }

    /** reload the config file given the specified directory */
    public boolean loadExistingConfig(String cam_dir) {
        // Returns true only when the file was opened and fully read; any IOException, from a
        // missing file or a failed read, applies the defaults and returns false.
        boolean retval = false;
        // Same separator rule as the constructor, so callers may pass the directory with or
        // without a trailing separator.
        if (!cam_dir.endsWith(File.separator) && !cam_dir.endsWith("/")) {
            cam_dir += File.separator;
        }
        try {
            // Example: cam_dir "/opt/deploy/" opens "/opt/deploy/ddcam.config".
            FileInputStream in = new FileInputStream(cam_dir + "ddcam.config");
            try {
                // Merges into the current properties, so values set earlier through the setters
                // survive unless the file holds the same key.
                camProperties.load(in);
            } finally {
                // Closed in finally so a failed read doesn't leave the stream open; the exception
                // still reaches the catch below.
                in.close();
            }
            retval = true;
        } catch (IOException e) {
            System.out.println("DEBUG: " + cam_dir + "ddcam.config" 
                               + " does not exist, loading defaults");
            // Defaults overwrite any keys a partly read file had already supplied, except servers,
            // which keeps its current value.
            loadDefaults();
        }
        // The panel exists only once getConfigPage has run; the freshly loaded values are then
        // shown in it.
        if (configPanel != null) {
            System.out.println("DEBUG: populating CAM config panel with values");
            populatePage();
        }
        return retval;
    }   
        
    /** fill in the panel values based on the properties */
    protected void populatePage() {
        // The proxy mode comes from the two host values alone, and "use proxy" is chosen when
        // either is non-blank. Example: an empty HTTP host with SSL host "proxy" selects use proxy
        // and fills both rows.
        if (configPanel != null) {
            String http_host = camProperties.getProperty("http.proxyHost");
            String ssl_host  = camProperties.getProperty("https.proxyHost");
            if (http_host == null || http_host.trim().length() == 0) {
                if (ssl_host == null || ssl_host.trim().length() == 0) {
                    proxyUseGroup.setSelectedCheckbox(noProxyButton);
                    // Selecting a checkbox in code fires no ItemEvent, so the fields are enabled
                    // or disabled here directly.
                    setProxyPanelEnabled(false);
                    // In no-proxy mode the text fields keep whatever they held; storeNewValues
                    // ignores them while this box is selected.
                    return;
                }
            }
            proxyUseGroup.setSelectedCheckbox(useProxyButton);
            setProxyPanelEnabled(true);
            httpHostText.setText(http_host);
            httpPortText.setText(camProperties.getProperty("http.proxyPort"));
            httpsHostText.setText(ssl_host);
            httpsPortText.setText(camProperties.getProperty("https.proxyPort"));
                        
            String value = camProperties.getProperty("http.nonProxyHosts");
            if (value != null && value.length() > 0) {
                // Stored comma-separated but shown one host per line; storeNewValues reverses
                // this. When the property is empty, the text area keeps its current text.
                value = value.replace(',', '\n');
                nonProxyList.setText(value);
            }
        }
    }
    
    /** add a properties value "servers=" holding server_list
     * @param server_list the server list to store
     */
    public void setServerList(String server_list) {
        if (server_list == null) {
            return;
        }
        // Replaces any servers value; loadDefaults keeps whatever is stored here when it runs.
        setProperty("servers", server_list);
    }
    
    /**
     * Writes a full set of default entries, taking the proxy, timeout and algorithm values from
     * the mirror fields. Values given to the setters before a later loadExistingConfig call
     * therefore survive a failed load.
     */
    protected void loadDefaults() {
        
        System.out.println("DEBUG: Storing proxy host property: \"" 
                           + proxyHttpHostText + "\"");

        System.out.println("DEBUG: Storing proxy port property: \"" 
                           + proxyHttpPortText + "\"");
        
        System.out.println("DEBUG: Storing non-proxy list property: \"" 
                           + nonProxyText + "\"");
            
        camProperties.put("http.proxyHost", proxyHttpHostText);
        camProperties.put("http.proxyPort", proxyHttpPortText);
        camProperties.put("https.proxyHost", proxySSLHostText);
        camProperties.put("https.proxyPort", proxySSLPortText);
        camProperties.put("http.nonProxyHosts", nonProxyText);
        // The HTTPClient entries are fixed values written only here; nothing else in this class
        // reads or changes them.
        camProperties.put("HTTPClient.socksHost", "");
        camProperties.put("HTTPClient.socksPort", "");
        camProperties.put("HTTPClient.socksVersion", "");
        camProperties.put("HTTPClient.disable_pipelining", "false");
        camProperties.put("HTTPClient.forceHTTP_1.0", "false");
        camProperties.put("HTTPClient.dontChunkRequests", "true");
        camProperties.put("HTTPClient.cookies.hosts.reject", "");
        camProperties.put("HTTPClient.cookies.save", "false");
        camProperties.put("HTTPClient.cookies.jar", "");
        camProperties.put("HTTPClient.HttpURLConnection.AllowUI", "false");
        // Keeps an existing servers entry, such as one from setServerList, and writes an empty one
        // otherwise.
        camProperties.put("servers", camProperties.getProperty("servers", ""));
            
        System.out.println("DEBUG: Storing http timeout property: \"" 
                           + httpTimeout + "\"");

        camProperties.put("deploy.http.timeout", httpTimeout);

        if (httpTimeoutDefault != null && httpTimeoutDefault.trim().length() > 0) {
            camProperties.put("deploy.http.timeout.default", httpTimeoutDefault);
        }
        if (algorithm != null && algorithm.trim().length() > 0) {
            camProperties.put("deploy.hashcode.algorithm", algorithm);
        }
        
        // add a CAM.ID property
        try {
            // The local address and the current time, joined by "@", form the ID; it is written
            // with put because setProperty refuses CAM.ID.
            String ip = InetAddress.getLocalHost().getHostAddress().toString();
            Timestamp time = new Timestamp(System.currentTimeMillis());
            String cam_id = ip + "@" + time.toString();
            camProperties.put("CAM.ID", cam_id);
        } catch (UnknownHostException e) {}
    }

    // sets the specified property unless the key is CAM.ID;
    // a null value is stored as an empty string
    public void setProperty(String key, String value)  {
        // CAM.ID can come only from the loaded file or from loadDefaults; callers cannot overwrite
        // it through this method.
        if (key.equals("CAM.ID")) {
            return;
        }
        if (value == null) {
            // Properties rejects null values with a NullPointerException, so null is stored as an
            // empty string.
            value = "";
        }
        camProperties.put(key, value);
    }

    // ahh... the UI stuff
    /** return a config panel */
    public Panel getConfigPage() {
        // The panel is built once; later calls reuse it and refresh its fields from the current
        // properties.
        if (configPanel != null) {
            populatePage();
            return configPanel;
        }
        // panel -- contains the proxy panel and no/use buttons
        Box basePanel = Box.createVerticalBox();
        
        // the title
        basePanel.add(new Label(li.getString(CONFIG_PROXY_TITLE)));
        
        // no/use buttons
        proxyUseGroup = new CheckboxGroup();
        // Starts with no proxy selected; populatePage switches to use proxy when a host is
        // configured.
        noProxyButton = new Checkbox(li.getString(CONFIG_NO_PROXY), proxyUseGroup, true);
        noProxyButton.addItemListener(new buttonListener());
        basePanel.add(noProxyButton);
        useProxyButton = new Checkbox(li.getString(CONFIG_USE_PROXY), proxyUseGroup, false);
        useProxyButton.addItemListener(new buttonListener());
        
        basePanel.add(useProxyButton);
        // proxy panel: consists of the individual proxy panels
        // and the bypass panel
        proxyPanel = Box.createHorizontalBox();

        Box content = Box.createVerticalBox();
        Box proxy_def = Box.createHorizontalBox();
        Box name_col = Box.createVerticalBox();
        name_col.add(new Label("HTTP: "));
        name_col.add(new Label("SSL: "));
        proxy_def.add(name_col);
        Box http_def = Box.createHorizontalBox();
        http_def.add(new Label(li.getString(HTTPPROXYHOST)));
        httpHostText = new TextField(16);
        http_def.add(httpHostText);
        http_def.add(Brace.createHorizontalBrace(10));
        http_def.add(new Label(li.getString(HTTPPROXYPORT)));
        httpPortText = new TextField(6);
        http_def.add(httpPortText);
        Box ssl_def = Box.createHorizontalBox();
        ssl_def.add(new Label(li.getString(HTTPPROXYHOST)));
        httpsHostText = new TextField(16);
        ssl_def.add(httpsHostText);
        ssl_def.add(Brace.createHorizontalBrace(10));
        ssl_def.add(new Label(li.getString(HTTPPROXYPORT)));
        httpsPortText = new TextField(6);
        ssl_def.add(httpsPortText);
        Box setting_col = Box.createVerticalBox();
        setting_col.add(http_def);
        setting_col.add(ssl_def);
        proxy_def.add(setting_col);
        content.add(proxy_def);

        content.add(new Label(li.getString(NONPROXYHOSTS)));
        // Four rows of thirty columns, one bypass host per line.
        nonProxyList = new TextArea(4,30);
        content.add(nonProxyList);

        proxyPanel.add(Brace.createHorizontalBrace(36));
        proxyPanel.add(content);
        proxyPanel.add(Brace.createHorizontalBrace(36));
        
        basePanel.add(proxyPanel);
        // The fields start disabled to match the preselected no-proxy box.
        setProxyPanelEnabled(false);
        populatePage();
        // configPanel is assigned only here, after every field exists, so populatePage and
        // storeNewValues never reach a half-built panel.
        configPanel = basePanel;
        return basePanel;
    }                                                                                                                       
    
    /**
     * Needs the fields created by getConfigPage; called before the panel is built, it fails with a
     * NullPointerException.
     */
    protected void setProxyPanelEnabled(boolean enabled) {
        httpHostText.setEnabled(enabled);
        httpPortText.setEnabled(enabled);
        httpsHostText.setEnabled(enabled);
        httpsPortText.setEnabled(enabled);
        nonProxyList.setEnabled(enabled);
        proxyPanel.setEnabled(enabled);
    }

    // Routines to write the properties file
    /** Write the new/updated property values out to a file
     * @param location the directory of the ddcam.config file, e.g. /opt/deploy/
     * @return true if file was successfully written */
    public boolean writeConfigFile(String location) {
        // Returns false when the file can't be opened or closed; the in-memory properties keep any
        // panel values already copied in.
        boolean retval = false;
        if (configPanel != null) {
            // Copies the panel's current values into the properties first, so the file matches
            // what the user sees.
            storeNewValues();
        }
        if (!location.endsWith(File.separator) && !location.endsWith("/")) {
            location += File.separator;
        }
        // FileOutputStream truncates any existing ddcam.config in that directory before the write.
        String cam_config = location + "ddcam.config";
        try {
            FileOutputStream out = new FileOutputStream(cam_config);
            try {
                // Writes the header comment, then a timestamp line, then every entry.
                camProperties.save(out, "CAM Configuration");
                out.flush();
            } finally {
                out.close();
            }
            retval = true;        
        } catch (IOException e) {
            System.out.println("DEBUG: could not write " + cam_config + ": " + e);
        }
        return retval;
    }

    /** take whatever panel values are set and store them in the properties, if the config panel exists */
    public void storeNewValues() {
        if (configPanel != null) {
            // No proxy clears all five proxy keys, so a file written now makes populatePage choose
            // no proxy next time.
            if (noProxyButton.getState()) {
                setProperty("http.proxyHost", "");
                setProperty("http.proxyPort", "");
                setProperty("https.proxyHost", "");
                setProperty("https.proxyPort", "");
                setProperty("http.nonProxyHosts", "");
            } else {
                setProperty("http.proxyHost", httpHostText.getText());
                setProperty("http.proxyPort", httpPortText.getText());
                setProperty("https.proxyHost", httpsHostText.getText());
                setProperty("https.proxyPort", httpsPortText.getText());
                setProperty("http.nonProxyHosts", "");
                String value = nonProxyList.getText();
                if (value != null && value.length() > 0) {
                    // Lines are joined with commas, so "a\nb" becomes "a,b". Blank lines are
                    // dropped because StringTokenizer skips runs of delimiters. An empty text area
                    // clears http.nonProxyHosts.
                    StringTokenizer tokenizer = new StringTokenizer(value, "\n");
                    String list = null;
                    // hasMoreTokens is false when the text holds only newlines, which leaves the
                    // empty value set above.
                    if (tokenizer.hasMoreTokens()) {
                        list = tokenizer.nextToken();
                        while (tokenizer.hasMoreTokens()) {
                            list += "," + tokenizer.nextToken();
                        }
                        setProperty("http.nonProxyHosts", list);
                    } 
                }
            }
        }
    }

    protected class saveListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // A failed write keeps the dialog open, leaving the user's entries in place to retry
            // or cancel.
            if (configLocation != null && !writeConfigFile(configLocation))
                return;
            closeDialog();
        }
    }
    
    protected class cancelListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Closes without calling storeNewValues, so panel edits never reach the properties or
            // the file.
            closeDialog();
        }
    }

    /**
     * Static, so it takes the generator explicitly. Closing the window closes the dialog, like
     * Cancel.
     */
    protected static class windowListener extends WindowAdapter {
        private final CAMConfigGenerator generator;
        /**
         * Holds the generator whose dialog a window close disposes.
         */
        protected windowListener(CAMConfigGenerator generator) {
            this.generator = generator;
        }
        public void windowClosing(WindowEvent e) {
            generator.closeDialog();
        }
    }
    
    public static void main(String args[]) {
        // Stand-alone entry point; main returns at once while the AWT event thread keeps the
        // dialog running until it is disposed.
        new CAMConfigGenerator(true);
    }

    // to disable/enable the proxy panel
    protected class buttonListener implements ItemListener {
        /**
         * Only SELECTED events act; the group deselects the other box, and that box's DESELECTED
         * event is ignored.
         */
        public void itemStateChanged(ItemEvent e) {
            ItemSelectable source = e.getItemSelectable();
            int state = e.getStateChange();
            if (source == noProxyButton) {
                if (state == ItemEvent.SELECTED) {
                    // Disables the fields but keeps their text; storeNewValues writes empty proxy
                    // values while no proxy is selected.
                    setProxyPanelEnabled(false);
                }
            }
            else if (source == useProxyButton) {
                if (state == ItemEvent.SELECTED) {
                    setProxyPanelEnabled(true);
                }
            }
        }
    }
}
