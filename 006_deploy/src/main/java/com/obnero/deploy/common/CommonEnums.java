package com.obnero.deploy.common;

/**
 * Names and values of the bundle policies, as written in version XML and bundle
 * properties. Use with PropertyUtils.toEnum/fromEnum; the values match the constants of
 * ApplicationInfo.
 */
public class CommonEnums
{
    private CommonEnums() {}

    public static final String[] UPDATE_POLICY_NAMES = { "mandatory", "scheduledmandatory", "optional" };
    public static final int[] UPDATE_POLICY_VALUES = { 1, 2, 3 };

    public static final String[] CONNECTION_POLICY_NAMES = { "onstartup", "scheduled", "userinitiated" };
    public static final int[] CONNECTION_POLICY_VALUES = { 1, 2, 3 };

    public static final String[] ACCESS_POLICY_NAMES = { "mustconnect", "preferredconnect" };
    public static final int[] ACCESS_POLICY_VALUES = { 1, 2 };
}
