// Stand-in for the host's checked exception of its XML (un)marshallers.
package com.g1.cdq.util.xml;

public class MarshallerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MarshallerException(String message)
    {
        super(message);
    }

    public MarshallerException(Throwable cause)
    {
        super(cause);
    }
}
