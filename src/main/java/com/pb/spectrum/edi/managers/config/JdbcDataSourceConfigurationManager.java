/*
 * Configuration-side operations on named JDBC connections: listing them, browsing their tables and
 * items, reading schema and rows, and creating tables. Most methods take a connection name, but
 * readRecords, getSchema and createTable take a reader or writer configuration instead. Unlike
 * JdbcDataSourceProvider, this interface carries no RemoteManager annotation.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.edi.common.jdbc.FullyQualifiedTable;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.managers.ws.jdbc.DataRow;
import com.pb.spectrum.edi.managers.ws.rest.DataSourceItemNode;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriver;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceItem;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceRuntimeException;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceConnection;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface JdbcDataSourceConfigurationManager {

    List<DataSourceConnection> listJdbcConnections();

    List<Field> getEntityMetadata(String connectionName, String tblName) throws JdbcDataSourceException;

    String getQuoteIdentifier(String connectionName) throws JdbcDataSourceConfigurationException;

    /**
     * Returns rows as DataRow objects, whereas JdbcDataSourceProvider.readRecords returns DataMap
     * objects for the same configuration type.
     */
    List<DataRow> readRecords(JdbcDataSourceReaderConfiguration conf) throws DataSourceException;

    List<JdbcField> getSchema(JdbcDataSourceReaderConfiguration conf) throws DataSourceException;

    int createTable(JdbcDataSourceWriterConfiguration conf) throws JdbcDataSourceException;

    /**
     * Returns the platform runtime DataSourceItem type. getDataSourceItems below returns the EDI
     * common DataSourceItem type, which is why that type is written with its fully qualified name.
     */
    Set<DataSourceItem> findDataSourceItems(String connectionName, String path, String filter, int access) throws Exception;

    JdbcDataSourceConnection getJdbcDataSourceConnection(String resourceConnectionName) throws Exception;

    /**
     * identifierQuote is a plain String, the same type that getQuoteIdentifier returns for a
     * connection. The result maps String keys to FullyQualifiedTable entries.
     */
    Map<String, FullyQualifiedTable> getTablesInfo(String connectionName, String identifierQuote, List<String> tableNames) throws JdbcDataSourceConfigurationException;

    DataSourceDriver getDriverByConnectionName(String connectionName) throws Exception;

    Set<DataSourceItemNode> getDataSourceNodes(String connectionName, String filter, int access) throws DataSourceRuntimeException, Exception;

    Set<com.pb.spectrum.edi.common.datasource.DataSourceItem> getDataSourceItems(String connectionName, String dsi, String filter) throws Exception;
}
