package com.pb.spectrum.edi.jdbc.runtime.exceptionhandling;

import com.pb.spectrum.edi.jdbc.runtime.JdbcReaderWriterException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;

import java.sql.SQLException;
import java.util.Map;

/**
 * What a batch writer gives its {@link BatchExceptionHandler} to write the rows of a failed batch one by one.
 */
public interface BatchExceptionSupportProvider {

	/**
	 * Executes the statement for one record.
	 * @return the update count
	 */
	int executeSingleStatement(Map sourceRecord, PreparedStatementWithParam preparedStatementWithParam) throws SQLException;

	/**
	 * Checks the update count of a record's statement.
	 * @return the rejection of the record, or null when the count is right
	 */
	RejectedRecordException processUpdateCount(int updateCount, Map sourceRecord) throws JdbcReaderWriterException;
}
