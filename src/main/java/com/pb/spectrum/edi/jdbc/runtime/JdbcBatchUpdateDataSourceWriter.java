/*
 * Writes records as batched UPDATEs keyed by primary-key fields and checks each record's
 * affected-row count. Exactly one row must change; otherwise the record fails or, when
 * continue-on-error is set, comes back as a rejected record.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.JDBCDataSourceExceptionUtil;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.PreparedStatementWithParam;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class JdbcBatchUpdateDataSourceWriter extends AbstractJdbcBatchDataSourceWriter {
	
	public JdbcBatchUpdateDataSourceWriter(JdbcDataSourceWriterConfiguration configuration,
			Connection connection,Map<String,String> options,Map multiInstanceContext,DataMapFactory dataMapFactory)
					throws MalformedURLException, SQLException, JdbcMetadataException, DataSourceException {
		
		super(configuration,connection,options,multiInstanceContext,dataMapFactory);
		// Set by this writer but not by the insert writer; it goes together with the
		// processUpdateCount override below.
		this.processUpdateCounts = true;		
		statement = JdbcStatementBuilder.buildUpdateStatement(configuration,options,connection);
		
	}
	
	/* (non-Javadoc)
	 * @see com.pb.spectrum.edi.jdbc.runtime.AbstractJdbcBatchDataSourceWriter#prepareStatement(java.util.Map, java.sql.PreparedStatement)
	 */
	@Override
	protected void prepareStatement(Map data, PreparedStatement statement) throws SQLException {
		// Non-key fields are bound first and key fields after them, with positions continuing.
		// Fields ID(key), NAME, CITY give NAME=1, CITY=2, ID=3, so the SET and WHERE placeholders
		// of the update must follow that order.
		prepareUpdateStatement(data, statement);
	}
	
	/* (non-Javadoc)
	 * @see com.pb.spectrum.edi.jdbc.runtime.AbstractJdbcBatchDataSourceWriter#executeSingleStatement(java.util.Map, com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.PreparedStatementWithParam)
	 */
	@Override
	public int executeSingleStatement(Map data , PreparedStatementWithParam statement) throws SQLException {
		return executeUpdate(data, statement.getPrepareStatement());
	}
	

	protected void processBatchUpdateStatus(int updateCount) throws JdbcReaderWriterException {
		// A negative count, such as the -2 that JDBC reports as SUCCESS_NO_INFO, passes; only 0 or
		// more than 1 fail.
		if(updateCount == 0) {
			throw new JdbcReaderWriterException("No rows were updated");	
		}else if(updateCount > 1) {
			throw new JdbcReaderWriterException("More than one row was updated");
		}
	}
	
	@Override
	public RejectedRecordException processUpdateCount(int updateCount ,Map data) throws JdbcReaderWriterException {

		// Stays null when the count is accepted. A failed check is rethrown unless
		// continue-on-error is set, in which case it is wrapped with the record data and returned.
		RejectedRecordException rejected = null;
		try {
			processBatchUpdateStatus(updateCount);			
		}catch(JdbcReaderWriterException exception) {
			if(!isContinueOnError()) {
				throw exception;
			}
			rejected = JDBCDataSourceExceptionUtil.createRejectedRecordException(exception, data);					
		}
	
		return rejected;
	}

}
