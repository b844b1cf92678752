// Stand-in for the host's named platform connections: it reads them from the properties file named by the
// system property edi.connections (<name>.url, <name>.user, <name>.password) and gives a DataSource that
// opens a new JDBC connection through DriverManager at each getConnection.
package com.g1.dcg.stage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DataSourceFactory
{
    public static final String CONNECTIONS_PROPERTY = "edi.connections";

    /** The DataSource of the named connection; the options are not needed to reach it. */
    @SuppressWarnings("rawtypes")
    public DataSource createDataSource(String connectionName, Map options)
    {
        Properties connections = getConnections();
        String url = connections.getProperty(connectionName + ".url");
        if (url == null)
        {
            throw new IllegalArgumentException("No connection named " + connectionName + " in "
                    + System.getProperty(CONNECTIONS_PROPERTY));
        }
        return new DriverManagerDataSource(url, connections.getProperty(connectionName + ".user"),
                connections.getProperty(connectionName + ".password"));
    }

    /** The connections file's properties; none when the system property is not set. */
    public Properties getConnections()
    {
        Properties connections = new Properties();
        String file = System.getProperty(CONNECTIONS_PROPERTY);
        if (file != null)
        {
            try (InputStream in = Files.newInputStream(Paths.get(file)))
            {
                connections.load(in);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return connections;
    }
}
