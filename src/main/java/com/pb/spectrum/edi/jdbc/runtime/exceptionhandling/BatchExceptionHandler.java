package com.pb.spectrum.edi.jdbc.runtime.exceptionhandling;

import com.pb.spectrum.edi.jdbc.runtime.JdbcReaderWriterException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles a failed batch when records in error go on: the batch is rolled back, and its rows are written
 * again one by one, each under its own savepoint, so that only the rows in error are rejected.
 */
public class BatchExceptionHandler {
	private static final Log log = LogFactory.getLog(BatchExceptionHandler.class);
	private BatchExceptionSupportProvider provider;
	private Connection connection;

	public BatchExceptionHandler(BatchExceptionSupportProvider provider, Connection connection) {
		this.provider = provider;
		this.connection = connection;
	}

	/**
	 * @param exception the exception of the batch
	 * @param rows the rows of the batch
	 * @param count the rows written before
	 * @param statement the statement of the batch
	 * @param savepoint the savepoint set before the batch, or null to roll back the transaction
	 * @return the rejections of the rows in error, chained, or null when none is
	 */
	public RejectedRecordException processBatchException(BatchUpdateException exception, Iterator rows, int count,
			PreparedStatementWithParam statement, Savepoint savepoint) throws SQLException, JdbcReaderWriterException {
		log.debug("Batch failed after " + count + " rows, writing its rows one by one: " + exception.getMessage());
		if (savepoint != null) {
			connection.rollback(savepoint);
		} else {
			connection.rollback();
		}
		statement.getPrepareStatement().clearBatch();
		RejectedRecordException first = null;
		RejectedRecordException last = null;
		while (rows.hasNext()) {
			Map row = (Map) rows.next();
			RejectedRecordException rejected;
			Savepoint rowSavepoint = connection.setSavepoint();
			try {
				rejected = provider.processUpdateCount(provider.executeSingleStatement(row, statement), row);
				connection.releaseSavepoint(rowSavepoint);
			} catch (SQLException e) {
				connection.rollback(rowSavepoint);
				rejected = JDBCDataSourceExceptionUtil.createRejectedRecordException(e, row);
			}
			if (rejected != null) {
				if (first == null) {
					first = rejected;
				} else {
					last.setNextException(rejected);
				}
				last = rejected;
			}
		}
		return first;
	}
}
