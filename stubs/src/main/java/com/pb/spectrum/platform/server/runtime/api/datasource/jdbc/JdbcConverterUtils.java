// Stand-in for the host's converter of a platform connection's definition into its runtime form.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;

public final class JdbcConverterUtils
{
    private JdbcConverterUtils()
    {
    }

    public static JdbcDataSourceConnection convertToRuntime(DataSourceConnection connection)
    {
        return new JdbcDataSourceConnection(connection.getUrl(), connection.getUser(), connection.getPassword(),
                connection.getDataSourceDriver().getName(), connection.getOptions());
    }
}
