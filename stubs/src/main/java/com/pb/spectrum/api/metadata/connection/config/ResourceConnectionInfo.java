// Stand-in for the host's description of a named resource connection.
package com.pb.spectrum.api.metadata.connection.config;

public class ResourceConnectionInfo
{
    private final String name;

    public ResourceConnectionInfo(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
