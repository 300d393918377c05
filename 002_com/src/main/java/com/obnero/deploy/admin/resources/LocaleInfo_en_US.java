/*
 * Empty US English locale subclass; everything comes from LocaleInfo.
 */
package com.obnero.deploy.admin.resources;

public class LocaleInfo_en_US extends LocaleInfo
{
}
