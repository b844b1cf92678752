// Stand-in for the host's runtime form of a platform JDBC connection: what opens it (URL, user, password),
// its driver's name and its options.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import java.util.Map;

public class JdbcDataSourceConnection
{
    private final String url;
    private final String user;
    private final String password;
    private final String driverName;
    private final Map<String, String> options;

    public JdbcDataSourceConnection(String url, String user, String password, String driverName, Map<String, String> options)
    {
        this.url = url;
        this.user = user;
        this.password = password;
        this.driverName = driverName;
        this.options = options;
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

    public String getDriverName()
    {
        return driverName;
    }

    public Map<String, String> getOptions()
    {
        return options;
    }
}
