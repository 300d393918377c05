package com.obnero.deploy.authentication.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Localised resources for the Deploy Authentication classes: the client user/password,
 * serial number and proxy login editors, and the server side authentication editors.
 */
public class LocaleInfo extends ListResourceBundle {

    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.authentication.resources.LocaleInfo");

    /**
     * The resources. To localise, create a new file parallel to this one
     * with the standard naming convention for the locale (take the keys from
     * here) - there is no requirement to translate keys...
     */
    static final Object[][] strings = {
        /**
         * Client login editors
         */
        {"Username", "Username:"},
        {"Password", "Password:"},
        {"Serial#", "Serial number:"},
        {"Ok", "OK"},
        {"Clear", "Clear"},
        {"Cancel", "Cancel"},
        {"EnterUserInfo", "Please enter your username and password."},
        {"EnterSerialInfo", "Please enter your serial number."},
        {"EnterProxyUserInfo", "Please enter your username and password for the proxy {0}."},
        {"ProxyHostUnkown", "(unknown host)"},
        {"Admin Editor Cache", "Remember password"},
        /**
         * Server side authentication editors
         */
        {"JNDI Editor Context Factory", "Context factory"},
        {"JNDI Editor Naming Service", "Naming service URL"},
        {"JNDI Editor User Service", "User search base"},
        {"JNDI Editor Group Service", "Group search base"},
        {"JNDI Editor User Attribute", "User ID attribute"},
        {"JNDI Editor Group Attribute", "Group member attribute"},
        {"JNDI Editor Password Service", "Password search base"},
        {"JNDI Editor Password Attribute", "Password attribute"},
        {"Simple Auth User ID", "User ID"},
        {"Simple Auth Password", "Password"},
        {"Windows Editor Domain", "Windows domain"},
    };

    public Object[][] getContents() {
        return strings;
    }
}
