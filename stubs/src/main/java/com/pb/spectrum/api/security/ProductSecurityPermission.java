// Stand-in for the host's permissions on a controlled entity.
package com.pb.spectrum.api.security;

public enum ProductSecurityPermission
{
    READ,
    WRITE,
    CREATE,
    DELETE
}
