// Stand-in for the host's checked licence exception.
package com.g1.dcg.license;

public class LicenseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LicenseException(String message)
    {
        super(message);
    }
}
