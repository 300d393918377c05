/*
 * Inherits every entry from the default bundle, so English locales get that text.
 */
package com.obnero.deploy.install.resourcesL;

public class LocaleInfo_en extends LocaleInfo
{}
