// Stand-in for the host's exception raised when the rejected records pass the allowed count.
package com.pb.spectrum.iosdk.datasource;

public class RejectedRecordCountException extends RejectedRecordException
{
    private static final long serialVersionUID = 1L;

    public RejectedRecordCountException(String message)
    {
        super(message);
    }
}
