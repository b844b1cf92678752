/*
 * Writes records as batched INSERTs. When table dropping is configured, the constructor first
 * drops and recreates the target table through a JdbcCreateDataSourceWriter that shares this
 * connection and instance context. It then builds the insert statement, and the two overrides bind
 * row values by field position for batch and single-row execution.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.PreparedStatementWithParam;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcBatchInsertDataSourceWriter extends AbstractJdbcBatchDataSourceWriter {
	
	public JdbcBatchInsertDataSourceWriter(JdbcDataSourceWriterConfiguration configuration,
			Connection connection,Map<String,String> options,Map multiInstanceContext,DataSource dataSource,
			DataMapFactory dataMapFactory) throws
			MalformedURLException, SQLException, DataSourceException, JdbcMetadataException {

		super(configuration,connection,options,multiInstanceContext,dataMapFactory);

		// The helper writer is new, so its count is zero and its drop-and-create runs here. With a
		// shared context map, only the first instance to reach the lock keys drops and creates the
		// table; the others skip both steps.
		if (configuration.isDropTable()) {
			try {
				JdbcCreateDataSourceWriter createWriter = new JdbcCreateDataSourceWriter(configuration,connection,options,
						multiInstanceContext,dataSource);
				createWriter.init();
				createWriter.execute(null);
			} catch (IOException | JdbcReaderWriterException | JdbcMetadataException e) {
				throw new DataSourceException(e);
			}

		}

		// Built after any recreate, so the insert is prepared against the table as it now exists.
		statement = JdbcStatementBuilder.buildInsertStatement(configuration,options,connection);
	}

	/* (non-Javadoc)
	 * @see com.pb.spectrum.edi.jdbc.runtime.AbstractJdbcBatchDataSourceWriter#prepareStatement(java.util.Map, java.sql.PreparedStatement)
	 */
	@Override
	protected void prepareStatement(Map data, PreparedStatement statement) throws SQLException {
		// Binds configured field i to parameter i + 1, so fields [ID, NAME] fill parameters 1 and
		// 2.
		prepareInsertStatement(data, statement);		
	}

	/* (non-Javadoc)
	 * @see com.pb.spectrum.edi.jdbc.runtime.AbstractJdbcBatchDataSourceWriter#executeSingleStatement(java.util.Map, com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.PreparedStatementWithParam)
	 */
	@Override
	public int executeSingleStatement(Map data , PreparedStatementWithParam statement) throws SQLException {
		return executeInsert(data, statement.getPrepareStatement());
	}

}
