// Stand-in for the host's checked exception of a stream layout it can't serve.
package com.pb.spectrum.iosdk.datasource.stream;

public class StreamConfigurationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public StreamConfigurationException(String message)
    {
        super(message);
    }
}
