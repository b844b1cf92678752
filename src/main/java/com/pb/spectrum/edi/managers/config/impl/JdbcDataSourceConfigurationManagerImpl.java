/*
 * Answers JDBC data-source requests by delegating to three injected providers: a configuration
 * provider that looks up named connections, a runtime provider that browses items on a live
 * connection, and a data-source provider that reads records, loads metadata and creates tables.
 * Named connections are looked up and converted to runtime connections before browsing. Browsing
 * builds a three-level tree of schema, entity-type and entity nodes, hiding schemas and entities
 * listed per driver name in two static maps. Table names given as quoted, dotted or bare text are
 * resolved against that tree. The setters supply the providers, which the other methods
 * dereference without null checks.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.common.ErrorCode;
import com.pb.spectrum.edi.common.datasource.DataSourceItemTypes;
import com.pb.spectrum.edi.common.jdbc.FullyQualifiedTable;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceConfigurationException;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceConfigurationManager;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceProvider;
import com.pb.spectrum.edi.managers.ws.jdbc.DataRow;
import com.pb.spectrum.edi.managers.ws.rest.DataSourceItemNode;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriver;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.JdbcDataSourceConfigurationProvider;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceItem;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceRuntimeException;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcConverterUtils;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceConnection;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceRuntimeProvider;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This manager performs various actions on Jdbc datasources
 */
public class JdbcDataSourceConfigurationManagerImpl implements JdbcDataSourceConfigurationManager {

    private static final Logger logger = LoggerFactory.getLogger(JdbcDataSourceConfigurationManagerImpl.class);
    /**
     * Keyed by the exact driver name returned by getDriverName; values are schema labels hidden
     * from browsing. Matching uses List.contains, so it is case-sensitive: the Oracle entry "SYS"
     * does not hide a schema labelled "sys".
     */
    private static Map<String, List<String>> systemSchemas = new HashMap<>();
    /**
     * Keyed by driver name like systemSchemas, but its values are compared with an item's name
     * (its path, such as "/public/INDEX"), not its label.
     */
    private static Map<String, List<String>> systemEntities = new HashMap<>();
    /**
     * Compared with the product name reported for a connection; on a match, browsing does not
     * query schemas and uses the connection's "instance" option as the only schema.
     */
    private static final String DATABASE_PRODUCT_NAME_MYSQL = "MySQL";
    /**
     * Connection option key; listJdbcConnections hides connections whose value for it parses as
     * true.
     */
    private static final String SPECTRUM_INTERNAL_USE = "spectrumInternalUse";

    /**
     * Assigned only through the setters below, so each stays null until its setter is called.
     */
    private JdbcDataSourceProvider jdbcDataSourceProvider;
    private JdbcDataSourceRuntimeProvider jdbcDataSourceRuntimeProvider;
    private JdbcDataSourceConfigurationProvider jdbcDataSourceConfigurationProvider;

    static {
        // Runs once at class load; the maps are shared by all instances, and each key must equal a
        // driver name exactly for its list to apply.
        List<String> oracleSchemas = new ArrayList<>();
        oracleSchemas.add("CTXSYS");
        oracleSchemas.add("DBSNMP");
        oracleSchemas.add("MDDATA");
        oracleSchemas.add("MDSYS");
        oracleSchemas.add("DMSYS");
        oracleSchemas.add("OLAPSYS");
        oracleSchemas.add("ORDPLUGINS");
        oracleSchemas.add("ORDSYS");
        oracleSchemas.add("OUTLN");
        oracleSchemas.add("SI_INFORMTN_SCHEMA");
        oracleSchemas.add("SYSMAN");
        oracleSchemas.add("SYS");
        oracleSchemas.add("SYSTEM");
        systemSchemas.put("Oracle", oracleSchemas);

        List<String> mssqlSchemas = new ArrayList<>();
        mssqlSchemas.add("INFORMATION_SCHEMA");
        mssqlSchemas.add("sys");
        systemSchemas.put("MSSQLServer", mssqlSchemas);

        List<String> pgSchemas = new ArrayList<>();
        pgSchemas.add("pg_catalog");
        pgSchemas.add("information_schema");
        systemSchemas.put("Postgres", pgSchemas);

        List<String> pgEntities = new ArrayList<>();
        pgEntities.add("/public/INDEX");
        systemEntities.put("Postgres", pgEntities);
    }

    @Override
    public List<DataSourceConnection> listJdbcConnections() {
        // A connection is kept when the option is absent or does not parse as true;
        // Boolean.parseBoolean accepts only "true" in any letter case, so a value such as "yes" or
        // "1" leaves the connection listed.
        return this.jdbcDataSourceConfigurationProvider.listConnections().stream().filter( dataSourceConnection -> (null == dataSourceConnection.getOption(SPECTRUM_INTERNAL_USE)) || !Boolean.parseBoolean(dataSourceConnection.getOption(SPECTRUM_INTERNAL_USE))).collect(Collectors.toList());
    }
    
    /**
     * @param connection the connection name
	 * @param path the location on the Jdbc data source
	 * @return the fields for an entity in the data source.  
	 */
	@Override
	public List<Field> getEntityMetadata(String connection, String path) throws JdbcDataSourceException{
		return jdbcDataSourceProvider.loadEntityMetadata(connection, path);
	}

    /**
     *
     * @param connectionName
     *            name of the connection
     * @return quote string used to delimit database identifiers
     * @throws JdbcDataSourceConfigurationException
     *             exception in any case
     */
    @Override
    public String getQuoteIdentifier(String connectionName) throws JdbcDataSourceConfigurationException {
        final DataSourceConnection dataSourceConnection;
        JdbcDataSourceConnection jdbcDataSourceConnection;
        String quoteString;

        try {
            // A null result means no connection has this name and is reported as NOT_FOUND.
            dataSourceConnection = this.jdbcDataSourceConfigurationProvider.getConnectionByName(connectionName);
            if (dataSourceConnection == null) {
                throw new JdbcDataSourceConfigurationException(ErrorCode.NOT_FOUND,
                        "No connection found with name " + connectionName);
            }

            // The runtime provider works on the runtime form of the connection, so the stored
            // configuration is converted first.
            jdbcDataSourceConnection = JdbcConverterUtils.convertToRuntime(dataSourceConnection);

            quoteString = this.jdbcDataSourceRuntimeProvider.getQuoteIdentifier(jdbcDataSourceConnection);
        } catch (DataSourceRuntimeException e) {
            // A refused connection is reported with a message asking the user to test the data
            // source; any other runtime failure keeps the provider's own message. Both become
            // CONFLICT.
            if (e.getCause() != null && e.getCause() instanceof ConnectException) {
                throw new JdbcDataSourceConfigurationException(ErrorCode.CONFLICT,
                        String.format("Error connecting to datasource - %s. Please test this datasource connection.",
                                connectionName));
            }
            throw new JdbcDataSourceConfigurationException(ErrorCode.CONFLICT, e.getMessage());
        } catch (DataSourceConfigurationException e) {
            // Failures from the configuration side are also reported as CONFLICT.
            throw new JdbcDataSourceConfigurationException(ErrorCode.CONFLICT, e.getMessage());
        }

        return quoteString;
    }

    /**
     * 
     * @param config
     *            configuration of the JDBC reader
     * @return list of DataRows read
     */
    @Override
    public List<DataRow> readRecords(JdbcDataSourceReaderConfiguration config) throws DataSourceException {
		// Raw records come back as DataMaps and are then projected onto the requested fields by
		// fillDataRows.
		List<DataMap> data =  jdbcDataSourceProvider.readRecords(config);
        return fillDataRows(data, config.getFields());
    }

    @Override
    public List<JdbcField> getSchema(JdbcDataSourceReaderConfiguration config) throws DataSourceException {
        return jdbcDataSourceProvider.getSchema(config);
    }

    @Override
    public int createTable(JdbcDataSourceWriterConfiguration config) throws JdbcDataSourceException {
        // Returns the provider's result unchanged.
        return jdbcDataSourceProvider.createDataSourceEntity(config);
    }

    @Override
    public Set<DataSourceItem> findDataSourceItems(final String connectionName, final String path, final String filter, final int access) throws Exception {
        // An unknown connection name throws DataSourceConfigurationException before anything is
        // browsed.
        JdbcDataSourceConnection jdbcConnection = getJdbcDataSourceConnection(connectionName);
        Set<DataSourceItem> result = jdbcDataSourceRuntimeProvider.findDataSourceItems(jdbcConnection, path, filter, access);
        // The guard keeps the message from being built unless trace logging is on.
        if(logger.isTraceEnabled()) {
            logger.trace("findDataSourceItems connectionName=" + connectionName + " path=" + path + " filter="
                + filter + " access=" + access + " result=" + ArrayUtils.toString(result));
        }
        return result;
    }

    @Override
    public JdbcDataSourceConnection getJdbcDataSourceConnection(String connectionName) throws Exception {
        // Goes through the private lookup so the call is trace-logged; a null result becomes an
        // exception here, so callers always get a converted connection.
        DataSourceConnection connection = getConnectionByName(connectionName);
        if (connection == null) {
            throw new DataSourceConfigurationException("No configuration found with name " + connectionName);
        }
        return JdbcConverterUtils.convertToRuntime(connection);
    }

    /**
     * @param connectionName the connection name
     * @param identifierQuote, the character used to wrap identifiers
     * @param tableNames which might be or not qualified
     * @return Map of given table name and the appropriate FullyQualifiedTable instance
     * @throws JdbcDataSourceConfigurationException
     *             exception in any case
     */
    @Override
    public Map<String, FullyQualifiedTable> getTablesInfo(String connectionName, String identifierQuote, List<String> tableNames) throws JdbcDataSourceConfigurationException {
        try {
            Map<String, FullyQualifiedTable> tableInfoMap = new HashMap<>();
            // Duplicate names collapse into one lookup; a table written two ways, such as quoted
            // and dotted, still yields two separate keys.
            Set<String> uniqueTableNames = new HashSet<>(tableNames);
            for (String givenTableName : uniqueTableNames) {
                String tableNamePart = null;
                String schemaNamePart = null;
                if (identifierQuote != null && givenTableName.contains(identifierQuote)) {
                    //split table name into parts
                    String[] givenTableNameParts = StringUtils.substringsBetween(givenTableName, identifierQuote, identifierQuote);
                    // Exactly two parts means schema then table; any other count takes the first
                    // part as the table name.
                    if (givenTableNameParts.length == 2) {
                        schemaNamePart = givenTableNameParts[0];
                        tableNamePart = givenTableNameParts[1];
                    } else {
                        tableNamePart = givenTableNameParts[0];
                    }
                } else if (givenTableName.contains(".")) {
                    // Splits at the first dot only: "sales.dbo.Orders" gives schema "sales" and
                    // table "dbo.Orders".
                    schemaNamePart = StringUtils.substringBefore(givenTableName, ".");
                    tableNamePart = StringUtils.substringAfter(givenTableName, ".");
                } else {
                    tableNamePart = givenTableName;
                }
                // The bare table name is the browse filter, so the returned schema nodes are those
                // holding a matching entity; the set is copied into a list so it can be sorted.
                List<DataSourceItemNode> dataSourceItemNodes = new ArrayList<>(this.getDataSourceNodes(connectionName, tableNamePart, 0));
                if (!dataSourceItemNodes.isEmpty()) {
                    // Sorting by label makes the default schema choice repeatable: it is the
                    // alphabetically first schema containing a match.
                    dataSourceItemNodes.sort((node1, node2) -> {
                        return node1.getLabel().compareTo(node2.getLabel());
                    });
                    DataSourceItemNode schemaNode = null;
                    if (StringUtils.isEmpty(schemaNamePart)) {
                        // With no schema given, the first label wins: for labels "dbo" and
                        // "sales", "dbo" is used and recorded as the schema part.
                        schemaNode = dataSourceItemNodes.stream().findFirst().get();
                        schemaNamePart = schemaNode.getLabel();
                    } else {
                        String schemaName = schemaNamePart; // schema name captured into lambda must be final or effectively final
                        // An explicit schema must equal a node label exactly; with no match
                        // schemaNode stays null and the table is left out of the result.
                        Optional<DataSourceItemNode> schemaNodeOpt = dataSourceItemNodes.stream()
                                .filter(dataSourceItemNode -> dataSourceItemNode.getLabel().equals(schemaName)).findFirst();
                        if (schemaNodeOpt.isPresent()) {
                            schemaNode = schemaNodeOpt.get();
                        }
                    }
                    if (schemaNode != null) {
                        // The first entity type and its first entity supply the full path. Both
                        // levels are non-empty because getDataSourceNodes only adds nodes that
                        // have children, but they are HashSets, so with several matches the pick
                        // follows no set order.
                        String fullTablePath = schemaNode.getChildren().stream().findFirst().get()
                                .getChildren().stream().findFirst().get().getName();
                        // Names that match nothing are simply absent from the map rather than
                        // causing an error.
                        tableInfoMap.put(givenTableName, new FullyQualifiedTable(tableNamePart, schemaNamePart, fullTablePath, identifierQuote));
                    }
                }
            }
            return tableInfoMap;
        } catch (Exception e) {
            // Every failure, including parsing and browsing errors, is reported as
            // INTERNAL_SERVER_ERROR carrying only the message.
            throw new JdbcDataSourceConfigurationException(ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    @Override
    public DataSourceDriver getDriverByConnectionName(String name) throws Exception {
        // Looks up the configuration directly, without the trace logging of the private lookup.
        final DataSourceConnection result = this.jdbcDataSourceConfigurationProvider.getConnectionByName(name);
        if (result == null) {
            throw new DataSourceConfigurationException("No configuration found with name " + name);
        }
        return result.getDataSourceDriver();
    }

    /**
     * @param connectionName
     *            name of the connection
     * @param filter
     *            on the returned values
     * @param access
     *            access type
     * @return Set of DataSourceItemNode instances
     * @throws DataSourceRuntimeException
     *             exception in any case
     * @throws Exception
     *             exception in any case
     */
    @Override
    public Set<DataSourceItemNode> getDataSourceNodes(String connectionName, String filter, int access) throws DataSourceRuntimeException, Exception {
        Set<DataSourceItemNode> dataSourceItemNodes = new HashSet<>();
        // A failed lookup yields null, which sends the connection down the general branch below.
        String databaseProductName = getDatabaseProductName(connectionName);
        Set<DataSourceItem> schemaItems;
        JdbcDataSourceConnection jdbcConnection = getJdbcDataSourceConnection(connectionName);
        if(DATABASE_PRODUCT_NAME_MYSQL.equals(databaseProductName)) {
            // MySQL: use the configured instance as the single root schema item
            DataSourceItem dataSourceItem = new DataSourceItem();
            // The root path "/" stands for the one MySQL schema, labelled with the connection's
            // "instance" option.
            dataSourceItem.setName("/");
            String instanceName = jdbcConnection.getOptions().get("instance");
            dataSourceItem.setLabel(instanceName);
            schemaItems = new HashSet<>();
            schemaItems.add(dataSourceItem);
        } else {
            // An empty path asks the runtime provider for the top-level schema items; the same
            // filter and access are passed at every level.
            schemaItems = jdbcDataSourceRuntimeProvider.findDataSourceItems(jdbcConnection, "", filter, access);
        }
        for (DataSourceItem schemaItem : schemaItems) {
            // System schemas are skipped before any further queries are made for them.
            if (!this.isSystemSchema(jdbcConnection, schemaItem)) {
                DataSourceItemNode schemaItemNode = new DataSourceItemNode(schemaItem);
                Set<DataSourceItemNode> schemaItemChildren = new HashSet<>();
                schemaItemNode.setChildren(schemaItemChildren);

                // One query per schema and one more per entity type; a failure at this level is
                // not caught and ends the whole call.
                Set<DataSourceItem> entityTypeItems = this.jdbcDataSourceRuntimeProvider.findDataSourceItems(jdbcConnection,
                        schemaItemNode.getName(), filter, access);
                for (DataSourceItem entityTypeItem : entityTypeItems) {
                    DataSourceItemNode entityTypeItemNode = new DataSourceItemNode(entityTypeItem);
                    Set<DataSourceItemNode> entityItemChildren = new HashSet<>();
                    // Errors while loading one entity type are logged and skipped
                    try {
                        // System entities are matched on the item's name (its path), as
                        // systemEntities stores paths.
                        if (!this.isSystemEntity(jdbcConnection, entityTypeItem)) {
                            Set<DataSourceItem> entityItems = this.jdbcDataSourceRuntimeProvider.findDataSourceItems(
                                    jdbcConnection, entityTypeItemNode.getName(), filter, access);
                            for (DataSourceItem entityItem : entityItems) {
                                entityItemChildren.add(new DataSourceItemNode(entityItem));
                            }
                            // Add the parent node only if there is at least one
                            // child node
                            if (!CollectionUtils.isEmpty(entityItemChildren)) {
                                entityTypeItemNode.setChildren(entityItemChildren);
                                schemaItemChildren.add(entityTypeItemNode);
                            }
                        }
                    } catch (Exception e) {
                        // The entity type is dropped and the loop moves on; only the message is
                        // logged, not the stack trace.
                        logger.error("Error in getting entities for path: " + entityTypeItemNode.getName()
                                + ". Exception: " + e.getMessage());
                    }
                }
                // Add the parent node only if there is at least one child node
                if (!CollectionUtils.isEmpty(schemaItemChildren)) {
                    schemaItemNode.setChildren(schemaItemChildren);
                    dataSourceItemNodes.add(schemaItemNode);
                }
            }
        }
        return dataSourceItemNodes;
    }

    /**
     * @param connectionName
     *            name of the connection
     * @param entityName
     *            name of the entity
     * @return Set of DataSourceItem instances
     * @throws Exception
     *             exception in any case
     */
    @Override
    public Set<com.pb.spectrum.edi.common.datasource.DataSourceItem> getDataSourceItems(
        String connectionName, String entityName, String filter) throws Exception {

        Set<com.pb.spectrum.edi.common.datasource.DataSourceItem> items = null;
        JdbcDataSourceConnection jdbcConnection = getJdbcDataSourceConnection(connectionName);
        // The product name stays null when an entity is named, so the MySQL branch applies only
        // when listing schemas.
        String databaseProductName = null;
        // fetch database product name only for retrieving schemas
        if (StringUtils.isBlank(entityName)) {
            databaseProductName = getDatabaseProductName(connectionName);
        }
        if (DATABASE_PRODUCT_NAME_MYSQL.equals(databaseProductName)) {
            // MySQL: use the configured instance as the single root schema item
            com.pb.spectrum.edi.common.datasource.DataSourceItem dataSourceItem = new com.pb.spectrum.edi.common.datasource.DataSourceItem();
            String instanceName = jdbcConnection.getOptions().get("instance");
            dataSourceItem.setLabel(instanceName);
            dataSourceItem.setName("/*");
            dataSourceItem.setType(DataSourceItemTypes.TYPE_SCHEMA);
            items = new HashSet<>();
            items.add(dataSourceItem);
        } else {
            // For a named entity the provider's items are returned as they are, with no
            // system-schema filtering.
            items = this.jdbcDataSourceProvider.browseForReadSchema(connectionName, entityName, filter);
            if (StringUtils.isBlank(entityName)) {
                // Hide the system schemas of the connection's driver
                items = items.stream().filter(item -> {
                    return !this.isSystemSchema(jdbcConnection, item);
                }).collect(Collectors.toSet());
            }
        }
        return items;
    }

    /**
     * Returns true when the item's label appears in the list for the connection's driver; a driver
     * with no entry hides nothing.
     */
    private boolean isSystemSchema(final JdbcDataSourceConnection jdbcConnection, final DataSourceItem schemaItem) {
        boolean skip = false;
        final String driverName = jdbcConnection.getDriverName();
        List<String> sysSchemas = JdbcDataSourceConfigurationManagerImpl.systemSchemas.get(driverName);
        if (null != sysSchemas && sysSchemas.contains(schemaItem.getLabel())) {
            skip = true;
        }
        return skip;
    }

    /**
     * Same rule as the overload above, for the item type returned by browseForReadSchema.
     */
    private boolean isSystemSchema(final JdbcDataSourceConnection jdbcConnection,
                                   final com.pb.spectrum.edi.common.datasource.DataSourceItem schemaItem) {
        boolean skip = false;
        final String driverName = jdbcConnection.getDriverName();
        List<String> sysSchemas = JdbcDataSourceConfigurationManagerImpl.systemSchemas.get(driverName);
        if (null != sysSchemas && sysSchemas.contains(schemaItem.getLabel())) {
            skip = true;
        }
        return skip;
    }

    /**
     * Unlike the schema checks, compares the item's name, so a Postgres entity type at
     * "/public/INDEX" is skipped.
     */
    private boolean isSystemEntity(final JdbcDataSourceConnection jdbcConnection, final DataSourceItem entityItem) {
        boolean skip = false;
        final String driverName = jdbcConnection.getDriverName();
        List<String> sysEntities = JdbcDataSourceConfigurationManagerImpl.systemEntities.get(driverName);
        if (null != sysEntities && sysEntities.contains(entityItem.getName())) {
            skip = true;
        }
        return skip;
    }

    /**
     * Returns null for an unknown name; callers decide whether that is an error.
     */
    private DataSourceConnection getConnectionByName(final String name) throws Exception {
        if(logger.isTraceEnabled()) {
            logger.trace("getConnectionByName name=" + name);
        }
        DataSourceConnection result = jdbcDataSourceConfigurationProvider.getConnectionByName(name);
        if(logger.isTraceEnabled()) {
            logger.trace("getConnectionByName name=" + name + " result=" + result);
        }
        return result;
    }

    /**
     * 
     * @param dataMaps
     *            records read
     * @param fields
     *            fields whose values are taken
     * @return list of DataRows containing values matching the specified fields
     */
    private List<DataRow> fillDataRows(final List<DataMap> dataMaps, final List<Field> fields) {
        // Rows keep the order of the requested fields, not the order of keys in each DataMap.
        List<DataRow> dataRows = new ArrayList<>();
        // collecting all column names in order to ensure that the columns in the resulting
        // DataRows are in the same order as the specified fields
        List<String> columnNames = new ArrayList<>();
        // The same columnNames list is passed to every DataRow, so all rows share one header.
        for(Field field: fields) {
            columnNames.add(field.getName());
        }
        for(DataMap dataMap: dataMaps) {
            List<String> values = new ArrayList<>();
            for(String columnName: columnNames) {
                // A column missing from a record and a null value both give null: with fields [id,
                // name] and record {id=7}, the values are ["7", null].
                Object value = dataMap.get(columnName);
                if(value != null) {
                    // The null check keeps String.valueOf from turning a missing value into the
                    // text "null".
                    values.add(String.valueOf(value));
                } else {
                    values.add(null);  
                }
            }
            dataRows.add(new DataRow(columnNames, values));
        }
        return dataRows;
    }

    private String getDatabaseProductName(String connectionName) {
        String databaseProductName = null;
        try {
            // Failures are logged at info level and the name stays null, so callers treat the
            // connection as not MySQL.
            databaseProductName = jdbcDataSourceProvider.getDatabaseProduct(connectionName);
        } catch (Exception e) {
            logger.info("Error in retrieving database product name for connection: " + connectionName);
        }
        return databaseProductName;
    }

    /**
     * Each setter supplies one provider; all three are needed before the public methods are
     * called.
     */
    public void setJdbcDataSourceRuntimeProvider(JdbcDataSourceRuntimeProvider jdbcDataSourceRuntimeProvider) {
        this.jdbcDataSourceRuntimeProvider = jdbcDataSourceRuntimeProvider;
    }

    public void setJdbcDataSourceConfigurationProvider(JdbcDataSourceConfigurationProvider jdbcDataSourceConfigurationProvider) {
        this.jdbcDataSourceConfigurationProvider = jdbcDataSourceConfigurationProvider;
    }

    public void setJdbcDataSourceProvider(JdbcDataSourceProvider jdbcDataSourceProvider) {
        this.jdbcDataSourceProvider = jdbcDataSourceProvider;
    }

}
