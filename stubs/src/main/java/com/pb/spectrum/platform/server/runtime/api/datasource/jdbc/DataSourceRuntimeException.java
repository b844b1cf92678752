// Stand-in for the host's error of the platform's data-source runtime (a connection or metadata query failed).
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

public class DataSourceRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DataSourceRuntimeException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
