package com.obnero.licensing;

/**
 * Thrown when a licence is read whose signature does not verify.
 */
public class InvalidLicenseException extends Exception
{
    public InvalidLicenseException(String message)
    {
        super(message);
    }
}
