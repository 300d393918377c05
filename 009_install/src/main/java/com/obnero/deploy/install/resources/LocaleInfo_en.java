/*
 * Adds nothing to LocaleInfo, so English lookups use LocaleInfo's contents unchanged.
 */
package com.obnero.deploy.install.resources;

public class LocaleInfo_en extends LocaleInfo
{
}
