package com.pb.spectrum.edi.jdbc.sqlcommand;

import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.sql.Connection;

/**
 * Runs the post-SQL statement of the SQL Command stage, last, on the connection the stage's writers share: unless
 * it is committed on its own (autocommit post-SQL), it commits the general SQL statements with it.
 */
public class SQLCommandPostWriter extends SQLCommandPreWriter {

	public SQLCommandPostWriter(SQLCommandConfiguration configuration, Connection connection) {
		super(configuration, connection);
	}

	@Override
	protected String getStatement(SQLCommandConfiguration configuration) {
		return configuration.getPostSQLStatement();
	}
}
