/*
 * Holds the English messages of the deployment archive tools as a ListResourceBundle table of key
 * and text pairs. The static li field loads the bundle for the default locale, and getContents
 * hands the table to the ResourceBundle machinery that serves li.getString lookups.
 */
package com.obnero.deploy.common.dar.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Localised messages of the DAR (deployment archive) tools, registered with
 * JCLocaleManager by their users. {0} and {1} are filled in with MessageFormat.
 */
public class LocaleInfo extends ListResourceBundle {

    /**
     * getBundle picks a locale-specific subclass such as LocaleInfo_fr when one exists and falls
     * back to this class otherwise.
     */
    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.common.dar.resources.LocaleInfo");

    /**
     * Keys may contain spaces; the upload failure text takes three arguments, {0} to {2}.
     */
    static final Object[][] strings = {
        {"dar message cant create bundlename file", "Unable to create the bundle name file {0}."},
        {"dar error creating output", "Unable to create the output file {0}."},
        {"dar message unable to create temp file", "Unable to create a temporary file."},
        {"dar message error saving input stream", "Unable to save the standard input to a temporary file."},
        {"dar message war file not found", "The WAR file was not found."},
        {"dar message unable to extract war file", "Unable to extract the WAR file {0}."},
        {"dar message error loading jnlp", "Unable to load the JNLP file {0}."},
        {"dar message error reading xml file", "Error reading the XML file {0}: {1}"},
        {"dar message error parsing xml file", "Error parsing the XML file {0}: {1}"},
        {"dar message usage", "Usage: UploadDAR --url <server url> --user <name> --password <password> (--war <file> | --dar <file>) [--bundle <name>] [--version <name>]"},
        {"dar message not a dar file", "{0} is not a DAR file."},
        {"dar message cannot connect", "Unable to connect to the server {0}."},
        {"dar message upload failed", "The upload to {0} failed: {1} {2}"},
    };

    /**
     * Returns the shared static array itself, not a copy.
     */
    public Object[][] getContents() {
        return strings;
    }
}
