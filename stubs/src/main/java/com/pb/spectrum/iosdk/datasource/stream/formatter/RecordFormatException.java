// Stand-in for the host's exception of values that can't be formatted; an IOException, as the stream
// writers declare only IOException.
package com.pb.spectrum.iosdk.datasource.stream.formatter;

import java.io.IOException;

public class RecordFormatException extends IOException
{
    private static final long serialVersionUID = 1L;

    public RecordFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
