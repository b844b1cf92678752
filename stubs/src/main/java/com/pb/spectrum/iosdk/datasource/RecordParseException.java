// Stand-in for the host's exception for a record that can't be parsed: the reason and the raw record.
// An IOException, as the stream readers throw it where only IOException is declared.
package com.pb.spectrum.iosdk.datasource;

import java.io.IOException;

public class RecordParseException extends IOException
{
    private static final long serialVersionUID = 1L;

    private final String reason;
    private final String record;

    public RecordParseException(String reason, String record)
    {
        super(reason);
        this.reason = reason;
        this.record = record;
    }

    public String getReason()
    {
        return reason;
    }

    public String getRecord()
    {
        return record;
    }
}
