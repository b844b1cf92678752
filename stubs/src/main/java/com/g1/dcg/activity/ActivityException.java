// Stand-in for the host's checked activity exception.
package com.g1.dcg.activity;

public class ActivityException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ActivityException(String message)
    {
        super(message);
    }

    public ActivityException(Throwable cause)
    {
        super(cause);
    }
}
