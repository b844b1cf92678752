// Stand-in for the host's kind of a named resource connection (e.g. JDBC).
package com.pb.spectrum.api.metadata.connection;

public class ResourceConnectionType
{
    private final String name;

    public ResourceConnectionType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
