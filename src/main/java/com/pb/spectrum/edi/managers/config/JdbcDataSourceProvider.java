/*
 * Remote interface for JDBC data source work on runtime nodes, served as the jdbcDataSourceManager
 * bean over synchronous point-to-point messaging. Browse methods take a connection name plus a
 * path pattern and a query string. Read methods take a JdbcDataSourceReaderConfiguration, and
 * createDataSourceEntity takes a writer configuration and returns an int.
 */
package com.pb.spectrum.edi.managers.config;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.common.datasource.DataSourceItem;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.util.List;
import java.util.Set;

@RemoteManager(beanName = "jdbcDataSourceManager",
        nodeType = NodeFilter.Runtime,
        destinationType = MessageType.PointToPoint,
        async = false )
public interface JdbcDataSourceProvider {

    String getDatabaseProduct(String connectionName) throws JdbcDataSourceException;

    /**
     * browseForRead returns plain names, while browseForReadSchema returns DataSourceItem objects
     * for the same arguments.
     */
    Set<String> browseForRead(String connectionName, String pathPattern, String queryString) throws JdbcDataSourceException;

    Set<DataSourceItem> browseForReadSchema(String connectionName, String pathPattern, String queryString) throws JdbcDataSourceException;

	Set<String> browseForWrite(String connectionName, String pathPattern, String queryString) throws JdbcDataSourceException;

    List<Field> loadEntityMetadata(String connectionName, String path) throws JdbcDataSourceException;

    /**
     * Declares the broader DataSourceException, unlike the connection-name methods, which throw
     * JdbcDataSourceException.
     */
    List<DataMap> readRecords(JdbcDataSourceReaderConfiguration conf) throws DataSourceException;

    //Write
    int createDataSourceEntity(JdbcDataSourceWriterConfiguration cmd) throws JdbcDataSourceException;

    /**
     * Takes the same reader configuration as readRecords and getSchema but returns a String
     * statement instead of data.
     */
    String getSQLStatement(JdbcDataSourceReaderConfiguration configuration) throws JdbcDataSourceException;

    List<JdbcField> getSchema(JdbcDataSourceReaderConfiguration conf) throws DataSourceException;
}
