package com.pb.spectrum.edi.jdbc.sqlcommand;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.jdbc.runtime.JdbcFieldSetter;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.JDBCDataSourceExceptionUtil;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.RejectedRecordCountException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Runs the SQL statement of the SQL Command stage for each record, with the record's fields bound to its
 * ${Field} parameters, on the connection the stage's writers share.
 * <p>
 * The records go to the database one at a time or, with batch transaction, in JDBC batches of the batch size;
 * they are committed after each batch size of records, or once at the end of the run. A record whose statement
 * fails is undone alone and rejected: a RejectedRecordException per record (chained when a batch rejects more
 * than one), a RejectedRecordCountException (and the end of the run, rolled back) when more records are
 * rejected than the error count allows.
 */
public class SQLCommandGeneralWriter implements DataSourceWriter {

	private static final Pattern PARAMETER_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

	private SQLCommandConfiguration configuration;
	private Connection connection;
	private DataMapFactory dataMapFactory;
	private PreparedStatement statement;
	private List<String> parameterFields = new ArrayList<String>();
	private List<DataMap> batch = new ArrayList<DataMap>();
	private int batchSize;
	private int uncommitted;
	private int rejected;
	private boolean terminated;

	public SQLCommandGeneralWriter(SQLCommandConfiguration configuration, Connection connection,
			DataMapFactory dataMapFactory) {
		this.configuration = configuration;
		this.connection = connection;
		this.dataMapFactory = dataMapFactory;
	}

	@Override
	public void init() throws DataSourceException {
		batchSize = Math.max(1, configuration.getBatchSize());
		Matcher matcher = PARAMETER_PATTERN.matcher(configuration.getSqlStatement());
		StringBuffer sql = new StringBuffer();
		while (matcher.find()) {
			parameterFields.add(matcher.group(1));
			matcher.appendReplacement(sql, "?");
		}
		matcher.appendTail(sql);
		try {
			connection.setAutoCommit(false);
			statement = connection.prepareStatement(sql.toString());
		} catch (SQLException e) {
			throw new DataSourceException(e);
		}
	}

	@Override
	public void write(DataMap dataMap) throws DataSourceException {
		batch.add(dataMapFactory.create(dataMap));
		if (!configuration.isBatchTransaction() || batch.size() >= batchSize) {
			flush();
		}
	}

	/**
	 * Runs the records of the batch and commits at the end of a batch size of records.
	 */
	private void flush() throws DataSourceException {
		List<DataMap> records = new ArrayList<DataMap>(batch);
		batch.clear();
		RejectedRecordException first = null;
		RejectedRecordException last = null;
		try {
			if (records.size() == 1 || !executeBatch(records)) {
				for (DataMap record : records) {
					RejectedRecordException rejection = execute(record);
					if (rejection != null) {
						if (first == null) {
							first = rejection;
						} else {
							last.setNextException(rejection);
						}
						last = rejection;
						if (terminated) {
							break;
						}
					}
				}
			}
			uncommitted += records.size();
			if (!terminated && uncommitted >= batchSize
					&& configuration.getTransactionProcessing() == SQLCommandConfiguration.TRANSACTION_BATCH) {
				connection.commit();
				uncommitted = 0;
			}
		} catch (SQLException e) {
			throw new DataSourceException(e);
		}
		if (first != null) {
			throw first;
		}
	}

	/**
	 * Runs the records as one JDBC batch; if it fails, undoes it and returns false.
	 */
	private boolean executeBatch(List<DataMap> records) throws SQLException {
		Savepoint savepoint = connection.setSavepoint();
		try {
			for (DataMap record : records) {
				bind(record);
				statement.addBatch();
			}
			statement.executeBatch();
		} catch (SQLException e) {
			statement.clearBatch();
			connection.rollback(savepoint);
			return false;
		}
		connection.releaseSavepoint(savepoint);
		return true;
	}

	/**
	 * Runs the statement for one record; if it fails, undoes it and returns the record's rejection.
	 */
	private RejectedRecordException execute(DataMap record) throws SQLException {
		Savepoint savepoint = connection.setSavepoint();
		try {
			bind(record);
			statement.execute();
		} catch (SQLException e) {
			connection.rollback(savepoint);
			rejected++;
			if (configuration.isIgnoreError() || rejected <= configuration.getErrorCount()) {
				return JDBCDataSourceExceptionUtil.createRejectedRecordException(e, record);
			}
			terminated = true;
			RejectedRecordCountException countException = new RejectedRecordCountException(
					"Rejected records exceed the error count " + configuration.getErrorCount() + ";" + e.getMessage());
			countException.setExceptionData(record);
			countException.initCause(e);
			return countException;
		}
		connection.releaseSavepoint(savepoint);
		return null;
	}

	private void bind(DataMap record) throws SQLException {
		for (int i = 0; i < parameterFields.size(); i++) {
			JdbcFieldSetter.setField(statement, i + 1, record.get(parameterFields.get(i)));
		}
	}

	/**
	 * Runs the last batch and commits, unless the run was stopped (then it rolls back) or the post-SQL statement
	 * follows in the same transaction (then it leaves the connection to it).
	 */
	@Override
	public void close() throws DataSourceException {
		RejectedRecordException rejections = null;
		boolean postSQL = StringUtils.isNotBlank(configuration.getPostSQLStatement());
		try {
			if (!batch.isEmpty() && !terminated) {
				try {
					flush();
				} catch (RejectedRecordException e) {
					rejections = e;
				}
			}
			if (terminated) {
				connection.rollback();
			} else if (!postSQL || configuration.isAutoCommitPostSQL()) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new DataSourceException(e);
		} finally {
			DbUtils.closeQuietly(statement);
			if (terminated || !postSQL) {
				DbUtils.closeQuietly(connection);
			}
		}
		if (rejections != null) {
			throw rejections;
		}
	}
}
