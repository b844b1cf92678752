/*
 * Builds JDBC readers for a stage. It accepts only JdbcDataSourceReaderConfiguration instances,
 * opens a connection through the injected DataSourceFactory, and hands that connection to either a
 * JdbcQueryableDataSourceReader or a JdbcDataSourceReader. Before the handoff, a closed
 * connection, or an Apache Hive connection that fails isValid, is replaced: the pool is reset for
 * each connection type registered under the configured name, and the connection is reopened.
 * create uses the two injected factories and refreshConnection uses the provider, so all three
 * setters must run before the first create.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcQueryableDataSourceReaderConfiguration;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcDataSourceReaderFactory extends AbstractDataSourceReaderFactory implements ServerDataSourceReaderFactory {

    private static final Log log = LogFactory.getLog(JdbcDataSourceReaderFactory.class);

    private DataSourceFactory dataSourceFactory;

    private DataMapFactory dataMapFactory;

    private ResourceConnectionProvider resourceConnectionProvider;


    /**
     * Setter for the DataMapFactory.
     * @param dataMapFactory The DataMapFactory.
     */
    public void setDataMapFactory(DataMapFactory dataMapFactory) {
        this.dataMapFactory = dataMapFactory;
    }

    /**
     * Setter for the DataSourceFactory.
     * @param dataSourceFactory The DataSourceFactory.
     */
    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Setter for the ResourceConnectionProvider.
     *
     * @param resourceConnectionProvider The ResourceConnectionProvider.
     */
    public void setResourceConnectionProvider(ResourceConnectionProvider resourceConnectionProvider) {
        this.resourceConnectionProvider = resourceConnectionProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(DataSourceReaderConfiguration configuration) {
        // A null configuration is rejected with an exception rather than answered with false.
        if (configuration == null) {
            throw new IllegalArgumentException("configuration cannot be null");
        }
        // Subclasses pass as well, so a JdbcQueryableDataSourceReaderConfiguration is accepted
        // here and later routed to the queryable reader.
        return JdbcDataSourceReaderConfiguration.class.isAssignableFrom(configuration.getClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext stageContext)
            throws DataSourceException {
        try {
            Map<String, Serializable> options = getDataSourceOptions(stageContext);
            // The cast relies on accepts having returned true for this configuration. Any other
            // type throws ClassCastException, which the SQLException handler below does not catch.
            JdbcDataSourceReaderConfiguration jdbcConfiguration = (JdbcDataSourceReaderConfiguration) configuration;
            DataSource dataSource = dataSourceFactory.createDataSource(jdbcConfiguration.getDataSourceConnectionName(), options);

            Connection connection = dataSource.getConnection();

            // A check that fails or throws counts as invalid, so a refresh is attempted here
            // instead of a failure.
            if (!isValid(connection)) {
                log.debug("---Connection state is invalid---");
                connection = refreshConnection(connection, jdbcConfiguration, options);
            }

            // Queryable configurations also carry the stage's current user in the options under
            // the $STP.CURRENT_USER$ key. An existing value under that key is kept, not
            // overwritten.
            if (jdbcConfiguration instanceof JdbcQueryableDataSourceReaderConfiguration) {
                if (!options.containsKey("$STP.CURRENT_USER$")){
                    options.put("$STP.CURRENT_USER$", stageContext.get("CurrentUser"));
                }
                return new JdbcQueryableDataSourceReader(jdbcConfiguration, connection, dataMapFactory, options);
            }
            return new JdbcDataSourceReader(jdbcConfiguration, connection, dataMapFactory, options);
        }
        catch (SQLException e) {
            // A SQLException from opening or refreshing the connection is wrapped, so callers of
            // create only see DataSourceException for database failures.
            throw new DataSourceException(e);
        }

    }

    /**
     * Resets the pool once for each connection type registered under the name, closing and
     * reopening the connection after each reset. With two types the connection is replaced twice
     * and the last one is returned. With no types the given connection is returned unchanged. A
     * failure for one type is logged and the loop continues with whatever connection the variable
     * holds, which may be the one that was just closed.
     */
    private Connection refreshConnection(Connection connection, JdbcDataSourceReaderConfiguration configuration, Map<String, Serializable> options) throws SQLException {
        String connectionName = configuration.getDataSourceConnectionName();
        Collection<ResourceConnectionType> resourceConnectionTypes = resourceConnectionProvider.getConnectionTypes(connectionName);

        for (ResourceConnectionType type : resourceConnectionTypes) {
            try {
                log.debug("trying to reset connectiontype " + ", connectionName: " + connectionName + " ,  conncectionType: " + type.getName());
                resourceConnectionProvider.resetConnection(type.getName(), connectionName, null);

                connection.close();
                connection = dataSourceFactory.createDataSource(configuration.getDataSourceConnectionName(), options).getConnection();

                log.debug("reset connection successful :  connectionName: " + connectionName + " ,  conncectionType: " + type.getName());
            } catch (Exception ex) {
                log.error("Error resetting connection pool for connection: " + connectionName, ex);
            }
        }
        return connection;
    }


    /**
     * A closed connection is always invalid. The isValid round trip runs only when the product
     * name is exactly Apache Hive, with a timeout of 5000 seconds because JDBC counts that
     * argument in seconds. Other databases are judged by isClosed alone.
     */
    private boolean isValid(Connection connection) {
        boolean valid = true;
        try {
            if(connection.isClosed()  ||
                    (connection.getMetaData().getDatabaseProductName().equals("Apache Hive") && !connection.isValid(5000))){
                valid = false;
            }
        } catch (SQLException e) {
            log.error("SQL Exception occurred while validating the connection");
            valid = false;
        }
        return valid;
    }
}
