// Stand-in for the host's unchecked data-source exception.
package com.pb.spectrum.iosdk.datasource;

public class DataSourceRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DataSourceRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
