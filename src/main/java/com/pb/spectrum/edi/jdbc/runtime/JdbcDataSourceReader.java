package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;

/**
 * Concrete implementation of {@link AbstractJdbcDataSourceReader}.
 */
public class JdbcDataSourceReader extends AbstractJdbcDataSourceReader {

    /**
     * Create a JDBC data source reader.
     * @param configuration reader configuration
     * @param connection JDBC connection
     * @param dataMapFactory factory to create host language specific data structure
     * @param options a map of arbitrary options
     */
    public JdbcDataSourceReader(JdbcDataSourceReaderConfiguration configuration, Connection connection,
                                DataMapFactory dataMapFactory, Map<String, Serializable> options) {
        super(configuration, connection, dataMapFactory, options);
    }

    @Override
    public void init() throws DataSourceException {
    	// The base initialisation must run before the query.
    	super.init();
    	// The query runs during init with no parameters, so rows are ready before the first read.
    	executeQuery(null);
    }
}
