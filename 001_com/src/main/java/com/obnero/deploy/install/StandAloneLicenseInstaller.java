/*
 * Builds the wizard page that shows a bundle's license agreement and asks the user to accept it.
 * The bundle name and version come from the installer's config properties. The license file is
 * located through the installer's DiskCommunications and copied line by line into memory. The text
 * is shown read-only between a prompt label and an agreement label. On any read failure, a message
 * is logged and null is returned instead of a page.
 */
package com.obnero.deploy.install;

import com.obnero.deploy.common.awt.WizardPage;
import com.obnero.deploy.common.jclass.util.swing.JCGridLayout;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import netscape.security.PrivilegeManager;

/**
 * StandAloneLicenseInstaller creates the wizard page for the user to
 * accept the license agreement.
 */
public class StandAloneLicenseInstaller {

    public static final String LICENSE_PAGE = "License page";

    /**
     * Keys looked up in MainInstaller.li for the page's localized texts. YES and NO relabel the
     * next and cancel buttons, so going forward is the act of accepting.
     */
    public static final String PLEASE_READ_LICENSE = "DDInstLicPleaseRead";
    public static final String CANT_GET_LICENSE = "DDInstLicCantGet";
    public static final String CANT_READ_LICENSE = "DDInstLicCantRead";
    public static final String AGREE_TO_LICENSE = "DDInstLicAgreeTo";
    public static final String YES = "DDInstLicYes";
    public static final String NO = "DDInstLicNo";

    /**
     * Create the wizard page which displays the license agreement and asks
     * the user to accept this agreement.
     */
    protected WizardPage createLicensePage (String license_file, 
                                            StandAloneMainInstaller applet) 
    {
        // File access is requested only when the installer holds the privilege, and before the
        // license file is opened below.
        if (StandAloneMainInstaller.hasPrivilege) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        }

        WizardPage p = new WizardPage(10);
        p.setName(LICENSE_PAGE);
        p.getNextButton().setLabel(MainInstaller.li.getString(YES));
        p.getCancelButton().setLabel(MainInstaller.li.getString(NO));
        Panel panel = new Panel();
        // Three rows, filled in order: the prompt label, the license text, then the agreement
        // question.
        panel.setLayout(new JCGridLayout(3, 1));
        panel.add(new Label(MainInstaller.li.getString(PLEASE_READ_LICENSE)));
        String appName
            = StandAloneMainInstaller.configProperties.getProperty("bundlename");
        String version
            = StandAloneMainInstaller.configProperties.getProperty("version");

        // The license is found by bundle and version in the vault, not by the license_file
        // argument.
        File license = applet.diskComm.getLicenseFromDisk(appName, version);
        FileInputStream in = null;
        try {
            in = new FileInputStream(license);
        }
        catch (FileNotFoundException e) {
            applet.diskComm.logMessage(appName, version, 
                                       "ClientRequestFailed", 
                                       MainInstaller.li.getString(CANT_GET_LICENSE));
            // Null in place of a page tells the caller that no license could be shown; logMessage
            // only prints to standard output.
            return null;
        }
        BufferedReader buffered_reader = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                buffered_reader = new BufferedReader(new InputStreamReader(in));
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                String s;
                // readLine drops each line terminator and newLine writes the platform separator,
                // so a file with "\r\n" endings on Unix ends up with "\n".
                while ((s = buffered_reader.readLine()) != null) {
                    writer.write(s, 0, s.length());
                    writer.newLine();
                }
                writer.flush();
                writer.close();
                buffered_reader.close();
            }
            catch (IOException ioe) {
                applet.diskComm.logMessage(appName, version, 
                                           "ClientRequestFailed", 
                                           MainInstaller.li.getString(CANT_READ_LICENSE));
                return null;
            }

            // toString decodes with the default charset, the same one the writer used to encode.
            TextArea text_area = new TextArea(out.toString());
            text_area.setEditable(false);
            panel.add(text_area);
            panel.add(new Label(MainInstaller.li.getString(AGREE_TO_LICENSE)));
            p.setContentPane(panel);
            return p;
        }
        else {
            applet.diskComm.logMessage(appName, version, 
                                       "ClientRequestFailed", 
                                       MainInstaller.li.getString(CANT_GET_LICENSE));
            return null;
        }
    }

}
