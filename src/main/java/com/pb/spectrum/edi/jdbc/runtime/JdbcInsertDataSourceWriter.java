/*
 * Insert writer that prepares a single insert statement at construction and runs it for every row
 * passed to execute.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcInsertDataSourceWriter extends AbstractJdbcDataSourceWriter {

    private PreparedStatement insertStatement;

    public JdbcInsertDataSourceWriter(JdbcDataSourceWriterConfiguration configuration, Connection connection,
            Map<String, String> options, Map multiInstanceContext, DataSource dataSource)
            throws MalformedURLException, SQLException, JdbcMetadataException, DataSourceException {
        super(configuration, connection, options, multiInstanceContext);

        // When the configuration's drop-table flag is set, a JdbcCreateDataSourceWriter is
        // initialised and executed once with null data. This happens on the same connection before
        // the insert statement is built, so the statement is prepared only after that step has
        // run.
        if (configuration.isDropTable()) {
            try {
                JdbcCreateDataSourceWriter createWriter =
                    new JdbcCreateDataSourceWriter(configuration, connection, options, multiInstanceContext, dataSource);
                createWriter.init();
                createWriter.execute(null);
            } catch (IOException | JdbcReaderWriterException e) {
                throw new DataSourceException(e);
            }
        }

        insertStatement = JdbcStatementBuilder.buildInsertStatement(configuration,
                options, connection);
    }

    @Override
    public int execute(Map data) throws SQLException, JdbcReaderWriterException {
        // The same prepared statement is reused on every call, and the inherited executeInsert
        // binds the row and executes it.
        return executeInsert(data, insertStatement);
    }
}
