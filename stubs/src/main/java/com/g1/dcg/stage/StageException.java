// Stand-in for the host's checked stage exception.
package com.g1.dcg.stage;

public class StageException extends Exception
{
    private static final long serialVersionUID = 1L;

    public StageException(String message)
    {
        super(message);
    }

    public StageException(Throwable cause)
    {
        super(cause);
    }

    public StageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
