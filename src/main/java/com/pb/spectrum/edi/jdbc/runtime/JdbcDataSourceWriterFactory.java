/*
 * Builds a JDBC writer for a stage from a JdbcDataSourceWriterConfiguration. It opens a connection
 * through the injected DataSourceFactory and refreshes it when stale. It then reads the driver's
 * metadata to parse the configured database entity and picks a writer class from the output mode
 * and the batch commit threshold. Only tables and views are accepted. When the stage has a
 * connected sink_error_port output, the writer is set to continue on error. Any failure during
 * create closes the connection it opened and surfaces as DataSourceException, so the connection
 * leaves this factory only inside a returned writer.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcDataSourceWriterFactory implements ServerDataSourceWriterFactory {

    private static final Log log = LogFactory.getLog(JdbcDataSourceWriterFactory.class);
    /**
     * Name of the optional output port; when that port is connected, the writer is switched into
     * continue-on-error mode.
     */
    private static final String SINK_ERROR_PORT = "sink_error_port";
    private DataSourceFactory dataSourceFactory;
    private ResourceConnectionProvider resourceConnectionProvider;


    /**
     * Setter for the DataSourceFactory.
     * @param dataSourceFactory The DataSourceFactory;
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
    public DataSourceWriter create(DataSourceWriterConfiguration configuration, StageContext stageContext)
            throws DataSourceException {
        // Declared outside the try block so the catch block can close whatever connection was
        // opened before a failure.
        Connection connection = null;
        try {
            JdbcDataSourceWriterConfiguration jdbcConfiguration = (JdbcDataSourceWriterConfiguration) configuration;
            DataSource dataSource =
                    dataSourceFactory.createDataSource(jdbcConfiguration.getDataSourceConnectionName(), stageContext.getOptions());

            connection = dataSource.getConnection();

            if (!isValid(connection)) {
                log.debug("---Connection state is invalid---");
                // On the refresh path these String options are copied into a Serializable map
                // before the connection is reopened; see getOptions.
                connection = refreshConnection(connection, jdbcConfiguration, stageContext.getOptions());
            }

            DatabaseMetaData databaseMetaData = connection.getMetaData();

            // The entity string is parsed using this driver's rules for schema qualification and
            // identifier quoting, so the result depends on the connected database, not only on the
            // configured text.
            JdbcDataSourceItemUrlParser parser =
                    new JdbcDataSourceItemUrlParser(jdbcConfiguration.getDatabaseEntity(),
                            databaseMetaData.supportsSchemasInDataManipulation(),
                            databaseMetaData.supportsSchemasInProcedureCalls(),
                            databaseMetaData.getIdentifierQuoteString());

            int openMode = jdbcConfiguration.getOutputMode();

            AbstractJdbcDataSourceWriter dataSourceWriter;

            // Only tables and views get a writer. A stored procedure gets a DataSourceException
            // and any other entity an IllegalArgumentException. Both are rewrapped by the catch
            // block below after the connection is closed.
            if (!parser.isTable() && !parser.isView()) {
                if (parser.isStoredProcedure()) {
                    throw new DataSourceException("Stored procedures not supported on this platform");
                }
                else {
                    throw new IllegalArgumentException("Invalid entity type: " + parser.getFolder());
                }
            }

            Map multiInstanceContext = stageContext.getMultiInstanceContext();

            // A threshold above 1 changes the writer class only for modes 0 and 1; modes 2 and 3
            // get the same upsert and create writers either way. For example, threshold 500 with
            // mode 1 gives JdbcBatchUpdateDataSourceWriter, while threshold 1 or 0 with mode 1
            // gives JdbcUpdateDataSourceWriter.
            if (jdbcConfiguration.getBatchCommitThreshold() > 1) {
                switch (openMode) {
                    case 0:
                        // The batched insert and update writers both take a DataMapFactory looked
                        // up from the stage context. Of the two, only the insert writer also
                        // receives the DataSource.
                        dataSourceWriter = new JdbcBatchInsertDataSourceWriter(jdbcConfiguration, connection,
                                stageContext.getOptions(), multiInstanceContext, dataSource,
                                stageContext.getInterface(DataMapFactory.class));
                        break;
                    case 1:
                        dataSourceWriter = new JdbcBatchUpdateDataSourceWriter(jdbcConfiguration, connection,
                                stageContext.getOptions(), multiInstanceContext, stageContext.getInterface(DataMapFactory.class));
                        break;
                    case 2:
                        dataSourceWriter = new JdbcUpsertDataSourceWriter(jdbcConfiguration, connection,
                                stageContext.getOptions(), multiInstanceContext);
                        break;
                    case 3:
                        dataSourceWriter = new JdbcCreateDataSourceWriter(jdbcConfiguration, connection,
                                stageContext.getOptions(), multiInstanceContext, dataSource);
                        break;
                    default:
                        // Mode values outside 0 to 3 fail here. Like every failure in this block,
                        // the error is rewrapped as DataSourceException after the connection is
                        // closed.
                        throw new IllegalArgumentException("Unsupported open mode: " + openMode);
                }
            }
            else {
                switch (openMode) {
                    case 0:
                        dataSourceWriter = new JdbcInsertDataSourceWriter(jdbcConfiguration, connection, stageContext.getOptions(),
                                multiInstanceContext, dataSource);
                        break;
                    case 1:
                        dataSourceWriter = new JdbcUpdateDataSourceWriter(jdbcConfiguration, connection, stageContext.getOptions(),
                                multiInstanceContext);
                        break;
                    case 2:
                        dataSourceWriter = new JdbcUpsertDataSourceWriter(jdbcConfiguration, connection, stageContext.getOptions(),
                                multiInstanceContext);
                        break;
                    case 3:
                        dataSourceWriter = new JdbcCreateDataSourceWriter(jdbcConfiguration, connection, stageContext.getOptions(),
                                multiInstanceContext, dataSource);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported open mode: " + openMode);
                }
            }

            // The port count is checked first, so a stage with no outputs never looks up
            // sink_error_port. A missing or unconnected port leaves the writer's default error
            // handling in place.
            if (stageContext.getNumberOutputPorts() > 0) {
                OutputPort errorPort = stageContext.getOutputPort(SINK_ERROR_PORT);
                if (errorPort != null && errorPort.isConnected()) {
                    dataSourceWriter.setContinueOnError(true);
                }
            }
            return dataSourceWriter;

        } catch (Exception e) {
            // Catching Exception broadly means cast, entity and mode errors also release the
            // connection. The connection is still null if the failure came before it was opened,
            // and closeConnection tolerates that.
            log.error("Exception occurred , going to close the connection ", e);
            this.closeConnection(connection);
            throw new DataSourceException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(DataSourceWriterConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration cannot be null");
        }
        // Subclass configurations are accepted as well, and a null configuration throws instead of
        // returning false.
        return JdbcDataSourceWriterConfiguration.class.isAssignableFrom(configuration.getClass());
    }


    /**
     * Skips null and already-closed connections. A SQLException while closing is logged and
     * swallowed, so the failure that create rethrows is the original one.
     */
    private void closeConnection(Connection conn) {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e);
        }

    }

    /**
     * Follows the same steps as the reader factory's refresh: for each connection type under the
     * name, it resets the pool, closes the current connection and reopens it with the copied
     * options. Each type's failure is logged and skipped. With no registered types the given
     * connection comes back unchanged.
     */
    private Connection refreshConnection(Connection connection, JdbcDataSourceWriterConfiguration configuration, Map<String, String> options) throws SQLException {
        String connectionName = configuration.getDataSourceConnectionName();
        Collection<ResourceConnectionType> resourceConnectionTypes = resourceConnectionProvider.getConnectionTypes(connectionName);
        for (ResourceConnectionType type : resourceConnectionTypes) {
            try {
                log.debug("trying to reset connection " +  ", connectionName: " + connectionName + " ,  conncectionType: " + type.getName());
                resourceConnectionProvider.resetConnection(type.getName(), connectionName, null);
                connection.close();
                connection = dataSourceFactory.createDataSource(configuration.getDataSourceConnectionName(), getOptions(options)).getConnection();
                log.debug("reset connection successful :  connectionName: " + connectionName + " ,  conncectionType: " + type.getName());
            } catch (Exception ex) {
                log.error("Error resetting connection pool for connection: " + connectionName, ex);
            }
        }
        return connection;
    }

    /**
     * Copies the String options into a new Serializable map for createDataSource. A null map
     * yields an empty map, and the caller's map is never modified.
     */
    private Map<String, Serializable> getOptions(Map<String, String> options) {
        Map<String, Serializable> dataSourceOptions = new HashMap<String, Serializable>();
        if (options != null) {
            dataSourceOptions.putAll(options);
        }
        return dataSourceOptions;
    }

    /**
     * Uses the same rule as the reader factory. Closed means invalid, and isValid(5000), measured
     * in seconds, runs only for Apache Hive. A SQLException during the check also counts as
     * invalid.
     */
    private boolean isValid(Connection connection) {
        boolean valid = true;
        try {
            if(connection.isClosed()  || (connection.getMetaData().getDatabaseProductName().equals("Apache Hive") && !connection.isValid(5000))){
                valid = false;
            }
        } catch (SQLException e) {
            log.error("SQL Exception occurred while validating the connection");
            valid = false;
        }
        return valid;
    }


}
