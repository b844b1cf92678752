// Stand-in for the host's checked data-source exception.
package com.pb.spectrum.iosdk.datasource;

public class DataSourceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DataSourceException(String message)
    {
        super(message);
    }

    public DataSourceException(Throwable cause)
    {
        super(cause);
    }

    public DataSourceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
