// Stand-in for the host's checked exception of a failed type lookup or value conversion.
package com.g1.dcg.stage.type;

public class TypeConverterException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TypeConverterException(String message)
    {
        super(message);
    }

    public TypeConverterException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
