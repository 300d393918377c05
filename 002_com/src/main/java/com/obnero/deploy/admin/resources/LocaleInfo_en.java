/*
 * Empty English locale subclass; everything comes from LocaleInfo.
 */
package com.obnero.deploy.admin.resources;

public class LocaleInfo_en extends LocaleInfo
{
}
