package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.audit.log.Audit;
import com.pb.spectrum.api.audit.log.AuditLogger;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.JDBCDataSourceExceptionUtil;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base writer that binds configured fields into JDBC statements and commits every
 * batchCommitThreshold rows, unless autoCommit is set, in which case it commits after every row.
 */
public abstract class AbstractJdbcDataSourceWriter implements DataSourceWriter {

	private static final String TRUNCATED = "Truncation Lock";		
	private static final Log log = LogFactory.getLog(AbstractJdbcDataSourceWriter.class);
	protected JdbcDataSourceWriterConfiguration configuration;
	protected Connection connection;
	protected Map<String,String> options;
	protected boolean autoCommit;
	protected Map<String,String> convertFields;

	/**
	 * Counts rows attempted, failed ones included. While it is 0 the table is truncated, and
	 * close() uses it to find rows not yet committed.
	 */
	protected int count = 0;
	private final Map multiInstanceContext;
	private boolean continueOnError;
	
	/**
	 * Construct an AbstractJdbcDataSourceWriter.
	 * 
	 * @param configuration the JDBC Data Source Writer Configuration
	 * @param connection the JDBC data source open connection
	 * @param options options map
	 * @param multiInstanceContext
	 * 
	 * @throws DataSourceException
	 */
	public AbstractJdbcDataSourceWriter(JdbcDataSourceWriterConfiguration configuration,
			Connection connection, Map<String,String> options, Map multiInstanceContext)
			throws DataSourceException {

		this.configuration = configuration;
		this.connection = connection;
		this.options = options;		
		JdbcDateTimeFields jdbcDateTimeFields = new JdbcDateTimeFields(connection, configuration.getDatabaseEntity());
		convertFields = jdbcDateTimeFields.getConvertFields();
		this.multiInstanceContext = multiInstanceContext;
		this.continueOnError = false; 
	}

	@Override
	public void init() throws DataSourceException {

		try {
			DatabaseMetaData metaData = connection.getMetaData();

			// The schema from the entity name is applied only when the driver accepts
			// schema-qualified names in neither DML nor procedure calls, so unqualified names
			// resolve into that schema.
			if (!metaData.supportsSchemasInDataManipulation() && !metaData.supportsSchemasInProcedureCalls()) {
				JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
						metaData.supportsSchemasInDataManipulation(), metaData.supportsSchemasInProcedureCalls(),
						metaData.getIdentifierQuoteString());
				String schema = parser.getSchema();

				if (parser.getSchema() != null) {
					setSchema(schema);
				}
			}
			// Auto-commit is switched off so rows are committed in batches by write() and close();
			// the autoCommit field, not the connection setting, decides per-row commits.
			connection.setAutoCommit(false);
		} catch (Exception exception) {
			throw new DataSourceException(exception);
		}
	}

	/**
	 * Write data to a RDMS by executing Insert, Update or Create table statement based on the configuration.
	 * 
	 * @param dataMap Data to be written as a Map(ColumnName,DataToBeWritten)
	 * @see com.pb.spectrum.iosdk.datasource.DataSourceWriter#write(com.g1.dcg.stage.DataMap)
	 */
	@Override
	public void write(DataMap dataMap) throws DataSourceException {
		assert dataMap != null;
		
		try {
			checkForTruncateTable();
			if (log.isTraceEnabled()) {
				log.trace("Writing data row");
			};

			try {
				execute(dataMap);
			} catch (SQLException | JdbcReaderWriterException exception) {
				// A failed row still advances count, so truncation is not attempted again and the
				// batch boundary shifts. With threshold 3, a failed row followed by two good rows
				// commits on the second good row, when count reaches 3.
				count++;				
				if(isContinueOnError()) {					
					throw JDBCDataSourceExceptionUtil.createRejectedRecordException(exception, dataMap);					
				}else {
					throw exception;
				}
			}

			// When autoCommit is set, || short-circuits and count is not advanced. A threshold of
			// 0 makes % throw ArithmeticException, which the catch below handles with a rollback.
			if (this.autoCommit || (++count % configuration.getBatchCommitThreshold() == 0)) {
				commit();
			} 
		}catch (RejectedRecordException e) {
			throw e;
		} 
		catch (Exception exception) {
			// Any other failure discards every row since the last commit. If the rollback itself
			// fails, that failure is reported instead of the original one.
			try {
				connection.rollback();
			} catch (SQLException e) {
				throw new DataSourceException(e);
			}
			throw new DataSourceException(exception);
		}
	}

	/**
	 * Commit any rows not yet committed by the batch commit threshold, then close the connection.
	 * @throws DataSourceException
	 * @see com.pb.spectrum.iosdk.datasource.DataSourceWriter#close()
	 */
	@Override
	public void close() throws DataSourceException {
		// Commits the last partial batch. With threshold 100 and 250 rows, write() committed 200
		// and the remaining 50 are committed here. An exact multiple leaves nothing pending.
		if (this.autoCommit == false && count % configuration.getBatchCommitThreshold() != 0) {
			try {
				commit();
			} catch (SQLException | JdbcReaderWriterException e) {
				if (null != connection) {
					try {
						connection.rollback();
						connection.close();
					} catch (SQLException e1) {
						// The commit failure, not the rollback or close failure, is the one
						// reported.
						throw new DataSourceException(e);
					}
				}
				throw new DataSourceException(e);
			} catch (RejectedRecordException e) {
				// A RejectedRecordException from a subclass commit closes the connection and
				// propagates unwrapped.
				try {
					connection.close();
				} catch (SQLException e1) {
					throw new DataSourceException(e);
				}				
				throw e;
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException exception) {
				throw new DataSourceException(exception);
			}
		}
	}

	/**
	 * Execute a JDBC Insert, Update or Create statement.
	 * 
	 * @param data Data to be written as a Map(ColumnName,DataToBeWritten)
	 * @return the number of rows written or create table 
	 * @throws SQLException
	 * @throws JdbcReaderWriterException
	 */
	public abstract int execute(Map data) throws SQLException, JdbcReaderWriterException, RejectedRecordException;

	/**
	 * Commit the transaction.
	 * @throws SQLException
	 * @throws JdbcReaderWriterException
	 */
	protected void commit() throws SQLException,JdbcReaderWriterException, RejectedRecordException {
		connection.commit();
	}

	/**
	 * Prepare a JDBC Insert statement.
	 * @param data
	 * @param insertStatement
	 * @return
	 * @throws SQLException
	 */
	protected int prepareInsertStatement(Map data, PreparedStatement insertStatement) throws SQLException {
		// Binds fields in configured order to 1-based JDBC parameters. A key absent from data
		// binds null. Always returns 1.
		assert data != null;

		if (log.isDebugEnabled()) {
			log.debug("Preparing insert statement");
		}

		int rowCount = 1;
		List<Field> fields = configuration.getFields();
		int fieldCount = fields.size();

		for (int i = 0; i < fieldCount; i++) {
			JdbcField jdbcField = (JdbcField) fields.get(i);
			Object value = data.get(jdbcField.getName());
			setParameter(insertStatement, jdbcField, i + 1, value);
		}

		return rowCount;
	}

	/**
	 * Prepare and execute a JDBC Insert statement.
	 * @param data
	 * @param insertStatement
	 * @return
	 * @throws SQLException
	 */
	protected int executeInsert(Map data, PreparedStatement insertStatement) throws SQLException {
		assert data != null;

		prepareInsertStatement(data, insertStatement);

		if (log.isTraceEnabled()) {
			log.trace("Executing insert");
		}
		insertStatement.execute();
		// Reports 1 whatever the driver's execute result.
		return 1;
	}

	/**
	 * Prepare a JDBC Update statement.
	 * @param data
	 * @param updateStatement
	 * @return
	 * @throws SQLException
	 */
	protected int prepareUpdateStatement(Map data, PreparedStatement updateStatement) throws SQLException {
		// Binds non-key fields first, then key fields, each in configured order. For fields
		// id(key), name, city: name goes to 1, city to 2, id to 3. An empty or null field list
		// binds nothing.
		assert data != null;

		if (log.isTraceEnabled()) {
			log.trace("Preparing update statement");
		}

		int rowCount = 1;

		List<Field> fields = configuration.getFields();
		if (null != fields && fields.size() > 0) {

			int columnCount = configuration.getFields().size();

			int current = rowCount;

			for (int i = 0; i < columnCount; i++) {
				JdbcField jdbcField = (JdbcField) fields.get(i);
				if (!jdbcField.isPrimaryKey()) {
					Object value = data.get(jdbcField.getName());
					setParameter(updateStatement, jdbcField, current++, value);
				}
			}
			for (int i = 0; i < columnCount; i++) {
				JdbcField jdbcField = (JdbcField) fields.get(i);
				if (jdbcField.isPrimaryKey()) {
					Object value = data.get(jdbcField.getName());
					setParameter(updateStatement, jdbcField, current++, value);
				}
			}
		}
		return rowCount;
	}

	/**
	 *  Prepare and execute a JDBC Update statement.
	 * @param data
	 * @param updateStatement
	 * @return
	 * @throws SQLException
	 */
	protected int executeUpdate(Map data, PreparedStatement updateStatement) throws SQLException {
		assert data != null;

		if (log.isTraceEnabled()) {
			log.trace("Executing update");
		}

		prepareUpdateStatement(data, updateStatement);

		// Unlike executeInsert, returns the driver's real update count.
		return updateStatement.executeUpdate();
	}

	/**
	 * Set the value of a dynamic JDBC parameter in a JDBC prepared statement.
	 * @param statement
	 * @param jdbcField
	 * @param index
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameter(PreparedStatement statement, JdbcField jdbcField, int index, Object value)
							throws SQLException {
		assert statement != null;
		assert jdbcField != null;
		
		// Null values skip conversion. Fields listed in convertFields are converted from their
		// string form to the class mapped for their type name before binding.
		if(value != null) {
			if(convertFields.containsKey(jdbcField.getJdbcName())) {
				value = ConvertUtils.convert(value.toString(),TypeToClassMap.getClass(convertFields.get(jdbcField.getJdbcName())));
			}
		}
		JdbcFieldSetter.setField(statement, index, value, jdbcField.getWidth());
	}

	/**
	 * Truncate the table once before the first row is written, only once across instances sharing the context.
	 * @throws IOException
	 */
	private void checkForTruncateTable() throws IOException {
		// Runs only while count is 0. With a shared context, the lock and the TRUNCATED key make
		// one writer truncate for all instances; without one, each writer truncates.
		if (count == 0) {
			if (configuration.isTruncateTable()) {
				boolean truncated = false;
				if (null == multiInstanceContext) {
					truncateTable(configuration, options);
					truncated = true;
				} else {
					synchronized (multiInstanceContext) {													
						if (null == multiInstanceContext.get(TRUNCATED)) {
							truncateTable(configuration, options);
							multiInstanceContext.put(TRUNCATED, true);
							truncated = true;							

						} 
					}
				}	
				if (truncated && log.isDebugEnabled()) {
					log.debug("Truncated data table");
				}	

			}
		} 
	}

	/**
	 * @param configuration
	 * @param options
	 * @throws IOException
	 */
	@Audit(module = "Data Integration", level = AuditLogger.Level.INFO,
	event = "", exceptionConvertsToError = true,
	objectId="#configuration.databaseEntity",objectType = "Table", tags = { "Configuration",
	"Table",}, 
	message = "Truncate table")
	private void truncateTable(JdbcDataSourceWriterConfiguration configuration, Map<String,String> options)
			throws IOException {
		try {
			PreparedStatement tableStatement = JdbcStatementBuilder.buildTruncateTableStatement(configuration, options, connection);
			tableStatement.execute();
			tableStatement.close();
			// Committed at once, so the truncation survives a later rollback of the first batch.
			connection.commit();
		} catch (SQLException e) {
			throw new IOException(e.getMessage());
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	private void setSchema(String schemaName) throws SQLException {
        PreparedStatement ps = null;

        try {
            // embedded double quotes are doubled so the name stays one quoted identifier
            ps = connection.prepareStatement("set schema \"" + schemaName.replace("\"", "\"\"") + "\"");
            ps.executeUpdate();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

	/**
	 * Execute a JDBC statement.
	 * 
	 * @param createStatement PreparedStatement
	 * @throws SQLException
	 */
	protected int executeCreate(PreparedStatement createStatement) throws SQLException
	{
		if (log.isTraceEnabled()) {
			log.trace("Executing create");
		};
        boolean ret = createStatement.execute();
        
        // execute() is true only when the first result is a result set, so DDL normally returns 0
        // here.
        return (ret)?1:0;
    }

	/**
	 * Keeps only the configured fields; a field missing from data maps to null.
	 */
	protected Map getSelectedFieldsData(Map data) {
		List<Field> fields = configuration.getFields();

		Map map = new HashMap();
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			map.put(field.getName(), data.get(field.getName()));
		}
		return map;
	}
	
	public boolean isContinueOnError() {
		return continueOnError;
	}

	public void setContinueOnError(boolean continueOnError) {
		this.continueOnError = continueOnError;
	}
	
}
