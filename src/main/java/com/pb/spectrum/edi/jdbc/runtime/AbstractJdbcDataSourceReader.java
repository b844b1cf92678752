package com.pb.spectrum.edi.jdbc.runtime;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.common.jdbc.JdbcTypeMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for JDBC DataSource reader
 */
public abstract class AbstractJdbcDataSourceReader implements DataSourceReader {

    private static final Log log = LogFactory.getLog(AbstractJdbcDataSourceReader.class);
    /**
     * Design-time parameters ${name} become JDBC "?" placeholders; runtime parameters #{name} are
     * replaced as text from command options. A name cannot contain '}'.
     */
    private static final String REGEX_PATTERN_PARAMETER = "\\$\\{([^}]+)\\}";
    private static final Pattern PARAMETER_PATTERN = Pattern.compile(REGEX_PATTERN_PARAMETER);
    private static final Pattern PARAMETER_PATTERN_RUNTIME = Pattern.compile("\\#\\{([^}]+)\\}");
    private static final String UNSUPPORTED_VALUE = "<Unsupported Type>";
    /**
     * Field types listed here are read as plain strings.
     */
    private static Set<String> LEGACY_TYPES = new HashSet<String>();
    private static final String LEGACY_SIMPLE_FIELD_TYPE = "Group1.ESD.SAL.SimpleFieldType";
    private static final String LEGACY_TYPE_STRING = "String";
    private static final String LEGACY_TYPE_INTEGER = "Integer";
    private static final String LEGACY_TYPE_LONG = "Long";
    private static final String LEGACY_TYPE_FLOAT = "Float";
    private static final String LEGACY_TYPE_DOUBLE = "Double";
    private static final String LEGACY_TYPE_BOOLEAN = "Boolean";
    private static final String LEGACY_TYPE_DATE = "Date";
    private static final String LEGACY_TYPE_TIMESTAMP = "Timestamp";
    private static final String LEGACY_TYPE_TIME = "Time";
    private static final String SQL_STATEMENT = "sqlStatement";
    private static final String INTERNAL_FIELDS = "internal_fields";
    private static final String FETCH_SIZE = "fetchSize";
    private static final String MAX_ROWS = "maxRows";
    /**
     * -1 means no fetch size was configured, so the driver default is kept.
     */
    private static final int DEFAULT_FETCH_SIZE = -1;
    private JdbcDataSourceReaderConfiguration configuration;
    private Connection connection;
    private ResultSet resultSet;
    private PreparedStatement preparedStatement;
    private List<String> parameterFields = new ArrayList<String>();
    private DataMapFactory dataMapFactory;
    private Map<String, String> convertFields;
    // Command Block Options
    private Map<String, Serializable> options;
    private int maxRows;
    private int firstRecordNumber;
    //rows still to skip before the first record of the current result set
    private int rowsToSkip;
    //number of rows written to downstream stage
    private int rowsWritten = 0;

    static {
        LEGACY_TYPES.add(LEGACY_SIMPLE_FIELD_TYPE);
        LEGACY_TYPES.add(LEGACY_TYPE_STRING);
        LEGACY_TYPES.add(LEGACY_TYPE_INTEGER);
        LEGACY_TYPES.add(LEGACY_TYPE_LONG);
        LEGACY_TYPES.add(LEGACY_TYPE_FLOAT);
        LEGACY_TYPES.add(LEGACY_TYPE_DOUBLE);
        LEGACY_TYPES.add(LEGACY_TYPE_BOOLEAN);
        LEGACY_TYPES.add(LEGACY_TYPE_DATE);
        LEGACY_TYPES.add(LEGACY_TYPE_TIMESTAMP);
        LEGACY_TYPES.add(LEGACY_TYPE_TIME);
    }

    /**
     * Constructor
     *
     * @param configuration JdbcDataSourceReader configuration
     * @param dataMapFactory
     * @param options       Command block options;
     */
    public AbstractJdbcDataSourceReader(JdbcDataSourceReaderConfiguration configuration, Connection con, DataMapFactory dataMapFactory, Map<String, Serializable> options) {
        this.configuration = configuration;
        this.dataMapFactory = dataMapFactory;
        this.connection = con;
        this.maxRows = configuration.getMaxRows();
        this.firstRecordNumber = configuration.getFirstRecord();
        //Command block options
        this.options = options;
    }

    /**
     * Sets RowCount, autocommit and prepares the query statement
     *
     * @throws DataSourceException if errors occur during processing
     */
    @Override
    public void init() throws DataSourceException {
        try {
            DatabaseMetaData metadata = connection.getMetaData();
            // The PostgreSQL driver only streams rows by fetch size when autocommit is off; any
            // other product name, compared exactly, gets autocommit on.
            if (metadata.getDatabaseProductName().equals("PostgreSQL")) {
                connection.setAutoCommit(false);
            } else {
                connection.setAutoCommit(true);
            }
            String strTableString = configuration.getDatabaseEntity();
            convertFields = new HashMap<String, String>();
            if (configuration.getDatabaseEntity() != null) {
                String[] strTables;
                //the table schema separator will be present if its a table with schema
                if (strTableString.indexOf("1B402C57-8301-447A-A94C-7B1D3AA6533C") > 0) {
                    strTables = strTableString.split("1B402C57-8301-447A-A94C-7B1D3AA6533C");
                } else {
                    strTables = new String[1];
                    strTables[0] = strTableString;
                }
                // Only when the database supports schemas in neither DML nor procedure calls is
                // the schema set on the connection. With several entries, each schema is set in
                // turn and the last one wins.
                if (!metadata.supportsSchemasInDataManipulation() &&
                        !metadata.supportsSchemasInProcedureCalls()) {
                    //If DBMS doesnt support schemas read the schema name if it is configured
                    for (String strTable : strTables) {
                        JdbcDataSourceItemUrlParser dbEntity = new JdbcDataSourceItemUrlParser(strTable,
                                metadata.supportsSchemasInDataManipulation(),
                                metadata.supportsSchemasInProcedureCalls(),
                                metadata.getIdentifierQuoteString());

                        if (dbEntity.getSchema() != null) {
                            setSchema(dbEntity.getSchema());
                        }
                    }

                }
                // Validation pass: a stored procedure fails with DataSourceException, anything
                // other than a table or view with IllegalArgumentException; the catch below wraps
                // both.
                for (String strTable : strTables) {
                    JdbcDataSourceItemUrlParser dbEntity = new JdbcDataSourceItemUrlParser(strTable,
                            metadata.supportsSchemasInDataManipulation(),
                            metadata.supportsSchemasInProcedureCalls(),
                            metadata.getIdentifierQuoteString());
                    if (dbEntity.isStoredProcedure()) {
                        throw new DataSourceException("Reading from stored procedures is not supported");
                    } else if (!dbEntity.isTable() && !dbEntity.isView()) {
                        throw new IllegalArgumentException("Invalid database entity type [" + dbEntity.getFolder() + "]");
                    }

                }

                // Date and time columns needing conversion are merged from all entries, keyed by
                // column name; a name found in a later entry replaces the earlier type.
                for (String strTable : strTables) {
                    JdbcDateTimeFields dateTimeFields = new JdbcDateTimeFields(connection, strTable);
                    Map<String, String> nFields = dateTimeFields.getConvertFields();
                    for (int isize = 0; isize < nFields.size(); isize++) {
                        for (Map.Entry<String, String> e : nFields.entrySet()) {
                            convertFields.put(e.getKey(), e.getValue());
                        }
                    }
                }
            }
            String sqlCommandStatement;
            // Command override the sql statement frpm the configuration, if provided
            if (options != null && options.containsKey(SQL_STATEMENT)) {
                sqlCommandStatement = (String) options.get(SQL_STATEMENT);
            } else if (configuration.getSqlStatement() != null && !configuration.getSqlStatement().equals("")) {
                sqlCommandStatement = configuration.getSqlStatement();
            } else {
                sqlCommandStatement = JdbcStatementBuilder.buildQueryStatement(configuration, configuration.getSortColumns(), options, connection);
            }
            // Empty command block with internal fields.
            if (options != null) {
                // internal_fields holds a JSON list of JdbcField that replaces the configured
                // fields, so buildDataMap reads those fields instead.
                String fieldsList = (String) options.get(INTERNAL_FIELDS);
                if (fieldsList != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    List<Field> fieldsMap = mapper.readValue(
                            fieldsList,
                            mapper.getTypeFactory().constructCollectionType(
                                    List.class, JdbcField.class)
                    );
                    configuration.setFields(fieldsMap);
                }

                // Command Block shall override the stage properties
                sqlCommandStatement = replaceRuntimeParameter(sqlCommandStatement, options, configuration.getStageOptions());
                String commandMaxRows = (String) options.get(MAX_ROWS);
                if (!StringUtils.isBlank(commandMaxRows)) {
                    // isNumeric accepts digits only, so "-1" and "1.5" are rejected, and a value
                    // beyond int range makes parseInt throw; both surface as DataSourceException.
                    if (!StringUtils.isNumeric(commandMaxRows)) {
                        throw new Exception("Please enter a numeric value for maxRows.");
                    }
                    this.maxRows = Integer.parseInt(commandMaxRows);
                }
            }

            // The same limit also stops read() after maxRows records; 0 means no limit in both
            // places.
            createPreparedStatement(sqlCommandStatement, this.maxRows);

        } catch (Exception e) {
            throw new DataSourceException(e);
        }
    }

    @Override
    public List<JdbcField> getSchema() throws DataSourceException {
        List<JdbcField> fields = new ArrayList<JdbcField>();
        try {
            // Needs executeQuery to have run first; resultSet is null until then.
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                JdbcField field = new JdbcField();
                field.setName(metaData.getColumnName(i));
                field.setType(JdbcTypeMap.getInstance().getType(metaData.getColumnType(i)));
                fields.add(field);
            }
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }

        return fields;
    }

    /**
     * Overrides the variables with the Command block option value
     *
     * @param sqlCommandStatement value to be overriden
     * @param options             the command block options
     * @return Overriden values
     */
    private String replaceRuntimeParameter(String sqlCommandStatement, Map<String, Serializable> options, final Map<String, String> stageOptions) {
        Matcher matcher = PARAMETER_PATTERN_RUNTIME.matcher(sqlCommandStatement);
        StringBuffer updatedQuery = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = null;
            /*
                When an stage option property(eg. table/schema) is added as a run-time variable,
                we save all the fields metadata to stage options and the same is used on the reading
                the command block external prop file - this results in property named internal fields(internal_fields)
                in the options map. At the time of run-time this should not be used
                manipulate the sql statement
            */
            if (name.equals(INTERNAL_FIELDS)) {
                // The internal_fields placeholder is replaced by an empty string so the stored
                // field metadata never enters the SQL.
                value = "";
            } else {
                value = (String) options.get(name);
            }
            // Lookup is options first, then stage options. If neither has the name, no replacement
            // is appended and appendTail keeps "#{name}" as literal text.
            if (value != null) {
                // quoteReplacement keeps any '$' or '\' in the value literal instead of reading
                // them as group references.
                matcher.appendReplacement(updatedQuery, Matcher.quoteReplacement(value));
            } else if (stageOptions != null) {
                if ((value = stageOptions.get(name)) != null) {
                    matcher.appendReplacement(updatedQuery, Matcher.quoteReplacement(value));
                }
            }
        }
        matcher.appendTail(updatedQuery);
        return updatedQuery.toString();
    }

    /**
     * Executes the query associated with the prepared statement.
     *
     * @param parameterValues values for variable parameters in the query
     * @throws DataSourceException if errors occur during processing
     */
    public void executeQuery(Map parameterValues) throws DataSourceException {
        if (log.isTraceEnabled()) {
            log.trace("Executing query");
        }
        try {
            if (parameterValues != null) {
                // JDBC parameters start at 1 and are bound in the order the names appeared in the
                // query; a name used twice takes two positions. With null values nothing is bound.
                int i = 1;
                for (String parameter : parameterFields) {
                    JdbcFieldSetter.setField(preparedStatement, i++, parameterValues.get(parameter));
                }
            }

            this.resultSet = preparedStatement.executeQuery();
            // firstRecordNumber is 1-based: 1 skips nothing, 5 skips four rows. It is reset on
            // every execution, but rowsWritten is not.
            this.rowsToSkip = firstRecordNumber - 1;
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }
    }

    @Override
    public DataMap read() throws DataSourceException, RecordParseException {
        assert resultSet != null;
        try {
            // rowsWritten is never reset, so the limit counts records across all executions, not
            // per result set.
            if (maxRows != 0 && rowsWritten >= maxRows)
                return null;
            // Skipping is done on the first read. If the rows run out while skipping, the result
            // set is closed and null ends the read.
            for (; rowsToSkip > 0; rowsToSkip--) {
                if (!this.resultSet.next()) {
                    closeResultSet();
                    return null;
                }
            }
            if (this.resultSet.next()) {
                rowsWritten++;
                return buildDataMap();
            } else {
                closeResultSet();
                return null;
            }

        } catch (SQLException | JdbcReaderWriterException e) {
            throw new DataSourceException(e);
        }
    }

    protected void closeResultSet() throws SQLException {
        if (resultSet != null) {
            resultSet.close();
        }

    }

    @Override
    public void close() throws DataSourceException {
        //resultset, resultsetmetadata and statement are closed implicitly with the connection
        //TODO: need to handle smaller scope for metadata
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                throw new DataSourceException(e);
            }
        }
    }

    /**
     * Method to get DataMap object for a datasource reader row of data.
     *
     * @return The dataMap object for a row of source data as read the associated {@link #resultSet} using {@link #readValue readValue} method for mapping the data
     * @throws JdbcReaderWriterException if errors occur obtaining the SQL metadata or during processing
     */
    private DataMap buildDataMap() throws JdbcReaderWriterException {
        assert resultSet != null;
        DataMap rowData = dataMapFactory.create();
        List<Field> columns = configuration.getFields();
        int index = 0;
        // Columns are read by position: the n-th configured field takes the n-th result column, so
        // field order must match the select list.
        for (Field column : columns) {
            JdbcField jdbcField = (JdbcField) column;
            try {
                Object value;
                // A converted date or time type replaces the field's configured type for this
                // column.
                if (convertFields.containsKey(jdbcField.getName())) {
                    value = readValue(resultSet, index + 1, convertFields.get(jdbcField.getName()));
                } else {
                    value = readValue(resultSet, index + 1, jdbcField.getType());
                }
                rowData.put(jdbcField.getName(), value);
                index++;
            } catch (SQLException e) {
                throw new JdbcReaderWriterException("Error occurred at field " + column.getName() + "\n" + e.toString());
            }
        }
        return rowData;
    }

    /**
     * Creates a {@link PreparedStatement prepared statement} for the given query statement
     *
     * @param query     The query statement
     * @param maxRows   An int specifying the maximum number of rows a ResultSet object can contain. Zero means there is no limit.
     * @throws SQLException if SQL Error occurs
     * @see Connection#prepareStatement Connection.prepareStatement method
     */
    private void createPreparedStatement(String query, int maxRows) throws SQLException {
        Matcher matcher = PARAMETER_PATTERN.matcher(query);
        StringBuffer updatedQuery = new StringBuffer();
        while (matcher.find()) {
            String parameterName = matcher.group(1);
            parameterFields.add(parameterName);
            matcher.appendReplacement(updatedQuery, "?");
        }

        matcher.appendTail(updatedQuery);

        preparedStatement = connection.prepareStatement(updatedQuery.toString());
        int fetchSize = this.configuration.getRowFetchSize();
        if (options != null && options.containsKey(FETCH_SIZE)) {
            preparedStatement.setFetchSize(Integer.parseInt((String) options.get(FETCH_SIZE)));
        } else if (fetchSize != DEFAULT_FETCH_SIZE) {
            preparedStatement.setFetchSize(fetchSize);
        }


        preparedStatement.setMaxRows(maxRows);
    }

    /**
     * This method reads the value from the ResultSet and conveerts it into java object for known SQL types
     *
     * @param result 	The {@link ResultSet} will return the value specified by the columnIndex
     * @param index 	The index of the cursor
     * @param type 		The data/field type corresponding to SQL type
     * @return The value return for the specified data type
     * @throws SQLException if the columnIndex is not valid; if a database access error occurs or if the cursor is closed
     */
    private Object readValue(ResultSet result, int index, String type) throws SQLException {
        assert result != null : "result cannot be null";
        Object value = null;
        // Primitive getters return 0 or false for SQL NULL, so each branch checks wasNull and
        // leaves the value null in that case.
        if (type == null) {
            throw new IllegalArgumentException("Field type name cannot be null");
        } else if (type.equals("string")) {
            value = result.getString(index);
        } else if (type.equals("integer")) {
            int intValue = result.getInt(index);
            if (!result.wasNull())
                value = intValue;
        } else if (type.equals("long")) {
            long longValue = result.getLong(index);
            if (!result.wasNull())
                value = longValue;
        } else if (type.equals("float")) {
            float floatValue = result.getFloat(index);
            if (!result.wasNull())
                value = floatValue;
        } else if (type.equals("double")) {
            double doubleValue = result.getDouble(index);
            if (!result.wasNull())
                value = doubleValue;
        } else if (type.equals("bigdecimal")) {
            BigDecimal BigDecimalNumber = result.getBigDecimal(index);
            if (!result.wasNull())
                value = BigDecimalNumber;
        } else if (type.equals("boolean")) {
            boolean boolValue = result.getBoolean(index);
            if (!result.wasNull())
                value = boolValue;
        } else if (type.equals(Field.TYPE_DATE)) {
            Date date = result.getDate(index);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is 0-based, hence +1; e.g. March gives 2 and becomes 3. Calendar
                // uses the default time zone.
                value = new com.pb.spectrum.api.datetime.Date(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE)
                );
            }
        } else if (type.equals(Field.TYPE_TIME)) {
            Time time = result.getTime(index);
            if (time != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                value = new com.pb.spectrum.api.datetime.Time(
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)
                );
            }
        } else if (type.equals(Field.TYPE_DATETIME)) {
            Timestamp ts = result.getTimestamp(index);
            if (ts != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(ts);
                value = new DateTime(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)
                );
            }
        } else if (type.equalsIgnoreCase("bytearray")) {
            // Only this type name is matched ignoring case; the others must match exactly.
            byte[] byteValue = result.getBytes(index);
            if (!result.wasNull())
                value = byteValue;
        } else if (LEGACY_TYPES.contains(type)) {
            //Any legacy data type like this will be formatted as a string.
            value = result.getString(index);
        } else {
            // An unknown type name yields this marker string instead of failing the read.
            value = UNSUPPORTED_VALUE;
        }

        return value;
    }

    /**
     * Method to set schema name - if it is not set when creating connection
     *
     * @param schemaName Schema name, case-sensitive
     * @throws SQLException if set SCHEMA statement fails
     */
    private void setSchema(String schemaName) throws SQLException {
        PreparedStatement statement = null;
        try {
            // quotes inside the quoted identifier are doubled
            statement = connection.prepareStatement("set schema \"" + schemaName.replace("\"", "\"\"") + "\"");
            statement.executeUpdate();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

}
