package com.obnero.deploy.util;

/**
 * Argument checks shared by the utility classes.
 */
public class ParameterCheck
{
    private ParameterCheck() {}

    /**
     * @param param the argument to check
     * @exception IllegalArgumentException if param is null
     */
    public static void nonNull(Object param)
    {
        if (param == null)
            throw new IllegalArgumentException("parameter must be non-null");
    }
}
