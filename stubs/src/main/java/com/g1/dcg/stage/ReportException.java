// Stand-in for the host's checked exception of a sink's output that can't be read back.
package com.g1.dcg.stage;

public class ReportException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReportException(Throwable cause)
    {
        super(cause);
    }
}
