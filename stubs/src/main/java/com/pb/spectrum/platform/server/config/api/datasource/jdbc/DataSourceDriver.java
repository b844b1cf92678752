// Stand-in for the host's JDBC driver definition of a platform connection: the driver's name in the
// platform ("Postgres", "Oracle", "MSSQLServer", "MySQL", ...).
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class DataSourceDriver
{
    private final String name;

    public DataSourceDriver(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
