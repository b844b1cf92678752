// Stand-in for the host's registry of platform JDBC connections: the named connections of the stand-in
// DataSourceFactory's file (<name>.url, <name>.user, <name>.password; every other <name>.<key> is an option
// of the connection); the driver is named after the URL's subprotocol.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

import com.g1.dcg.stage.DataSourceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class JdbcDataSourceConfigurationProvider
{
    private static final Map<String, String> DRIVER_NAMES = new LinkedHashMap<>();

    static
    {
        DRIVER_NAMES.put("postgresql", "Postgres");
        DRIVER_NAMES.put("oracle", "Oracle");
        DRIVER_NAMES.put("sqlserver", "MSSQLServer");
        DRIVER_NAMES.put("mysql", "MySQL");
        DRIVER_NAMES.put("mariadb", "MySQL");
    }

    private DataSourceFactory dataSourceFactory;

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory)
    {
        this.dataSourceFactory = dataSourceFactory;
    }

    public List<DataSourceConnection> listConnections()
    {
        Properties properties = dataSourceFactory.getConnections();
        List<DataSourceConnection> connections = new ArrayList<>();
        for (String key : new TreeSet<>(properties.stringPropertyNames()))
        {
            if (key.endsWith(".url"))
            {
                connections.add(connection(properties, key.substring(0, key.length() - ".url".length())));
            }
        }
        return connections;
    }

    /** The connection of that name; null when there is none. */
    public DataSourceConnection getConnectionByName(String name) throws DataSourceConfigurationException
    {
        Properties properties = dataSourceFactory.getConnections();
        return properties.getProperty(name + ".url") == null ? null : connection(properties, name);
    }

    private static DataSourceConnection connection(Properties properties, String name)
    {
        String url = properties.getProperty(name + ".url");
        Map<String, String> options = new LinkedHashMap<>();
        for (String key : properties.stringPropertyNames())
        {
            String option = key.startsWith(name + ".") ? key.substring(name.length() + 1) : "url";
            if (!option.matches("url|user|password"))
            {
                options.put(option, properties.getProperty(key));
            }
        }
        String subprotocol = url.split(":")[1];
        return new DataSourceConnection(name, url, properties.getProperty(name + ".user"),
                properties.getProperty(name + ".password"),
                new DataSourceDriver(DRIVER_NAMES.getOrDefault(subprotocol, subprotocol)), options);
    }
}
