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
 * Runs the post-SQL statement of the SQL Command stage, last, on the connection the stage's writers share: unless
 * it is committed on its own (autocommit post-SQL), it commits the general SQL statements with it.
 */
public class SQLCommandPostWriter implements DataSourceWriter {

	private SQLCommandConfiguration configuration;
	private Connection connection;

	public SQLCommandPostWriter(SQLCommandConfiguration configuration, Connection connection) {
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
	 * Runs the post-SQL statement; the record is not used. A failure rolls the transaction back.
	 */
	@Override
	public void write(DataMap dataMap) throws DataSourceException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.execute(configuration.getPostSQLStatement());
		} catch (SQLException e) {
			DbUtils.rollbackQuietly(connection);
			throw new DataSourceException(e);
		} finally {
			DbUtils.closeQuietly(statement);
		}
	}

	/**
	 * Commits and closes the connection.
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
