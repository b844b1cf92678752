/*
 * Writes each record as an UPDATE keyed on the primary key fields, prepared once in the
 * constructor and reused. Each execute must affect exactly one row, otherwise it throws.
 * Construction fails when the fields lack a key or a non-key column, because buildUpdateStatement
 * rejects that.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class JdbcUpdateDataSourceWriter extends AbstractJdbcDataSourceWriter {
    /**
     * Prepared once per writer and handed to the inherited executeUpdate along with each record's
     * data.
     */
    private PreparedStatement updateStatement;

    public JdbcUpdateDataSourceWriter(JdbcDataSourceWriterConfiguration configuration,
                                       Connection connection, Map<String, String> options,
                                       Map multiInstanceContext)
            throws MalformedURLException, SQLException, DataSourceException, JdbcMetadataException {
        super(configuration, connection, options, multiInstanceContext);
        updateStatement = JdbcStatementBuilder.buildUpdateStatement(configuration, options, connection);
    }

    @Override
    public int execute(Map data) throws SQLException, JdbcReaderWriterException {
        int updatedRows = executeUpdate(data, updateStatement);

        // Both checks run after the update has executed, so when more than one row matched, those
        // rows have already been changed when the exception is thrown.
        if (updatedRows == 0)
            throw new JdbcReaderWriterException("No rows were updated");
        if (updatedRows > 1)
            throw new JdbcReaderWriterException("More than one row was updated");

        return updatedRows;
    }

}
