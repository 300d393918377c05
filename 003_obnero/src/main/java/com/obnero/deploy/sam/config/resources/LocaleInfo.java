/*
 * Supplies the English text of the configuration wizard as a list resource bundle. Each row of
 * strings pairs a key with its message, and getContents hands the whole table to
 * ListResourceBundle, which builds its lookup from it. Callers look keys up through the static li
 * bundle. ResourceBundle.getBundle picks a locale-specific class named with the standard suffix
 * when one exists, and falls back to this class for any key that class lacks. Pages hold the keys
 * as constants, so a key renamed here must also be renamed where it is used, or getString throws
 * MissingResourceException.
 */
package com.obnero.deploy.sam.config.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Localised resources for the server configuration wizard (pages, key tool dialog and
 * licence check).
 */
public class LocaleInfo extends ListResourceBundle {

    /**
     * Looked up by base name with the JVM default locale, once, when the class is initialised; a
     * later change of the default locale does not affect it. If no matching bundle can be found,
     * getBundle throws MissingResourceException. That fails class initialisation, and every later
     * use of LocaleInfo then throws NoClassDefFoundError. Because the field is public and static,
     * any class can share this one bundle without loading its own.
     */
    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.sam.config.resources.LocaleInfo");

    /**
     * The resources. To localise, create a new file parallel to this one
     * with the standard naming convention for the locale (take the keys from
     * here) - there is no requirement to translate keys...
     */
    static final Object[][] strings = {
        /**
         * Wizard frame and page buttons
         */
        {"DDConfWizTitle", "DeploySam Configuration Wizard"},
        {"DDConfWizCancelText", "Do you want to quit the configuration wizard? Changes are not saved."},
        {"DDConfWizPagePrevButton", "Previous"},
        {"DDConfWizPageNextButton", "Next"},
        {"DDConfWizPageCancelButton", "Cancel"},
        {"DDConfWizPageFinishButton", "Finish"},
        {"DDConfWizPageOK", "OK"},
        /**
         * Server identity page
         */
        {"DDConfWizIDTitle", "Server Identification"},
        {"DDConfWizIDMachineName", "Machine name:"},
        {"DDConfWizIDUseDefaults", "Use the default settings"},
        {"DDConfWizIDPort", "Port:"},
        {"DDConfWizIDAdminPage", "Server page:"},
        {"DDConfWizIDProtocol", "Protocol:"},
        {"DDConfWizIDMachineMissing", "Please enter the machine name."},
        {"DDConfWizIDPortMissing", "Please enter the port."},
        {"DDConfWizIDPageMissing", "Please enter the server page (servlet context)."},
        {"DDConfWizIDProtocolMissing", "Please choose a protocol."},
        {"DDConfWizIDPortNotInteger", "The port must be a whole number."},
        {"DDConfWizIDPortNegative", "The port must be greater than 0."},
        {"DDConfWizIDInvalidPage", "The server page is not valid."},
        {"DDConfWizIDMachineNotLocalHost", "The machine name is not one of the names of this host:"},
        {"DDConfWizIDMachineNotSSLHost", "With SSL the machine name must be a name of this host."},
        {"DDConfWizUnknownHost", "Unknown host."},
        {"DDConfWizIDNotExclusive", "(this list need not be complete)"},
        {"DDConfWizIDMachineNotFound", "The machine was not found."},
        {"DDConfWizIDPageMainDocs",
         "Enter the name of the machine the server runs on, the port and the page "+
         "(servlet context) under which clients reach it, and the protocol. "+
         "With SSL enabled, a certificate is needed: choose a keystore file or generate one. "+
         "SHA-1 file hashes may be enabled instead of MD5."},
        {"DDConfWizIDPageError", "The network settings of this host could not be read."},
        {"DDConfWizIDPageAdminPort", "Ports up to 1000 usually need administrator rights. Use this port anyway?"},
        {"DDConfWizIDPageAdminPortHeader", "Privileged port"},
        {"DDConfWizIDPageServerConfig", "Server configuration"},
        {"DDConfWizIDPageAdvancedConfig", "Advanced configuration"},
        {"DDConfWizIDPageSHA1Enable", "Use SHA-1 file hashes"},
        {"DDConfigWizIDPageGroupAdmin", "Role based administration"},
        {"DDConfigWizIDPageEncodeMsg1", "The vault's file hashes will be converted to "},
        {"DDConfigWizIDPageEncodeMsg2", " from "},
        {"DDConfigWizIDPageEncodeMsg3", ". Continue?"},
        {"DDConfigWizIDPageEncodeTitle", "Hash algorithm"},
        {"DDConfigWizIDPageHostUnknown", "\nUse this machine name anyway?"},
        {"DDConfigWizIDPageEnableSSL", "Enable SSL"},
        {"DDConfigWizIDPageCertificate", "Certificate:"},
        {"DDConfigWizIDPageGenCertificate", "Generate..."},
        {"DDConfigWizIDPageHostErrorMessage", "No machine name was entered."},
        {"DDConfigWizIDPageInvalidHostname", "Machine name"},
        {"DDConfigWizIDPageAliasTitle", "Certificate alias"},
        {"DDConfigWizIDPageAliasMessage", "Enter the alias of the certificate in the keystore:"},
        /**
         * JDK page
         */
        {"DDConfWizJDKTitle", "Java Development Kit"},
        {"DDConfWizJDKUpdate", "Update"},
        {"DDConfWizJDKNote", "The server needs a JDK (not only a JRE) to compile its pages."},
        {"DDConfWizJDKLocation", "JDK location:"},
        {"DDConfWizJDKSearch", "Search for JDKs:"},
        {"DDConfWizJDKDoc",
         "Choose the Java Development Kit the server runs with. "+
         "Press Update to search the given directory for JDKs."},
        {"DDConfWizJDKError", "JDK not found"},
        {"DDConfWizJDKReselect", "The chosen directory does not hold a JDK. Please choose another."},
        /**
         * Key tool dialog
         */
        {"DDConfigWizKeyToolDialogKeytoolInfo", "Details of the certificate to generate:"},
        {"DDConfigWizKeyToolDialogAlias", "Alias:"},
        {"DDConfigWizKeyToolDialogDomain", "Domain name:"},
        {"DDConfigWizKeyToolDialogDepartment", "Department:"},
        {"DDConfigWizKeyToolDialogOrganization", "Organization:"},
        {"DDConfigWizKeyToolDialogCity", "City:"},
        {"DDConfigWizKeyToolDialogStateProvince", "State or province:"},
        {"DDConfigWizKeyToolDialogCountryCode", "Country code:"},
        {"DDConfigWizKeyToolDialogPassword", "Keystore password:"},
        {"DDConfigWizKeyToolDialogOk", "OK"},
        {"DDConfigWizKeyToolDialogCancel", "Cancel"},
        {"DDConfigWizKeyToolDialogDialogTitle", "Generate Certificate"},
        {"DDConfigWizKeyToolDialogAliasDuplicateText", "A certificate with this alias already exists."},
        {"DDConfigWizKeyToolDialogAliasDuplicateTitle", "Alias exists"},
        {"DDConfigWizKeyToolDialogFailedText", "keytool failed:\n{0}"},
        {"DDConfigWizKeyToolDialogFailedTitle", "Certificate not generated"},
        {"DDConfigWizKeyToolDialogNotFound", "keytool was not found"},
        {"DDConfigWizKeyToolDialogOptionUseExisting", "Use existing"},
        {"DDConfigWizKeyToolDialogOptionUseNew", "Generate new"},
        /**
         * Licence and processing pages
         */
        {"DDConfWizLicenseSignatureMissing", "The licence signature is missing or not valid."},
        {"DDConfWizLicenseError", "The licence could not be read."},
        {"DDConfWizLicenseTitle", "Licence"},
        {"DDConfWizLicenseDocs", "Load the licence file for this server, or paste its text."},
        {"DDConfWizLicenseText", "Licence:"},
        {"DDConfWizLicenseLoad", "Load..."},
        {"DDConfWizProcTitle", "Saving the Configuration"},
        {"DDConfWizProcDocs", "The configuration is written to the server's files."},
        {"DDConfWizProcWriteError", "The configuration could not be written."},
    };

    /**
     * Returns the static table itself, not a copy. ListResourceBundle reads it on the first lookup
     * and keeps its own map, so changing the array afterwards does not change lookups already
     * made. Every key must be a String and every value non-null, or loading the contents throws.
     * Some values are fragments meant to be joined by the caller: the three EncodeMsg parts, and
     * the HostUnknown text that starts with a line break. The keytool failure text holds a {0}
     * placeholder in java.text.MessageFormat style, which has to be filled before display.
     */
    public Object[][] getContents() {
        return strings;
    }
}
