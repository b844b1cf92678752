package com.pb.spectrum.edi.jdbc.sqlcommand;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;

/**
 * Runs the pre-SQL statement of the SQL Command stage on the connection the stage's writers share. Unless the
 * stage closes it (autocommit pre-SQL), it stays in the transaction of the general SQL statements.
 */
public class SQLCommandPreWriter implements DataSourceWriter {

	private SQLCommandConfiguration configuration;
	private Connection connection;

	public SQLCommandPreWriter(SQLCommandConfiguration configuration, Connection connection) {
		this.configuration = configuration;
		this.connection = connection;
	}

	@Override
	public void init() throws DataSourceException {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DataSourceException(e);
		}
	}

	/**
	 * Runs the pre-SQL statement; the record is not used. A failure rolls the transaction back.
	 */
	@Override
	public void write(DataMap dataMap) throws DataSourceException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.execute(getStatement(configuration));
		} catch (SQLException e) {
			DbUtils.rollbackQuietly(connection);
			throw new DataSourceException(e);
		} finally {
			DbUtils.closeQuietly(statement);
		}
	}

	/**
	 * The statement this writer runs.
	 */
	protected String getStatement(SQLCommandConfiguration configuration) {
		return configuration.getPreSQLStatement();
	}

	/**
	 * Commits the statement and closes the connection.
	 */
	@Override
	public void close() throws DataSourceException {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new DataSourceException(e);
		} finally {
			DbUtils.closeQuietly(connection);
		}
	}
}
