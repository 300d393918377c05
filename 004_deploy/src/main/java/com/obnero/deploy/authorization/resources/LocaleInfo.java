package com.obnero.deploy.authorization.resources;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * ************************************************ LocaleInfo.java : Localised
 * resources for the Deploy Authorization Classes * *
 * Location: com.obnero.deploy.authorization.resources *
 * File: LocaleInfo.java * * Description: * LocaleInfo is an implementation of
 * the Java ListResourceBundle * class enabling the 'storing' of various
 * 'strings' which may be * either added to or adapted for use in situations
 * where minor * alterations are intended e.g. authorisation properties file. * 
 ************************************************
 */
public class LocaleInfo extends ListResourceBundle {

    /**
     * Loaded when the class is first used. getBundle picks a locale-specific subclass named after
     * this class if there is one, otherwise this class, so lookups through li fall back to the
     * English values below.
     */
    public static ResourceBundle li = ResourceBundle.getBundle("com.obnero.deploy.authorization.resources.LocaleInfo");

    /**
     * Defaults for Authorization Bundle Gui
     */
    public static final String DEFAULT_AUTH_BUNDLE_TITLE = "Default Auth Bundle Title";
    /**
     * The constants are lookup keys, not display text; the shown text comes from the matching
     * entry in strings.
     */
    public static final String DEFAULT_AUTH_USER_ID_TITLE = "Default Auth User ID Title";
    public static final String DEFAULT_AUTH_USRGRP_TITLE = "Default Auth User/Group Title";
    public static final String DEFAULT_AUTH_VERSION_TITLE = "Default Auth Version Title";

    /**
     * The resources. To localise, create a new file parallel to this one
     * with the standard naming convention for the locale (take the keys from
     * here) - there is no requirement to translate keys...
     */
     static final Object[][] strings = {
        /**
         * Defaults for Authorization Bundle Gui
         */
        {DEFAULT_AUTH_BUNDLE_TITLE, "Bundle"},
        {DEFAULT_AUTH_USER_ID_TITLE, "User ID"},
        {DEFAULT_AUTH_USRGRP_TITLE, "Group/User"},
        {DEFAULT_AUTH_VERSION_TITLE, "Version"},
    };

    /**
     * Each row is a key/value pair. Keys must stay unique and match the constants above exactly,
     * or the lookup misses.
     */
    public Object[][] getContents() {
        return strings;
    }
}
