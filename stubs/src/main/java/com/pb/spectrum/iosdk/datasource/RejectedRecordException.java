// Stand-in for the host's exception for a record a writer rejected: the reason, the record's fields,
// and the next rejected record of the same batch.
package com.pb.spectrum.iosdk.datasource;

import java.util.Collections;
import java.util.Map;

public class RejectedRecordException extends DataSourceException
{
    private static final long serialVersionUID = 1L;

    private Map<String, ?> exceptionData = Collections.emptyMap();
    private RejectedRecordException nextException;

    public RejectedRecordException(String message)
    {
        super(message);
    }

    public RejectedRecordException(String message, Map<String, ?> exceptionData)
    {
        super(message);
        setExceptionData(exceptionData);
    }

    public Map<String, ?> getExceptionData()
    {
        return exceptionData;
    }

    public void setExceptionData(Map<String, ?> exceptionData)
    {
        this.exceptionData = exceptionData == null ? Collections.<String, Object>emptyMap() : exceptionData;
    }

    public RejectedRecordException getNextException()
    {
        return nextException;
    }

    public void setNextException(RejectedRecordException nextException)
    {
        this.nextException = nextException;
    }
}
