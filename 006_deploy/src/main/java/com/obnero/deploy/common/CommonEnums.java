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
    public static final int[] UPDATE_POLICY_VALUES = { ApplicationInfo.MANDATORY, ApplicationInfo.SCHEDULEDMANDATORY, ApplicationInfo.OPTIONAL };

    public static final String[] CONNECTION_POLICY_NAMES = { "onstartup", "scheduled", "userinitiated" };
    public static final int[] CONNECTION_POLICY_VALUES = { ApplicationInfo.CONNECT_ONSTARTUP, ApplicationInfo.CONNECT_SCHEDULED, ApplicationInfo.CONNECT_USERINITIATED };

    public static final String[] ACCESS_POLICY_NAMES = { "mustconnect", "preferredconnect" };
    public static final int[] ACCESS_POLICY_VALUES = { ApplicationInfo.ACCESS_MUSTCONNECT, ApplicationInfo.ACCESS_PREFERREDCONNECT };
}
