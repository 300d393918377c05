/*
 * Supplies the default English text for installer messages, keyed by id. getContents hands these
 * key/text pairs to ListResourceBundle, which answers lookups for locales that have no bundle of
 * their own or lack a key.
 */
package com.obnero.deploy.install.resourcesL;

import java.util.ListResourceBundle;

public class LocaleInfo extends ListResourceBundle
{
    /**
     * Each row is {key, text}. {0} and {1} are positional arguments filled in by the caller. Keys
     * must match those used in the localized bundles.
     */
    static final Object[][] strings={
        {"DDInstCantAccessBP", "Could not access {0} in {1}. CAM cannot be run"},
        {"DDInstCantLaunchApp", "Could not launch Application"},
        {"DDInstAppLaunched", "Application launched successfully."},
        {"DDInstLaunchApp", "Launch Application"},
        {"DDInstEntryPointChoice", "Choose entry point to run"},
        {"DDInstCantReadBundlePropsShort", "Could not read {0}"},
        {"DDInstCantGetBundleProps", "{0} could not be retrieved from server"},
        {"DDInstBundleVersionUn", "Install failed: Could not determine latest version of bundle"},
        {"DDInstAuthMissing", "Could not find authentication class: {0}"},
        {"DDInstAuthAccess", "Could not access authentication class:  {0}"},
        {"DDInstInstantiation", "Could not instantiate authentication class:  {0}"}
    };
    
    public Object[][] getContents(){
    	return strings;
    }
}
