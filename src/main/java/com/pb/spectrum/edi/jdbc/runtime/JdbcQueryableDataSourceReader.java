/*
 * Reader that adds on-demand querying to the JDBC reader. JdbcDataSourceReaderFactory returns it
 * for JdbcQueryableDataSourceReaderConfiguration instances, after adding the current user to its
 * options.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.QueryableDataSourceReader;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;

public class JdbcQueryableDataSourceReader extends AbstractJdbcDataSourceReader implements QueryableDataSourceReader {

    public JdbcQueryableDataSourceReader(JdbcDataSourceReaderConfiguration configuration, Connection connection,
            DataMapFactory dataMapFactory, Map<String, Serializable> options) {
        super(configuration, connection, dataMapFactory, options);
    }

    @Override
    public void query(Map params) throws DataSourceException {
        // Each call passes the parameter map straight to the inherited executeQuery.
        this.executeQuery(params);
    }
}
