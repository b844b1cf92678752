// Stand-in for the host's unchecked persistence exception.
package com.pb.spectrum.api.persistence;

public class PersistenceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public PersistenceException(String message)
    {
        super(message);
    }
}
