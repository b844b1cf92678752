/*
 * Exposes JDBC data source operations as a SOAP web service by delegating to an injected
 * JdbcDataSourceManager, which must be set through setJdbcDataSourceManager before any web method
 * runs. Reads go through readJdbcRecords. readRecords first copies a JdbcMetadata description into
 * a reader configuration. readJdbcRecords then fetches engine DataMap rows, and convert turns them
 * into DataRow objects that carry column names beside values, so callers get the metadata with the
 * data.
 */
package com.pb.spectrum.edi.managers.ws.jdbc;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(serviceName="JdbcDataSourceManagerService")
@Manager
public class JdbcDataSourceManagerService {
    private static final Logger logger = LoggerFactory.getLogger(JdbcDataSourceManager.class);
    private JdbcDataSourceManager jdbcDataSourceManager;

    /**
     * Excluded from the WSDL so that wiring the manager is not offered as a remote operation.
     */
    @WebMethod(exclude = true)
    public void setJdbcDataSourceManager(JdbcDataSourceManager jdbcDataSourceManager) {
        this.jdbcDataSourceManager = jdbcDataSourceManager;
    }

    @WebMethod
    public Set<String> browseForWrite(String connection, String path, String filter) throws JdbcDataSourceException {
        return jdbcDataSourceManager.browseForWrite(connection, path, filter);
    }

    @WebMethod
    public List<Field> loadEntityMetadata(String connection, String path) throws JdbcDataSourceException {
        return jdbcDataSourceManager.loadEntityMetadata(connection, path);
    }

    @WebMethod
    public List<DataRow> readRecords(JdbcMetadata inputMetadata, int maxRecords) throws DataSourceException {

        // The guard skips building the concatenated message when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("readRecords inputMetadata=" + inputMetadata
                    + " maxRecords=" + maxRecords);
        }

        JdbcDataSourceReaderConfiguration config = new JdbcDataSourceReaderConfiguration();

        config.setDatabaseEntity(inputMetadata.getDatabaseEntity());
        config.setDatabaseEntityType(inputMetadata.getDatabaseEntityType());
        config.setDataSourceConnectionName(inputMetadata.getDataSourceConnectionName());
        config.setFields(inputMetadata.getFields());
        config.setHost(inputMetadata.getHost());
        // maxRecords becomes the row limit of the read; the other values are copied one to one
        // from the metadata.
        config.setMaxRows(maxRecords);
        config.setPort(inputMetadata.getPort());
        config.setProtocol(inputMetadata.getProtocol());
        config.setWhereClause(inputMetadata.getWhereClause());

        return readJdbcRecords(config);
    }

    @WebMethod
    public List<DataRow> readJdbcRecords(JdbcDataSourceReaderConfiguration config) throws DataSourceException {
        // Rows come back in the order the manager returns them, and convert keeps that order.
        List<DataMap> data = jdbcDataSourceManager.readRecords(config);
        // Parameterized logging defers formatting, so no isTraceEnabled guard is needed here.
        logger.trace("readRecords config={} result={}", config, data);
        return convert(data, config.getFields());
    }

    @WebMethod
    public String getSQLStatement(JdbcDataSourceReaderConfiguration config) throws JdbcDataSourceException {
        return jdbcDataSourceManager.getSQLStatement(config);
    }

    @WebMethod
    public int createDataSourceEntity(JdbcDataSourceWriterConfiguration config) throws JdbcDataSourceException {
        if (logger.isTraceEnabled()) {
            logger.trace("createDataSourceEntity dataSourceEntity = "
                    + config.getDatabaseEntity());
        }

        return jdbcDataSourceManager.createDataSourceEntity(config);
    }

    // DataMap to DataRow.  Needed to return metadata along with values.
    private List<DataRow> convert(List<DataMap> dataMaps,
                                  Collection<Field> fields) {
        // Column names come from the requested fields, not from the map keys. Every row therefore
        // lists exactly the configured columns in field order, even if a map holds extra entries.
        List<DataRow> returnRecords = new ArrayList<DataRow>();

        // This list is built once and shared by every returned DataRow, so changing it through one
        // row changes it for all rows.
        List<String> columnNames = new ArrayList<String>();
        for (Field field : fields) {
            columnNames.add(field.getName());
        }

        for (DataMap dataMap : dataMaps) {
            List<String> values = new ArrayList<String>();
            for (String columnName : columnNames) {
                // Example: fields id and name, with a map where id is 7 and name yields null, give
                // values "7" and null, keeping each value aligned with its column.
                Object value = dataMap.get(columnName);
                if (value != null) {
                    values.add(value.toString());
                }
                else {
                    values.add(null);
                }
            }
            returnRecords.add(new DataRow(columnNames, values));
        }
        return returnRecords;
    }
}
