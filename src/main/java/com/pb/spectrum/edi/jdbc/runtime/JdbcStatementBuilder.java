/*
 * Turns a JDBC data source configuration and the live connection's metadata into SQL for reading
 * rows, inserting, updating, calling a stored procedure, and truncating, dropping or creating a
 * table. Most builders first resolve the entity name through JdbcDataSourceItemUrlParser, using
 * the database's schema support and identifier quote string. A "tableName" option may then replace
 * that name. Column names are quoted with the same quote string. The query builder returns SQL
 * text. The other builders return statements prepared on the given connection and leave them open
 * for the caller. Table creation goes through an Apache DdlUtils model and a platform detected
 * from the DataSource.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.sort.SortColumn;
import com.pb.spectrum.edi.common.jdbc.FormattedColumn;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.edi.common.jdbc.WhereCriteria;
import com.pb.spectrum.edi.jdbc.runtime.statement.FormattedInsertColumn;
import com.pb.spectrum.edi.jdbc.runtime.statement.InsertStatement;
import com.pb.spectrum.edi.jdbc.runtime.statement.StoredProcedureStatement;
import com.pb.spectrum.edi.jdbc.runtime.statement.UpdateStatement;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcSchema;
import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Order;
import com.truemesh.squiggle.SelectQuery;
import com.truemesh.squiggle.Table;

import java.io.Serializable;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ddlutils.DatabaseOperationException;
import org.apache.ddlutils.DdlUtilsException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.io.DatabaseIO;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.platform.db2.Db2v8Platform;

public class JdbcStatementBuilder {
    /**
     * Option key whose value replaces the parsed entity name verbatim in every builder except
     * buildCallableStatement. The value gets no quoting here, so it must already be in the form
     * the database expects.
     */
    public static final String TABLE_NAME = "tableName";
    /**
     * Option key whose value replaces the configured where clause in buildQueryStatement. An empty
     * string here turns filtering off, because empty clauses are skipped.
     */
    public static final String WHERE_CLAUSE = "whereClause";

    private static Log log = LogFactory.getLog(JdbcStatementBuilder.class);

    /**
     * Returns SELECT text rather than a prepared statement. It selects one column per configured
     * field, in configuration order, each under the resolved table. It throws
     * JdbcMetadataException when no fields are mapped or a sort column is not among the fields.
     */
    public static String buildQueryStatement(JdbcDataSourceReaderConfiguration configuration, List<SortColumn> sortColumns,
                                              Map<String, Serializable> options, Connection connection)
            throws SQLException, JdbcMetadataException, MalformedURLException {
        assert options != null;

        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String tableName = parser.toString();
        if (options != null && options.containsKey(TABLE_NAME)) {
            tableName = (String) options.get(TABLE_NAME);
        }

        Table table = new Table(tableName);

        SelectQuery select = new SelectQuery();
        List<Field> fields = configuration.getFields();
        // With no fields the SELECT would have no column list, so it is rejected before any
        // criteria or order is added.
        if(fields == null || fields.size() == 0) {
            throw new JdbcMetadataException("There are no jdbc fields mapped");
        }

        for (Field field : fields) {
            JdbcField jdbcField = (JdbcField) field;
            select.addColumn(table, new FormattedColumn(table, jdbcField.getJdbcName(), metaData.getIdentifierQuoteString()).getName());
        }

        String whereClause = configuration.getWhereClause();
        if (options != null && options.containsKey(WHERE_CLAUSE)) {
            whereClause = (String) options.get(WHERE_CLAUSE);
        }

        // Null and empty clauses both leave the query without a WHERE part.
        if(whereClause != null && !whereClause.equals("")) {

            try {
                if (options != null) {
                    // Placeholders are filled from the same options map, so the "tableName" and
                    // "whereClause" keys are also available as ${tableName} and ${whereClause}.
                    // For example, "id = ${id}" with option id=5 becomes "id = 5".
                    whereClause = substitute(whereClause, options);
                }
            } catch (IllegalArgumentException e) {
               throw new JdbcMetadataException(e);
            }
            select.addCriteria(new WhereCriteria(whereClause));
        }

        if (sortColumns != null && sortColumns.size() > 0) {
            for (SortColumn sortColumn : sortColumns) {
                // Sort columns are matched on the field's logical name, but the ORDER BY uses that
                // field's JDBC name. A sort key that names no configured field aborts the build.
                JdbcField jdbcField = getField(configuration, sortColumn);
                if (jdbcField == null)
                    throw new JdbcMetadataException("Cannot sort result set by column(s) not included in column list: " +
                            sortColumn.getName() + " not included in column list returned in query");
                Column column =
                        new FormattedColumn(table, jdbcField.getJdbcName(), metaData.getIdentifierQuoteString());
                // An order value of 1 passes true to Order; any other value passes false.
                Order order = new Order(column, sortColumn.getOrder() == 1);
                select.addOrder(order);
            }
        }

        return select.toString();
    }

    /**
     * Options may be null here. The name from the parser or option is concatenated straight into
     * the SQL with no further quoting.
     */
    public static PreparedStatement buildTruncateTableStatement(JdbcDataSourceWriterConfiguration configuration,
                                                              Map<String, String> options, Connection connection)
            throws SQLException, MalformedURLException {
        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String tableName = parser.toString();
        String tableNameOption = options != null ? options.get(TABLE_NAME) : null;
        if(tableNameOption != null)
            tableName = tableNameOption;

        String sql = "Truncate TABLE " + tableName;
        log.debug("SQL Truncate table statement\n" + sql);
        return connection.prepareStatement(sql);
    }

    /**
     * Ignores options, so the procedure name always comes from the parser. Unlike the other
     * builders, an empty field list is not an error: the call is simply built with no parameters
     * added.
     */
    public static CallableStatement buildCallableStatement(JdbcDataSourceReaderConfiguration configuration,
                                                             Connection connection)
            throws SQLException, MalformedURLException {

        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        Table procedure = new Table(parser.toString());
        StoredProcedureStatement procedureStatement = new StoredProcedureStatement(procedure);

        List<Field> params = configuration.getFields();
        if (params != null && params.size() > 0) {
            for (Field param : params) {
                JdbcField jdbcParam = (JdbcField) param;
                procedureStatement.addParameter(new FormattedColumn(procedure, jdbcParam.getJdbcName(),
                        metaData.getIdentifierQuoteString()));
            }
        }

        String sql = procedureStatement.toString();
        return connection.prepareCall(sql);
    }


    /**
     * Options must be non-null, since get is called on it directly. One insert column is added per
     * field, in configuration order.
     */
    public static PreparedStatement buildInsertStatement(JdbcDataSourceWriterConfiguration configuration,
                                                          Map<String, String> options, Connection connection)
            throws SQLException, JdbcMetadataException, MalformedURLException {
        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String tableName = parser.toString();
        String tableNameOption = options.get(TABLE_NAME);
        if(tableNameOption != null)
            tableName = tableNameOption;

        Table table = new Table(tableName);

        InsertStatement insertStatement = new InsertStatement(table);
        List<Field> fields = configuration.getFields();
        if(fields == null || fields.size() <= 0) {
            throw new JdbcMetadataException("configuration does not contain any fields");
        }

        for (Field field : fields) {
            JdbcField jdbcField = (JdbcField) field;
            insertStatement.addColumn(new FormattedInsertColumn(table, jdbcField.getJdbcName(),
                    metaData.getIdentifierQuoteString()));
        }

        String sql = insertStatement.toString();
        log.debug("SQL insert statement\n" + sql);
        return connection.prepareStatement(sql);
    }

    /**
     * Options must be non-null. The fields must include at least one primary key and at least one
     * non-key field. For example, fields id (key) and name give one updated column and one
     * criterion, while a lone key field fails the column check.
     */
    public static PreparedStatement buildUpdateStatement(JdbcDataSourceWriterConfiguration configuration,
                                                          Map<String, String> options, Connection connection)
            throws JdbcMetadataException, SQLException, MalformedURLException {
        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String tableName = parser.toString();
        String tableNameOption = options.get(TABLE_NAME);
        if(tableNameOption != null)
            tableName = tableNameOption;

        Table table = new Table(tableName);

        UpdateStatement updateStatement = new UpdateStatement(table);
        List<Field> fields = configuration.getFields();
        if(fields == null || fields.size() <= 0) {
            throw new JdbcMetadataException("configuration contains no fields");
        }

        for (Field field : fields) {
            JdbcField jdbcField = (JdbcField) field;
            // primary key columns become criteria, the rest become updated columns
            updateStatement.addColumn(UpdateColumnFactory.createColumn(metaData.getDatabaseProductName(),
                    table, jdbcField.getJdbcName(), metaData.getIdentifierQuoteString()),
                    jdbcField.isPrimaryKey());
        }

        // Checked after the loop because only the key flags decide which side each field lands on.
        if(updateStatement.getColumnCount() == 0) {
            throw new JdbcMetadataException("configuration fields collection does not contain any regular fields");
        }

        if(updateStatement.getCriteriaCount() == 0) {
            throw new JdbcMetadataException("configuration fields collection does not contain any primary key fields");
        }

        String sql = updateStatement.toString();
        log.debug("SQL update statement\n" + sql);
        return connection.prepareStatement(sql);
    }

    /**
     * Linear scan over the schema's fields that returns the first one whose logical name exactly
     * equals the sort column name (case-sensitive), or null when none match. The caller has
     * already ensured the field list is non-null.
     */
    private static JdbcField getField(JdbcSchema schema, SortColumn sortColumn) {
        List<Field> fields = schema.getFields();
        for (Field field : fields) {
            JdbcField jdbcField = (JdbcField) field;
            if (jdbcField.getName().equals(sortColumn.getName()))
                return jdbcField;
        }

        return null;
    }

    /**
     * Runs two passes. First, the literal token $STP.CURRENT_USER$ is replaced, but only when the
     * map holds that exact key. Then, for each key k, every "${k}" is replaced by the value's
     * toString(). Null values and placeholders without a matching key are left in place. Keys are
     * visited in keySet order, so a value that itself contains a placeholder is replaced only if
     * its key comes later.
     */
    private static String substitute(final String str, final Map map) {
        String result = str;
        if (result.contains("$STP.CURRENT_USER$")) {
            if (map.containsKey("$STP.CURRENT_USER$")) {
                result = result.replace("$STP.CURRENT_USER$", (String) map.get("$STP.CURRENT_USER$"));
            }
        }
        Set keys = map.keySet();
        for (Object key : keys) {
            final String subKey = "${" + key + "}";
            if (result.contains(subKey)) {
                final Object value = map.get(key);
                if (value != null) {
                    result = result.replace(subKey, value.toString());
                }
            }
        }

        return result;
    }

    /**
     * Builds CREATE TABLE DDL from the configured fields and prepares it. It returns null when no
     * DDL was produced, for example after a DatabaseOperationException. Views and stored
     * procedures are rejected with MalformedURLException. Unsupported platforms raise
     * DataSourceException, and names that are too long raise JdbcMetadataException.
     */
    public static PreparedStatement buildCreateStatement(JdbcDataSourceWriterConfiguration configuration,
                                                         Map<String, String> options,Connection connection,DataSource dataSource)
            throws SQLException, JdbcMetadataException, MalformedURLException , DataSourceException{

        DatabaseMetaData metaData = connection.getMetaData();

        String dbName = metaData.getDatabaseProductName();
        // Precision for DECIMAL columns: 31 when the product name contains "DB2", otherwise 38.
        int bigDecimalPrecision = 38;
        if(dbName.contains("DB2")){
            bigDecimalPrecision = 31;
        }

        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String finalTableName = parser.toString();
        // finalTableName is the qualified form that ends up in the DDL. targetTableName is the
        // bare entity that is checked against the length limit. A tableName option replaces both
        // with the same value.
        String targetTableName = parser.getEntity();

        if (options != null) {
            String tableNameOption = options.get(TABLE_NAME);
            if (tableNameOption != null) {
                finalTableName = tableNameOption;
                targetTableName = tableNameOption;
            }
        }
        /**
         * Creating a temporary table here to create a model from this table and then generate a DDL
         */
        String tableName = "temptablename";

        // Rejected before any model work, so no platform lookup happens for views or procedures.
        if (parser.isView() || parser.isStoredProcedure()) {
            throw new MalformedURLException("Only creation of Tables is supported");
        }

        if (log.isTraceEnabled()) log.trace("Preparing create statement for table " + tableName);
        String createDDL = "";
        PreparedStatement ps = null;
        Table table = new Table(tableName);
        try {
            Database db = new Database();

            db.setName("temporary");

            org.apache.ddlutils.model.Table dbTable = new org.apache.ddlutils.model.Table();
            dbTable.setName(tableName);
            List<Field> fields = configuration.getFields();
            Map<String,String> columnType = new HashMap<>();

            if(fields == null || fields.size() <= 0) {
                throw new JdbcMetadataException("configuration does not contain any fields");
            }

            for (Field field : fields) {
                JdbcField jdbcField = (JdbcField) field;
                // Column names in the model come from the field's logical name (quoted), not from
                // its JDBC name as in the other builders.
                FormattedColumn colTemp = new FormattedColumn(table, jdbcField.getName(), metaData.getIdentifierQuoteString());

                org.apache.ddlutils.model.Column col = new org.apache.ddlutils.model.Column();
                col.setName(colTemp.getName());
                col.setRequired(jdbcField.isRequired());
                col.setPrimaryKey(jdbcField.isPrimaryKey());
                // Type mapping: string to VARCHAR(width), long to BIGINT(width,0), bigdecimal to
                // DECIMAL(precision, width as scale), date to DATE, datetime to TIMESTAMP, time to
                // TIME, bytearray to VARBINARY. Any other type name is passed through with the
                // width as its size. For example, a bigdecimal of width 4 on a non-DB2 database
                // gives size 38 and scale 4.
                if (jdbcField.getType().equals("string") || jdbcField.getType().equals("String")) {
                    col.setTypeCode(Types.VARCHAR);
                    Integer wd = jdbcField.getWidth();
                    col.setSize(wd.toString());
                }else if (jdbcField.getType().equals("long") || jdbcField.getType().equals("long")) {
                    col.setTypeCode(Types.BIGINT);
                    col.setSizeAndScale(jdbcField.getWidth(),0);
                } else if (jdbcField.getType().equals("bigdecimal") || jdbcField.getType().equals("bigdecimal")) {
                    col.setTypeCode(Types.DECIMAL);
                    col.setSizeAndScale(bigDecimalPrecision,jdbcField.getWidth());
                } else if (jdbcField.getType().equals(Field.TYPE_DATE) || jdbcField.getType().equals("date")) {
                        col.setTypeCode(Types.DATE);
                    // Date and time columns are recorded by their quoted name so the generated DDL
                    // can be corrected in the loop after generation.
                    columnType.put(colTemp.getName(),jdbcField.getType());
                } else if (jdbcField.getType().equals(Field.TYPE_DATETIME) || jdbcField.getType().equals("datetime")) {
                    col.setTypeCode(Types.TIMESTAMP);
                } else if (jdbcField.getType().equals(Field.TYPE_TIME) || jdbcField.getType().equals("time")) {
                    col.setTypeCode(Types.TIME);
                    columnType.put(colTemp.getName(),jdbcField.getType());
                } else if (jdbcField.getType().equalsIgnoreCase("bytearray")) {
                    col.setTypeCode(Types.VARBINARY);
                } else {
                    /**
                     * remaining types are passed through by name
                     */
                    col.setType(jdbcField.getType());
                    col.setSizeAndScale(jdbcField.getWidth(),0);
                }
                dbTable.addColumn(col);
            }
            db.addTable(dbTable);
            StringWriter writer = new StringWriter();
            (new DatabaseIO()).write(db, writer);

            if (log.isTraceEnabled()) log.trace("Model for new table " + tableName + " is \n" + writer.toString());

            Platform plat ;
            // Registered on every call, before detection, so that a DataSource reporting DB2
            // resolves to the DB2 v8 platform class.
            PlatformFactory.registerPlatform("DB2", Db2v8Platform.class);

            try {
                // The platform is detected from the DataSource, not from the connection. Both
                // lookup failures below become the same DataSourceException, listing the supported
                // platforms.
                plat = PlatformFactory.createNewPlatformInstance(dataSource);
            } catch (DdlUtilsException exp){
                if (log.isTraceEnabled()) log.trace("Exception while creating database platform: " + exp.getMessage() + "\n");
                throw new DataSourceException("Unsupported database type '"+dbName+"'\n" +
                        "Supported databases are '"+ Arrays.asList(PlatformFactory.getSupportedPlatforms())+"'");
            } catch (NullPointerException npe) {
                if (log.isTraceEnabled()) log.trace("Exception while creating database platform: " + npe.getMessage() + "\n");
                throw new DataSourceException("Unsupported database type '"+dbName+"'\n" +
                        "Supported databases are '"+ Arrays.asList(PlatformFactory.getSupportedPlatforms())+"'");
            }

            // Runs before any DDL is generated, so overlong names fail fast with one message that
            // covers the table and all offending columns.
            validateEntityLengthLimit(targetTableName,plat.getPlatformInfo().getMaxTableNameLength(),configuration.getFields(),plat.getPlatformInfo().getMaxColumnNameLength());
            plat.setSqlCommentsOn(false);
            // SQL comments are turned off just before this, and no DROP statements are requested,
            // so the text should hold only the CREATE statement.
            createDDL = plat.getCreateTablesSql(db, false, true);

            // The placeholder contains no regex metacharacters, so it matches literally.
            // quoteReplacement keeps any $ or \ in the real name literal, and only the first
            // occurrence is replaced.
            createDDL = createDDL.replaceFirst(tableName, Matcher.quoteReplacement(finalTableName));
            createDDL = createDDL.trim();
            // Leading and trailing separators are removed so the text can be prepared as a single
            // statement.
            if (createDDL.startsWith(";")) {
                createDDL = createDDL.substring(1);
            }
            if (createDDL.endsWith(";")) {
                createDDL = createDDL.substring(0, createDDL.length()-1);
            }
            // Where the generated DDL reads "<column> DATETIME" for a recorded column, it is
            // rewritten as DATE or TIME. For example, column d of type date turns "d DATETIME"
            // into "d DATE".
            for(String dbColumnName: columnType.keySet()){
                String dataType =columnType.get(dbColumnName);
                if (dataType.equals(Field.TYPE_DATE) || dataType.equals("date")) {
                    createDDL = StringUtils.replace(createDDL,dbColumnName+" DATETIME",dbColumnName+" DATE");
                }else if (dataType.equals(Field.TYPE_TIME) || dataType.equals("time")){
                    createDDL = StringUtils.replace(createDDL,dbColumnName+" DATETIME",dbColumnName+" TIME");
                }
            }
            assert !createDDL.isEmpty();
            if (log.isDebugEnabled()) log.debug("Generated DDL: \n" + createDDL);
        } catch (DatabaseOperationException e) {
            // This exception is only logged. createDDL stays empty, so the method returns null
            // instead of throwing.
            log.error("Exception while creating product schema", e);
        } catch(DdlUtilsException e){
            throw new DataSourceException(e);
        }


        // Callers must handle a null return when no DDL could be generated.
        if (!createDDL.isEmpty()) {
            ps = connection.prepareStatement(createDDL);
        } else {
            log.error("Could not prepare create statement");
        }
        return ps;
    }

    /**
     * Same name resolution as truncate; options may be null. The name is concatenated into the SQL
     * unquoted.
     */
    public static PreparedStatement buildDropTableStatement(JdbcDataSourceWriterConfiguration configuration,
                                                            Map<String, String> options, Connection connection)
            throws SQLException, MalformedURLException {

        DatabaseMetaData metaData = connection.getMetaData();
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
                metaData.supportsSchemasInDataManipulation(),
                metaData.supportsSchemasInProcedureCalls(),
                metaData.getIdentifierQuoteString());

        String tableName = parser.toString();
        String tableNameOption = options != null ? options.get(TABLE_NAME) : null;
        if(tableNameOption != null)
            tableName = tableNameOption;

        String sql = "Drop TABLE " + tableName;
        log.debug("SQL Drop table statement\n" + sql);
        return connection.prepareStatement(sql);
    }

    /**
     * A limit of -1 means no limit for that kind of name. Column lengths are checked on the
     * logical field names. All violations are gathered and thrown together in one
     * JdbcMetadataException.
     */
    private static void validateEntityLengthLimit(String tableName,int maxTableLength,List<Field> fields,int maxColumnLength)throws JdbcMetadataException{
        StringBuilder message = new StringBuilder();
        if(maxTableLength!=-1 && tableName.length()>maxTableLength){
            message.append(String.format("The table name %s exceeds maximum permissible length limit of %d characters.\n",
                    tableName,maxTableLength));
        }
        if(maxColumnLength!=-1){
            StringBuilder columnList = new StringBuilder();
            for (Field field : fields) {
                JdbcField jdbcField = (JdbcField) field;
                if(jdbcField.getName().length()>maxColumnLength){
                    columnList.append(jdbcField.getName()).append(",");
                }
            }
            if(columnList.length()>0){
                // Drops the trailing comma left by the loop. For example, "a,b," becomes "a,b".
                columnList.deleteCharAt(columnList.length()-1);
                // A remaining comma means two or more names, so the plural wording is chosen; a
                // single name gets the singular message.
                if(columnList.indexOf(",")>0) {
                    message.append(String.format("The columns with name %s exceed maximum permissible length limit of %d characters.",
                            columnList, maxColumnLength));
                }else{
                    message.append(String.format("The column with name %s exceeds maximum permissible length limit of %d characters.",
                            columnList, maxColumnLength));
                }
            }
        }
        if(message.length()>0){
            throw new JdbcMetadataException(message.toString());
        }
    }
}
