// Stand-in for the host's unchecked exception for a denied permission.
package com.pb.spectrum.api.security;

public class ProductSecurityAccessDeniedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ProductSecurityAccessDeniedException(String message)
    {
        super(message);
    }
}
