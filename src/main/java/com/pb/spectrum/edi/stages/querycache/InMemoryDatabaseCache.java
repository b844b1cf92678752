/*
 * Builds and queries a file-backed HSQLDB table under the temp directory that holds cached rows
 * for one lookup. The expected order is loadDriver to open the connection and apply file settings,
 * then createTable from field metadata, populateTable to insert rows in batches, and optionally
 * createIndices. After that, setSelectPreparedStatement builds the lookup query, and query runs it
 * once per input DataMap. clearCache drops the table, closes the connection and deletes the
 * database files. These calls share the connection, the prepared select and the ordered list of
 * input field names bound to its placeholders.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.common.jdbc.JdbcFieldHelper;
import com.pb.spectrum.edi.common.jdbc.JdbcTypeMap;
import com.pb.spectrum.iosdk.datasource.Field;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to Load In-Memory Database Cache using HSQLDB
 *
 */
public class InMemoryDatabaseCache {
    /**
     * Base path of the database files; each table gets its own database named by appending _ and
     * the table name, inside the localcache folder under java.io.tmpdir.
     */
    private static final String DBFILEPATH =
                    System.getProperty("java.io.tmpdir") + "/localcache/inmemory";
    private static final String CLASS_DRIVER = "org.hsqldb.jdbc.JDBCDriver";
    private static final Log log = LogFactory.getLog(InMemoryDatabaseCache.class);

    static {
        try {
            // Registers the HSQLDB JDBC driver; a failure is only logged at debug level and is not
            // rethrown.
            Class.forName(CLASS_DRIVER);
        } catch (Exception e) {
            log.debug(e.getMessage());
        }
    }

    private Connection conn = null;
    private String tableName = null;
    private PreparedStatement selectPreparedStmt = null;
    private List<String> inputKeys = null;
    private String tempFileName = null;
    /**
     * Matches placeholders such as ${Name}, whose name starts with a letter or underscore and
     * continues with letters, digits, underscores or spaces.
     */
    private static final String INPUT_FILED_REGEX = "\\$\\{[a-zA-Z_][a-zA-Z_0-9 ]*\\}";

    /**
     * Constructor to initialize Temp file name and table name for HSQLDB.
     * @param tableName name for HSQLDB Table
     */
    public InMemoryDatabaseCache(String tableName) {
        this.tableName = tableName;
        // For table T this gives .../localcache/inmemory_T, the base name that clearCache later
        // matches as inmemory_T followed by a dot.
        tempFileName = DBFILEPATH + "_" + tableName;
    }

    /**
     * Opens the HSQLDB file connection and applies the database settings
     * @throws QueryCacheException StageException handles Jdbc exception
     */
    public void loadDriver() throws QueryCacheException {
        try {
            // shutdown=true makes HSQLDB shut the database down when its last connection closes;
            // an SQLException is rethrown as a QueryCacheException carrying only its message.
            conn = DriverManager
                            .getConnection(
                                            "jdbc:hsqldb:file:" + tempFileName + ";shutdown=true",
                                            "SA", "");
            initializeDatabaseSettings(conn);
        }catch(SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    }
  
    private void initializeDatabaseSettings(Connection connection) throws QueryCacheException {
         // Each setting runs as its own statement in this order, and the first failure stops the
         // rest with a QueryCacheException.
         setFilesCacheSize(connection);
         setFilesCacheRows(connection);
         setFilesLogFile(connection);
         setFilesNIOSize(connection);
         setCheckPointDefrag(connection);
    }

    /**
     * Sets the HSQLDB NIO size
     * @param conn HSQLDB cache connection.
     * @throws QueryCacheException  StageException handles Jdbc exception
     */
    private void setFilesNIOSize(Connection conn) throws QueryCacheException{
        String query = "SET FILES NIO SIZE 512";
        try (Statement st = conn.createStatement()) {
            st.execute(query);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
        
    }

    /**
    * Turns off the log to .log file
    * @param conn HSQLDB cache connection.
    * @throws QueryCacheException  StageException handles Jdbc exception
    */
    private void setFilesLogFile(Connection conn) throws QueryCacheException{
        String query = "SET FILES LOG FALSE";
        try (Statement st = conn.createStatement()) {
            st.execute(query);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
        
    }

    /**
    * Hsqldb sets number of rows to be cached.
    * @param conn HSQLDB cache connection.
    * @throws QueryCacheException  StageException handles Jdbc exception
    */
    private void setFilesCacheRows(Connection conn) throws QueryCacheException{
        String query = "SET FILES CACHE ROWS 250000";
        try (Statement st = conn.createStatement()) {
            st.execute(query);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
    }
    
    /**
     * Sets the max size of rows that will be cached by Hsqldb
     * @param conn HSQLDB cache connection.
     * @throws QueryCacheException  StageException handles Jdbc exception
     */
    private void setFilesCacheSize(Connection conn) throws QueryCacheException{
        String query = "SET FILES CACHE SIZE 250000";
        try (Statement st = conn.createStatement()) {
            st.execute(query);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
    }

    /**
     * Set defragmentation for DB itself
     * @param conn HSQLDB cache connection.
     * @throws QueryCacheException  StageException handles Jdbc exception
     */
    private void setCheckPointDefrag(Connection conn) throws QueryCacheException{
       
        String query = "SET FILES DEFRAG 90";
        try (Statement st = conn.createStatement()) {
            st.execute(query);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
    }
 
  
    /**
     * To Create Table Based on the provided metadata
     * @param fieldMetadata  list of Fields along with its metadata
     * @throws QueryCacheException  StageException handles Jdbc exception
     */
    public void createTable(List<FieldMetadata> fieldMetadata) throws QueryCacheException {
        String createTable = prepareCreateTableQuery(fieldMetadata);
        try (Statement st = conn.createStatement()) {
                st.execute(createTable);
        } catch (Exception ex) {
            throw new QueryCacheException(ex.getMessage());
        }
    }

    private String prepareCreateTableQuery(List<FieldMetadata> fieldsMetadata) {
        // A CACHED table keeps its rows in the database file and holds only part of them in
        // memory.
        StringBuilder sb = new StringBuilder("CREATE CACHED table " + tableName + " (");

        for (FieldMetadata field : fieldsMetadata) {
            String type = prepareTypeString(field);
            sb.append(field.getName()).append(" ").append(type).append(",");
        }
        // Removes the trailing comma, so fields id (integer) and name (string, precision 20) give
        // CREATE CACHED table T (id INTEGER,name VARCHAR(20)); with an empty list there is no
        // comma and deleteCharAt(-1) throws.
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");

        return sb.toString();
    }

    private String prepareTypeString(FieldMetadata field) {
        // Starts from the metadata's own type name, which is kept unchanged when the JdbcTypeMap
        // type matches none of the branches.
        String hsqlType = field.getTypeName();
        if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("string")) {
            hsqlType = "VARCHAR(" + field.getPrecision() + ")";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("integer")) {
            hsqlType = "INTEGER";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("long")) {
            hsqlType = "BIGINT";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("float")) {
            hsqlType = "FLOAT";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("double")) {
            hsqlType = "DOUBLE";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("boolean")) {
            hsqlType = "BOOLEAN";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase("bigdecimal")) {
            // Precision and scale come from the metadata, so precision 10 and scale 2 give
            // DECIMAL(10, 2).
            hsqlType = String.format("DECIMAL(%d, %d)", field.getPrecision(), field.getScale());
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase(Field.TYPE_DATE)) {
            hsqlType = "DATE";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase(Field.TYPE_DATETIME)) {
            hsqlType = "TIMESTAMP";
        } else if (JdbcTypeMap.getInstance().getType(field.getType()).equalsIgnoreCase(Field.TYPE_TIME)) {
            hsqlType = "TIME";
        }

        return hsqlType;
    }

    /**
     * To Insert rows to table.
     * @param fieldsMetadata List of fields along with its metadata.
     * @param cacheRecords list of cached rows.
     * @throws QueryCacheException StageException handles Jdbc exception
     */
    public void populateTable(List<FieldMetadata> fieldsMetadata, List<CacheRecord> cacheRecords) throws QueryCacheException {
        // Columns and placeholders both follow fieldsMetadata order, so each record's values must
        // come in that order and be no more than the metadata entries, or get(index-1) goes out of
        // range.
        String columnsList = prepareColumnsList(fieldsMetadata.stream()
                .map(FieldMetadata::getName).collect(Collectors.toList()));
        String valuesList = prepareValuesList(fieldsMetadata.size());

        String sql = String.format("INSERT INTO %s(%s) VALUES %s",
                tableName, columnsList, valuesList);
        try (PreparedStatement pStmt = conn.prepareStatement(sql)) {
            int count = 1;
            for (CacheRecord rec : cacheRecords) {
                List<Object> colList = rec.getColumnsList();
                int index = 1;
                for (Object element : colList) {
                    // Every value is bound through its text form; a null element is passed to
                    // JdbcFieldHelper as the text NULL together with the field's type.
                    String val = element != null ? element.toString() : "NULL";

                    // DateTime values are rewritten as Timestamp text ending in .0 before binding;
                    // the Calendar month is the DateTime month minus 1 because Calendar counts
                    // months from 0.
                    if (element != null && JdbcTypeMap.getInstance().getType(fieldsMetadata.get(index-1).getType()).equalsIgnoreCase("dateTime")) {
                        DateTime dateTime = DateTime.valueOf(val);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, dateTime.getYear());
                        calendar.set(Calendar.MONTH, dateTime.getMonth() - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
                        calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
                        calendar.set(Calendar.MINUTE, dateTime.getMinute());
                        calendar.set(Calendar.SECOND, dateTime.getSeconds());
                        calendar.set(Calendar.MILLISECOND, 0);
                        Timestamp timeStamp =
                                        new Timestamp(calendar.getTimeInMillis());
                        val = timeStamp.toString();
                    }

                    JdbcFieldHelper.setField(pStmt, index, val,
                            JdbcTypeMap.getInstance().getType(fieldsMetadata.get(index-1).getType()));
                    index++;
                }
                // count tracks records in the current batch. At the 1000th record the batch is
                // executed and committed, and count is reset to 0 so the increment restarts it at
                // 1. For example, 2500 records run as batches of 1000, 1000 and 500.
                pStmt.addBatch();
                final int BATCH_SIZE = 1000;
                if (count % BATCH_SIZE == 0) {
                    pStmt.executeBatch();
                    pStmt.clearBatch();
                    conn.commit();
                    count = 0;
                }
                count++;
            }
            // A count above 1 means records were added after the last flush; an empty record list,
            // or an exact multiple of 1000, leaves count at 1 and skips this step.
            if (count > 1) {
                pStmt.executeBatch();
                pStmt.clearBatch();
                conn.commit();
            }
        } catch(SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    }

    private String prepareValuesList(int size) {
        StringBuilder sb = new StringBuilder("(");

        for(int index = 0; index < size; index++) {
            sb.append("?, ");
        }

        // For size 3 the loop builds "(?, ?, ?, " and removing the last comma then appending ")"
        // gives "(?, ?, ? )"; size 0 makes deleteCharAt(-1) throw.
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");

        return sb.toString();
    }

    private String prepareColumnsList(Collection<String> fieldNames) {
        StringBuilder sb = new StringBuilder("");

        for(String fieldName : fieldNames) {
            sb.append(fieldName);
            sb.append(",");
        }

        // Drops the trailing comma, so "a,b," becomes "a,b"; an empty collection throws here.
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    private void dropTable() throws QueryCacheException {
        try {
           // The table is dropped only once a select statement has been prepared; the finally
           // block closes the connection in every case, even when the drop fails.
           if (selectPreparedStmt != null) {
               String dropTable = "DROP TABLE " + tableName;
               try (Statement st = conn.createStatement()) {
                   st.execute(dropTable);
               } catch (SQLException ex) {
                   throw new QueryCacheException(ex.getMessage());
               }
           }
        } finally {
            closeConnection();
        }
    }

    /** 
     * To create select statement
     * @param keys list of columns to be queried.
     * @param whereClause query to be executed in the cache table 
     * @throws QueryCacheException StageException handles Jdbc exception
     * @return string for preparedStatement
     */
    public String setSelectPreparedStatement(List<LookupDefinition> keys, String whereClause)
            throws QueryCacheException {

        // Opens the connection if it is not open yet; the table must already exist, or
        // prepareStatement fails.
        if (conn == null) {
            loadDriver();
        }
        StringBuilder sb = new StringBuilder("SELECT * FROM " + tableName + " WHERE ");
        int count = 1;
        // Rebuilt on each call so that the bindings in query line up with the latest statement's
        // placeholders.
        inputKeys = new ArrayList<String>();
        if (whereClause != null && (!whereClause.isEmpty())) {
            Pattern p = Pattern.compile(INPUT_FILED_REGEX);
            Matcher m = p.matcher(whereClause);
            while (m.find()) {
                // Strips the leading ${ and the trailing }, so AGE > ${Age} records Age and the
                // SQL becomes AGE > ?; a placeholder used twice is recorded twice, in order.
                inputKeys.add(whereClause.substring(m.start() + 2, m.end() - 1));
            }
            sb.append(whereClause.replaceAll(INPUT_FILED_REGEX, "?"));
        } else {
            // With no where clause, each lookup adds its keyField, its operator and ?, joined by
            // AND, and records its input field in the same order; an empty key list leaves the SQL
            // ending in WHERE.
            for (LookupDefinition lookup : keys) {
                sb.append(lookup.getKeyField());
                sb.append(" ").append(lookup.getQueryOperator().getOperator()).append(" ?");
                if (count < keys.size()) {
                    sb.append(" AND ");
                    count++;
                }
                inputKeys.add(lookup.getInputField());
            }
        }

        String sql = sb.toString();
        try {
            // Scroll-insensitive and read-only, so callers can move the cursor back and forth over
            // the results.
            selectPreparedStmt =
                            conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }

        return sql;
    }

    /**
     * Gets the result set from query 
     * @param inputDataMap list of values of the filter parameters
     * @throws QueryCacheException StageException handles Jdbc exception
     * @return ResultSet whose cursor points before the first entry
     */
    public ResultSet query(DataMap inputDataMap) throws QueryCacheException {
        // setSelectPreparedStatement must run first, because it sets both this statement and
        // inputKeys.
        if (selectPreparedStmt == null) {
            throw new QueryCacheException("Invalid Local Cache State");
        }

        int index = 1;
        try {
            for (String key : inputKeys) {
                // Placeholder n takes the input value named by the nth entry of inputKeys.
                selectPreparedStmt.setObject(index, inputDataMap.get(key));
                index++;
            }

            // Each call re-executes the same statement, and under JDBC that closes the ResultSet
            // returned by the previous call.
            return selectPreparedStmt.executeQuery();
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    } 

    /**
     * Create Index based on the user provided option 
     * @param indexedColumns String List of columns to be indexed.
     * @throws QueryCacheException StageException handles Jdbc exception
     */
    public void createIndices(List<LookupDefinition> indexedColumns) throws QueryCacheException {
        // Key fields compared with EQUAL go into a single compound index; duplicates collapse in
        // the set, and the column order follows the set's iteration order.
        Set<String> compoundIndexColumns =
                        indexedColumns
                                        .stream()
                                        .filter(lookupDefinition -> lookupDefinition
                                                        .getQueryOperator().equals(
                                                                        QueryOperator.EQUAL))
                                        .map(LookupDefinition::getKeyField)
                                        .collect(Collectors.toSet());
        if ((compoundIndexColumns.size()) > 0) {
            String columnString = prepareColumnsList(compoundIndexColumns);
            String indexName = tableName + "_CompoundIndex";
            CreateIndex(columnString, indexName);
        }

        // Every key field with another operator gets its own index named table + column + _Index,
        // so table T and column AGE give TAGE_Index.
        Set<String> individualIndexColumns =
                        indexedColumns
                                        .stream()
                                        .filter(lookupDefinition -> lookupDefinition
                                                        .getQueryOperator() != QueryOperator.EQUAL)
                                        .map(LookupDefinition::getKeyField)
                                        .collect(Collectors.toSet());
        for (String columnName : individualIndexColumns) {
            String indexName = tableName + columnName + "_Index";
            CreateIndex(columnName, indexName);
        }
    }

    private void CreateIndex(String columnString, String indexName) throws QueryCacheException {
        String sql = String.format("CREATE INDEX %s ON %s (%s)", indexName, tableName, columnString);
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    }
    /**
     * To clear the cached table. 
     * @throws QueryCacheException StageException handles Jdbc exception
     */
    public void clearCache() throws QueryCacheException {
        // Drops the table and closes the connection before the files are deleted.
        dropTable();
        // Matches the inmemory_ plus table name base built in the constructor.
        delete("inmemory_" + tableName);
    }
    /**
     * To close the connection. 
     * @throws QueryCacheException StageException handles Jdbc exception
     */
    public void closeConnection() throws QueryCacheException {
        try {
            // With shutdown=true in the URL, closing the last connection also shuts the database
            // down.
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            throw new QueryCacheException(e.getMessage());
        }
    }
    /**
     * To delete the cache files whose names start with the passed name. 
     * @param fileName base name of the cache files to be deleted
     * @throws QueryCacheException StageException handles IO exception
     */
    private void delete(String fileName) throws QueryCacheException {
        String tempPath = System.getProperty("java.io.tmpdir") + "/localcache/";
        File directory = new File(tempPath);
        String[] files = directory.list();
        // the cache directory does not exist if no database was ever created
        if (files == null) {
            return;
        }
        for (String file : files) {
            // Deletes every file whose name contains the base name followed by a dot, which covers
            // the database's files with any extension; the first IOException stops the loop.
            if (file.contains(fileName + ".")) {
                try {
                    Files.delete(Paths.get(tempPath + file));
                } catch (IOException e) {
                    throw new QueryCacheException(e.getMessage());
                }
            }
        }
    }
}
