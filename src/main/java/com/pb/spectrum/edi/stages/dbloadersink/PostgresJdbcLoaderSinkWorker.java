/*
 * Loads buffered rows into PostgreSQL with the COPY protocol over a JDBC connection. init must run
 * first to build the CopyManager from the unwrapped driver connection. Each writeBufferToTable
 * call then issues one COPY for the whole buffer and counts the call.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.iosdk.datasource.dbloadersink.JdbcLoaderConfiguration;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.postgresql.copy.CopyIn;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

public class PostgresJdbcLoaderSinkWorker extends JdbcLoaderSinkWorker {
	
	private CopyManager cm;
	private int count=0;
	
	@SuppressWarnings("rawtypes")
	public PostgresJdbcLoaderSinkWorker(JdbcLoaderConfiguration configuration, DataSourceFactory dataSourceFactory,
			Map multiInstanceContext) {
		super(configuration, dataSourceFactory, multiInstanceContext);

	}

	@Override
	public void init() throws DBLoaderWorkerException {
		try{
		Connection conn = getConnection();
		BaseConnection baseConn=conn.unwrap(BaseConnection.class);
		cm=new CopyManager(baseConn);
		}catch(SQLException e){
			throw new DBLoaderWorkerException(e);
		}
	}

	@Override
	public void writeBufferToTable() throws DBLoaderWorkerException {
		try {
			// The count of earlier COPY calls, 0 on the first call, is handed to the truncate
			// check.
			checkForTruncateTable(count);
			StringBuilder coloumnName = getColumnNames();
			// embedded double quotes are doubled so the quoted identifier stays intact
			String quotedTable = getQuotedTable();
			// Fields arrive separated by the 0x1F unit separator that Loader.getRowData uses for
			// non-Teradata rows, and an empty field loads as NULL.
			CopyIn cpIN=cm.copyIn("COPY \""+quotedTable+"\" "+ coloumnName.toString()+" FROM STDIN WITH (DELIMITER E'\\x1f', NULL '')");
			cpIN.writeToCopy(byteBuffer.array(), 0, byteBuffer.limit());
			cpIN.endCopy();
			count++;
		} catch (SQLException | IOException e) {
			throw new DBLoaderWorkerException(e);
		}
	
	}

}
