/*
 * Loads rows from a JDBC source into a table in an in-memory database once at init, then answers
 * each input record by querying that table and writing the matched records, or the input with
 * default error values, to the output port. fetchDataFromSource runs either the configured
 * advanced query or a statement built from included fields and constant keys. It also records
 * column metadata and, for advanced caches, derives lookup keys by parsing the where clause.
 * populateLocalCache then creates the table, indexes the field-based keys, inserts the rows and
 * renames the metadata to stage field names. In multi-instance runs the metadata, keys and default
 * error map go into the shared context, so instances whose own state is empty can restore them.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.common.jdbc.JdbcFieldHelper;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.edi.common.jdbc.JdbcTypeMap;
import com.pb.spectrum.edi.components.queryparser.SQLiteChildListener;
import com.pb.spectrum.edi.components.queryparser.SQLiteLexer;
import com.pb.spectrum.edi.components.queryparser.SQLiteParser;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.apache.commons.dbutils.DbUtils;

/** Query HSQL database created from in-memory table worker
 *
 * Local cache is created using in-memory database and a worker class extends AbstractQueryCacheWorker.
 * Local cache creates a in-memory database on initialization and fetch data from JDBC source into a table.
 * Clears the cache when the stage is terminated.
 *
 */
public class QueryLocalCacheWorker extends AbstractQueryCacheWorker
{
    /**
     * Keys under which column metadata, default error values and lookup keys are shared through
     * the multi-instance context; updateDataMap and getKeyLookupDefinitions read them back.
     */
    private static final String LOCAL_TABLE = "Local Table";
    private static final String DEFAULT_ERR_MAP = "Default Error Map";
    private static final String KEYS = "Keys";
    /**
     * Number of rows the driver is asked to fetch per round trip while reading the source.
     */
    private static final int FETCH_SIZE = 100;

    private String connectionName = "";
    private String databaseEntity = "";

    /**
     * Column metadata in result-set order; fetchDataFromSource reads source values and
     * updateDataMap reads matches by position in this list, so its order must stay aligned with
     * the table columns.
     */
    private List<FieldMetadata> fieldMetadata = null;
    private InMemoryDatabaseCache inMemoryDB = null;
    private DataSourceFactory dataSourceFactory = null;
    private StageContext stageContext = null;

    /**
     * Constructor - Create an instance of in-memory database
     * @param configuration Query cache configuration
     * @param stageContext  Stage context
     */
    public QueryLocalCacheWorker(QueryCacheConfiguration configuration, StageContext stageContext) {
        super(configuration, stageContext);
        this.stageContext = stageContext;
        fieldMetadata = new ArrayList<>();
        // The table name is fixed before the database cache is created; generateTableName decides
        // whether instances share it.
        String tableName = generateTableName(stageContext);
        inMemoryDB = new InMemoryDatabaseCache(tableName);
        dataSourceFactory = stageContext.getInterface(DataSourceFactory.class);
        connectionName = configuration.getConnection();
        databaseEntity = configuration.getTable();
    }

    /**
     * Without a multi-instance context, a random UUID with dashes replaced gives each worker its
     * own table; with one, the stage label (spaces and dashes turned to underscores) plus the job
     * number gives every instance of the same job the same name, e.g. label "Query Cache-1" and
     * job "7" give "hsql_Query_Cache_1_7".
     */
    private String generateTableName(StageContext stageContext) {
        String tableName = "hsql_";

        if(stageContext.getMultiInstanceContext() == null) {
            UUID uniqueId = UUID.randomUUID();
            tableName += uniqueId.toString().replace("-", "_");
        } else {
            tableName += stageContext.get("StageLabel").replaceAll("[ -]","_")+"_"+stageContext.get("JobNum");
        }

        return tableName;
    }

    /**
     * AbstractQueryCacheWorker.init implementation
     * @throws QueryCacheException
     */
    @Override
    public void init() throws QueryCacheException {

        inMemoryDB.loadDriver();
        populateLocalCache();
        // Marks in the shared context that a cache was built.
        if( stageContext.getMultiInstanceContext() != null ){
            stageContext.getMultiInstanceContext().put("Create Cache", true);
        }
    }

    @Override
    public void destroy( boolean lastCall ) throws QueryCacheException {
        // Calls that are not the last only close the connection and leave the cache uncleared; the
        // last call clears it and, for multi-instance stages, first flags the destroy in the
        // shared context.
        if (!lastCall){
            inMemoryDB.closeConnection();
        }
        else {
            // we are in last instance for multi-instance stage.
            if (stageContext.getMultiInstanceContext()!=null){
                stageContext.getMultiInstanceContext().put("Destroy Cache", true);
            }
            cleanupCache();
        }
    }

    //Clear the in-memory cache
    private void cleanupCache() throws QueryCacheException {
        inMemoryDB.clearCache();
    }

    /** Create a local cache from the JDBC source
     * @throws QueryCacheException
     */
    private void populateLocalCache() throws QueryCacheException {
        //get data from jdbc source using SQL
        List<CacheRecord> cacheRecords = fetchDataFromSource();

        //create in-memory database table for the data from JDBC source
        inMemoryDB.createTable(fieldMetadata);

        //build indices for in-memory database [Performance]
        inMemoryDB.createIndices(getFieldLookupConditions());

        //populate in-memory table with records read from source
        inMemoryDB.populateTable(fieldMetadata, cacheRecords);

        // Renaming happens after the table is created and filled, so the table keeps the source
        // column names while the metadata switches to the stage field names that fillOutputDataMap
        // matches on.
        updateFieldsMetadata();
        // Default error values are computed once here and shared, so other instances can reuse
        // them when a lookup finds nothing.
        updateDefaultErrorMap();
    }

    /** Method fetches all data from source and stores in cache.
     * @return records read from the source
     */
    private List<CacheRecord> fetchDataFromSource() throws QueryCacheException {

        //Query Configuration from UI
        QueryCacheJdbcConfiguration jdbcConfig = new QueryCacheJdbcConfiguration();
        jdbcConfig.setConnection(connectionName);
        jdbcConfig.setDatabaseEntity(databaseEntity);

        jdbcConfig.setSchema("dbo"); //TODO: Remove hardcoded schema
        List<CacheRecord> cacheRecords = new ArrayList<>();

        Connection connection = null;
        try {
            connection = getConnectionFromDataSource( connectionName);

            String query;
            // Advanced caches run the configured query as given; simple caches build a statement
            // from the included fields plus only the constant key conditions, since field-based
            // keys are resolved per record against the in-memory table.
            if (getQueryCacheConfiguration().getCacheType() == CacheType.ADVANCED_CACHE) {

                //Local handling of advanced cache
                //Extract query provided from the UI
                query = getQueryCacheConfiguration().getComplexQuery();
            } else {
                List<Field> includeFields = getIncludeFields();
                List<Field> fields = new ArrayList<>();
                for( Field field : includeFields ){
                    // Source columns are requested by their cache column names, keeping the
                    // included field's type.
                    Field newField = new Field(((QueryCacheField)field).getCacheFieldName());
                    newField.setType( field.getType() );
                    fields.add(newField);
                }

                //Simple Cache
                jdbcConfig.setFields(fields);

                //Pass only Criteria, Constant only used to get data from JDBC; Setting lookup to constant only records
                List<LookupDefinition> constantCriteria = getConstantLookupConditions();
                jdbcConfig.setConstantLookup(constantCriteria);

                query = QueryCacheJdbcStatementBuilder.buildQueryStatement(jdbcConfig, connection);
            }
            Statement st = connection.createStatement();
            st.setFetchSize(FETCH_SIZE);
            ResultSet result = st.executeQuery(query);

            // Metadata must be read before the loop, which reads each column by its position in
            // fieldMetadata, starting at 1 as JDBC requires.
            getTableMetadata(result);
            while (result.next()) {
                List<Object> columnsList = new ArrayList<>();
                CacheRecord record = new CacheRecord();
                int index = 1;
                for (FieldMetadata field : fieldMetadata) {
                    columnsList.add( JdbcFieldHelper.readValue(result, index, JdbcTypeMap.getInstance().getType(field.getType())));
                    index++;
                }
                record.setColumnsList(columnsList);
                cacheRecords.add(record);
            }
            result.close();
            st.close();
            connection.close();
        } catch (SQLException |MalformedURLException|JdbcMetadataException e) {
            throw new QueryCacheException(e.getMessage());
        } finally {
            // Closes the connection on the failure path too; after a normal close this is a
            // second, quiet close.
            DbUtils.closeQuietly(connection);
        }
        // Key parsing runs after metadata is read because getFieldType looks up column types in
        // fieldMetadata.
        updateKeysForAdvancedCache();
        return cacheRecords;
    }

    /**
     * Constant keys only restrict the source query.
     */
    private List<LookupDefinition> getConstantLookupConditions() {
        return getKeyLookupDefinitions().stream().filter( LookupDefinition::isConstant )
            .collect(Collectors.toList());
    }

    /**
     * Field-based keys are indexed in the table and bound per record in queryCache.
     */
    private List<LookupDefinition> getFieldLookupConditions() {
        return getKeyLookupDefinitions().stream().filter( lookupDefinition -> !lookupDefinition.isConstant() )
            .collect(Collectors.toList());

    }

    private List<LookupDefinition> getKeyLookupDefinitions(){
        List<LookupDefinition> keys = null;

        // For multi-instance advanced caches the keys come from the shared context, where
        // updateKeysForAdvancedCache stored them; otherwise the worker's own keys are used.
        if (stageContext.getMultiInstanceContext()!=null && getQueryCacheConfiguration().getCacheType() == CacheType.ADVANCED_CACHE) {
            //Advance Cache - restore from stage context, its updated during init
            keys = (List<LookupDefinition>) stageContext.getMultiInstanceContext().get(KEYS);
        }
        else{
            keys = getKeys();
        }
        return keys;
    }

    /**
     * Update the lookup key if Cache Type is Advanced
     */
    private void updateKeysForAdvancedCache() throws QueryCacheException {
        if (getQueryCacheConfiguration().getCacheType() == CacheType.ADVANCED_CACHE) {

            // The configured clause lacks the keyword, so it is prefixed to give the parser a
            // complete WHERE clause to walk.
            String whereClause = "WHERE " + getQueryCacheConfiguration().getWhereClause();
            Lexer lexer = new SQLiteLexer(new ANTLRInputStream(whereClause));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            SQLiteParser parser = new SQLiteParser(tokens);
            RuleContext tree = parser.parse();
            ParseTreeWalker walker = new ParseTreeWalker();
            SQLiteChildListener childListener = new SQLiteChildListener();
            walker.walk(childListener, tree);
            // The listener maps each column named in the clause to the values compared with it; a
            // column with two values yields two lookup definitions below.
            Map<Object, List<Object>> columnNameValueMap = childListener.getColumnNameValueMap();

            //Build lookup definitions from the columns and values of the where clause
            List<LookupDefinition> lookupDefinitions = new ArrayList<>();
            int startIndex = 0;
            for (Object lookupField : childListener.getColumnNameValueMap().keySet()) {
                String lookupKey = (String) lookupField;
                // All definitions for a column share its cached type, used for both the input side
                // and the key side.
                String type = getFieldType(lookupKey);
                List<Object> valueStringList = columnNameValueMap.get(lookupKey);
                for( Object valueObj : valueStringList ){
                    String valueString = (String) valueObj;
                    LookupDefinition lookupDefinition = new LookupDefinition();
                    // A value holding both "${" and "}" references an input field and is bound per
                    // record; any other value, including null, becomes a constant key.
                    if(valueString != null && valueString.contains("${") && valueString.contains("}")) {
                        lookupDefinition.setInputField(valueString);
                        lookupDefinition.setConstant(false);
                    } else {
                        lookupDefinition.setInputField(valueString);
                        lookupDefinition.setConstant(true);
                    }
                    lookupDefinition.setInputFieldType(type);
                    lookupDefinition.setKeyField(lookupKey);
                    lookupDefinition.setKeyFieldType(type);

                    lookupDefinitions.add(lookupDefinition);
                }
            }
            setKeys(lookupDefinitions);

            if (stageContext.getMultiInstanceContext() != null) {
                // Shared so that other instances restore these keys in getKeyLookupDefinitions.
                stageContext.getMultiInstanceContext().put(KEYS, lookupDefinitions);
            }
        }
    }

    /**
     * Get field type, for an input lookup field
     * @param lookupKey
     * @return
     */
    private String getFieldType(String lookupKey) {
        // Falls back to "string" when no column name matches exactly (case-sensitive); if several
        // match, the last one wins.
        String type = "string";
        for (FieldMetadata field : fieldMetadata) {
            if (field.getName().compareTo(lookupKey) == 0) {
                type = field.getTypeName();
            }
        }
        return type;
    }

    /**
     * Update Field Metadata
     */
    private void updateFieldsMetadata() {
        List<Field> includeFields = getIncludeFields();
        List<String> columnNames = fieldMetadata.stream().map(FieldMetadata::getName).collect(Collectors.toList());
        for (Field field : includeFields) {
            // An included field whose cache column name appears in the result gets its metadata
            // renamed to the stage field name, e.g. cache column "CUST_ID" shown as "CustomerId";
            // unmatched columns keep the source name.
            int index = columnNames.indexOf(((QueryCacheField) field).getCacheFieldName());
            if (index >= 0) {
                fieldMetadata.get(index).setName(field.getName());
            }
        }
    }

    /**
     * Fetch all includeField enabled
     * @return
     */
    private List<Field> getIncludeFields(){
        List<Field> allFields = getQueryCacheConfiguration().getQueryCacheFields();
        List<Field> includedFields = new ArrayList<>();
        // A null field list yields an empty list rather than null.
        if (allFields != null) {
            for (Field field : allFields) {
                QueryCacheField queryField = (QueryCacheField) field;
                if (queryField.getIncludeField()) {
                    includedFields.add(field);
                }
            }
        }
        return includedFields;
    }

    /** Get metadata of JDCB Table
     * @param result Jdbc resultset object
     * @throws SQLException for database errors
     */
    private void getTableMetadata(ResultSet result) throws SQLException {
        ResultSetMetaData resultSetMetadata = result.getMetaData();
        int fieldCount = resultSetMetadata.getColumnCount();
        for (int count = 1; count <= fieldCount; count++) {
            String fieldName = resultSetMetadata.getColumnName(count);
            // Matched case-insensitively against the included cache field names; a match uses the
            // field's declared type converted to a JDBC type, while precision, scale and type name
            // always come from the result set.
            QueryCacheField queryCacheField = (QueryCacheField)getIncludeFields().stream().filter(p->((QueryCacheField)p).getCacheFieldName().equalsIgnoreCase(fieldName)).findFirst().orElse(null);
            //A column of no included field is cached with its own type, for the where clause only
            fieldMetadata.add(new FieldMetadata(queryCacheField != null ? queryCacheField.getCacheFieldName() : fieldName,
                    queryCacheField != null ? JdbcFieldHelper.ConvertSpectrumTypeToJDBCType(queryCacheField.getType().getName()) : resultSetMetadata.getColumnType(count),
                    resultSetMetadata.getPrecision(count), resultSetMetadata.getScale(count),
                    resultSetMetadata.getColumnTypeName(count)));
        }
        if ( stageContext.getMultiInstanceContext() != null ){
            // Shared so that instances whose own metadata is empty restore it in updateDataMap.
            stageContext.getMultiInstanceContext().put(LOCAL_TABLE, fieldMetadata);
        }
    }

    //Update default error value for each error output field
    private void updateDefaultErrorMap() throws QueryCacheException {
        List<Field> cacheFields = getIncludeFields();
        for (Field field : cacheFields) {
            QueryCacheField queryCacheField = (QueryCacheField) field;
            updateDefaultErrorValue(queryCacheField);
        }
        if ( stageContext.getMultiInstanceContext() != null ){
            stageContext.getMultiInstanceContext().put(DEFAULT_ERR_MAP, defaultErrorDataMap);
        }
    }

    /**
     * AbstractQueryCacheWorker.queryCache implementation.
     * @param inputDataMap lookup records
     * @throws QueryCacheException for all errors
     */
    @Override
    public void queryCache(DataMap inputDataMap) throws QueryCacheException {
        //Set query in DB
        List<LookupDefinition> lookupDefinitions = getFieldLookupConditions();
        // The select statement is set on every call from the field keys and the configured where
        // clause.
        String whereClause = getQueryCacheConfiguration().getWhereClause();
        inMemoryDB.setSelectPreparedStatement( lookupDefinitions, whereClause);

        //The query takes a copy, so that the input record keeps its own values
        DataMap queryDataMap = (DataMap) inputDataMap.clone();
        for( LookupDefinition lookupDefinition : lookupDefinitions ){
            String type = lookupDefinition.getInputFieldType();
            // DateTime inputs are converted to Timestamp in the copy only; the month is shifted
            // because Calendar months start at 0, so month 3 becomes Calendar.MARCH (2), and
            // milliseconds are zeroed since getInstance carries those of the current time.
            if (type.equals(com.pb.spectrum.iosdk.datasource.Field.TYPE_DATETIME) && inputDataMap.get(lookupDefinition.getInputField()) != null) {
                DateTime dateTime = (DateTime)inputDataMap.get(lookupDefinition.getInputField());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, dateTime.getYear());
                calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
                calendar.set(Calendar.MINUTE, dateTime.getMinute());
                calendar.set(Calendar.SECOND, dateTime.getSeconds());
                calendar.set(Calendar.MILLISECOND, 0);
                Timestamp timeStamp = new Timestamp(calendar.getTimeInMillis());
                queryDataMap.put(lookupDefinition.getInputField(), timeStamp);
            }
        }
        //Query DB with incoming value
        ResultSet resultSet = inMemoryDB.query(queryDataMap);

        // Update OutputDataMap
        List<DataMap> dataMapList;
        try {
            dataMapList = updateDataMap(inputDataMap, resultSet);
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
        //Write the resulting records to the output port
        writeToOutputPort(dataMapList);
    }

    /**
     * Exchange data between incoming and JDBC ResultSet
     * @param inputDataMap
     * @param resultSet
     * @return
     * @throws SQLException
     */
    private List<DataMap> updateDataMap(DataMap inputDataMap, ResultSet resultSet) throws SQLException {
        List<DataMap> dataMaps = new ArrayList<>();
        // Instances that did not build the cache have empty metadata and take it from the shared
        // context.
        if( stageContext.getMultiInstanceContext() != null && fieldMetadata.isEmpty()){
            fieldMetadata = (List<FieldMetadata>) stageContext.getMultiInstanceContext().get(LOCAL_TABLE);
        }
        // getRowCount leaves the cursor before the first row, so FIRST moves onto row 1 with next
        // and LAST jumps with last; a count of 0 takes the default-error branch.
        if(getRowCount(resultSet) != 0) {
            DataMap finalDataMap = (DataMap) inputDataMap.clone();
            int index = 1;
            switch( getQueryCacheConfiguration().getMatchOption()){
                case FIRST_MATCHED_RECORDS:
                    resultSet.next();
                    for (FieldMetadata field : fieldMetadata) {
                        fillOutputDataMap(finalDataMap, resultSet, field, index);
                        index++;
                    }
                    dataMaps.add(finalDataMap);
                    break;
                case LAST_MATCHED_RECORDS:
                    resultSet.last();
                    for (FieldMetadata field : fieldMetadata) {
                        fillOutputDataMap(finalDataMap, resultSet, field, index);
                        index++;
                    }
                    dataMaps.add(finalDataMap);
                    break;
                case ALL_MATCHED_RECORDS:
                    // Each matched row gets its own clone of the input, and index restarts at 1
                    // for the next row; with 3 matching rows, 3 records are written.
                    while (resultSet.next()) {
                        finalDataMap = (DataMap) inputDataMap.clone();
                        for (FieldMetadata field : fieldMetadata) {
                            fillOutputDataMap(finalDataMap, resultSet, field, index);
                            index++;
                        }
                        dataMaps.add((DataMap) finalDataMap.clone());
                        //Cloning a dataMap and adding it back to list.
                        index = 1;
                    }
                    break;
            }
        } else {
            // With no match, the input record itself gets the default error values, restored from
            // the shared context in instances that did not compute them.
            if( stageContext.getMultiInstanceContext() != null && defaultErrorDataMap.isEmpty()){
                defaultErrorDataMap = (DataMap) stageContext.getMultiInstanceContext().get(DEFAULT_ERR_MAP);
            }
            inputDataMap.putAll(defaultErrorDataMap);
            dataMaps.add(inputDataMap);
        }
        return dataMaps;
    }

    /** Helper method to access result set, store to output dataMap
     * @param finalDataMap
     * @param resultSet
     * @param field
     * @param index
     * @throws SQLException
     */
    private void fillOutputDataMap(DataMap finalDataMap, ResultSet resultSet, FieldMetadata field, int index) throws SQLException {
        // Columns not named by an included field, such as where-clause-only columns, are skipped;
        // the caller still advances index, so later columns keep their positions.
        if (getIncludeFields().stream().noneMatch(p -> p.getName().equals(field.getName()))) {
            return;
        }
        String type = JdbcTypeMap.getInstance().getType(field.getType());

        // A null timestamp writes nothing, leaving the input's value for that field; the Calendar
        // month is shifted back by 1 to the 1-based DateTime month.
        if (type.equals(com.pb.spectrum.iosdk.datasource.Field.TYPE_DATETIME)) {
            Timestamp timestamp = resultSet.getTimestamp(index);
            if (timestamp != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timestamp);
                finalDataMap.put(field.getName(), new DateTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND))
                );
            }
        } else {
            finalDataMap.put(field.getName(), JdbcFieldHelper.readValue(resultSet, index, type));
        }
    }

    /** Helper method to fetch JDBC connection from Data Source
     * @param connectionName JDBC Source
     * @return Connection interface used to get data
     * @throws QueryCacheException
     */
    private Connection getConnectionFromDataSource( String connectionName) throws QueryCacheException {
        try {
            // SQL failures are rethrown as QueryCacheException carrying only the message.
            DataSource ds = dataSourceFactory.createDataSource(connectionName, null);
            return ds.getConnection();
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    }

    /**
     * Moves to the last row to read its number, then rewinds to before the first row in finally,
     * so callers iterate from the top; this needs a scrollable result set. Returns 0 for null or
     * when reading fails.
     */
    private int getRowCount(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.last();
                return resultSet.getRow();
            } catch (SQLException exp) {
                exp.printStackTrace();
            } finally {
                try {
                    resultSet.beforeFirst();
                } catch (SQLException exp) {
                    exp.printStackTrace();
                }
            }
        }
        return 0;
    }
}
