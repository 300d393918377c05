package com.obnero.deploy.sam.worker;

/**
 * Reads the parts of a requested file name of the form "name|offset".
 */
public class FileNameParser
{
    /**
     * The offset after the last '|', or -1 if there is none or it is not a number.
     */
    public static long extractOffset(String name)
    {
        if (name == null || name.lastIndexOf('|') < 0)
            return -1;
        try
        {
            long offset = Long.parseLong(name.substring(name.lastIndexOf('|') + 1).trim());
            return offset < 0 ? -1 : offset;
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
