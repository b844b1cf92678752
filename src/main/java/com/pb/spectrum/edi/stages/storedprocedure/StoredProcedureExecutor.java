/*
 * Opens the connection for a stored procedure and returns the statement after the schema manager
 * has executed it. A connection name in the runtime options overrides the configured one. The
 * schema manager bean is fetched from the application context on every call. On success, the
 * connection stays open and the caller closes it through the statement's connection.
 */
package com.pb.spectrum.edi.stages.storedprocedure;

import com.pb.spectrum.edi.common.ApplicationContextProvider;
import com.pb.spectrum.edi.common.DIStageRuntimeOptions;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureException;
import com.pb.spectrum.edi.managers.config.impl.StoredProcedureSchemaManager;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class StoredProcedureExecutor {

	/**
	 * Overwritten on each `getExecutedStatement` call.
	 */
	private StoredProcedureSchemaManager spSchemaManager = null;

	/**
	 * Get the runtime prepared statement for the procedure to execute
	 * 
	 * @param spConfiguration
	 * @param runTimeOptions
	 * @return CallableStatement prepared statement for the stored procedured
	 *         configured
	 * @throws StoredProcedureException
	 */
	CallableStatement getExecutedStatement(StoredProcedureConfiguration spConfiguration, Map<String, Serializable> runTimeOptions)
			throws StoredProcedureException {
		
		Connection connection = null;
		String connectionName=null;
		CallableStatement stmt = null;
		spSchemaManager = (StoredProcedureSchemaManager) ApplicationContextProvider.getApplicationContext()
				.getBean("SpSchemaManager");
		try {
			// For example, a runtime `ConnectionName` entry takes precedence over
			// `spConfiguration.getConnection()`; a null options map falls back to the configured
			// name.
			if (runTimeOptions != null && runTimeOptions.containsKey(DIStageRuntimeOptions.ConnectionName.getValue()))
				connectionName = (String) runTimeOptions.get(DIStageRuntimeOptions.ConnectionName.getValue());
			else
				connectionName = spConfiguration.getConnection();
			connection = spSchemaManager.getConnectionFromDataSource(connectionName);

			stmt = StoredProcedureSchemaManager.executeStoredProcedure(spConfiguration, connection, runTimeOptions);
		} catch (SQLException e) {
			// The connection is closed only on failure, and the error is rethrown as a
			// `StoredProcedureException`.
			DbUtils.closeQuietly(connection);
			throw new StoredProcedureException(e);
		}
		// The caller owns the returned statement and its connection.
		return stmt;
	}
}
