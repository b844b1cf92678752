// Stand-in for the host's definition of a platform JDBC connection: its name, JDBC URL, user, password,
// driver and options.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

import java.util.Map;

public class DataSourceConnection
{
    private final String name;
    private final String url;
    private final String user;
    private final String password;
    private final DataSourceDriver dataSourceDriver;
    private final Map<String, String> options;

    public DataSourceConnection(String name, String url, String user, String password, DataSourceDriver dataSourceDriver,
            Map<String, String> options)
    {
        this.name = name;
        this.url = url;
        this.user = user;
        this.password = password;
        this.dataSourceDriver = dataSourceDriver;
        this.options = options;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public DataSourceDriver getDataSourceDriver()
    {
        return dataSourceDriver;
    }

    public Map<String, String> getOptions()
    {
        return options;
    }

    public String getOption(String name)
    {
        return options.get(name);
    }
}
