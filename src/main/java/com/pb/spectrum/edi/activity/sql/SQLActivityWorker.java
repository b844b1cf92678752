package com.pb.spectrum.edi.activity.sql;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the semicolon-separated SQL statements of an SQL activity on its configured connection.
 */
public class SQLActivityWorker {

    private DataSourceFactory dataSourceFactory = null;
    private Connection connection = null;
    private DataSource dataSource = null;
    private SQLActivityConfiguration configuration = null;
    static final Log log = LogFactory.getLog(SQLActivityWorker.class);

    public SQLActivityWorker(DataSourceFactory dataSourceFactory,
            SQLActivityConfiguration configuration) {
        this.dataSourceFactory = dataSourceFactory;
        this.configuration = configuration;
    }

    /**
     * Errors are rethrown only when terminate-on-error is set; otherwise they are logged and
     * dropped. The connection is closed in every case, and an exception from closing replaces any
     * earlier one.
     */
    protected void runActivity() throws DataSourceException {

        try {
            createConnection();
            executeStatements();
        } catch (DataSourceException sqlException) {
            if (configuration.getTerminateFlowOnError()) {
                throw sqlException;
            }
            // absorb the exception
            log.error("SQL Activity failed", sqlException);
        } finally {
            try {
                closeConnection();
            } catch (DataSourceException e) {
                throw e;
            }
        }
    }

    private void createConnection() throws DataSourceException {
        // A connection whose string form is "NULL" is treated as absent and replaced.
        if (connection == null || connection.toString().equals("NULL")) {
            try {
                // The data source is looked up by the configured connection name each time a
                // connection is made.
                dataSource = dataSourceFactory.createDataSource(
                    configuration.getConnectionName(), null);
                this.connection = dataSource.getConnection();
            } catch (SQLException e) {
                throw new DataSourceException(e);
            }
        }
    }

    private void executeStatements() throws DataSourceException {
        try {
            if (log.isTraceEnabled()) log.trace("writing presql/postsqls");

                String sqlStatement = configuration.getSqlStatement();
                // split at the semicolons outside quoted literals
                String[] sqlQueries = sqlStatement.split(";(?=(?:[^']*'[^']*')*[^']*$)");

                // Statements run in order on one connection. Blank pieces, such as the one after a
                // trailing semicolon, are skipped. The first failure stops the rest.
                for (String sql : sqlQueries) {
                    if (StringUtils.isNotBlank(sql)) {
                        executeQuery(sql);
                    }
                }

        } catch (SQLException e) {
            throw new DataSourceException(e);
        }
    }

    private void executeQuery(String sql) throws SQLException {
        // Each statement gets its own Statement, closed quietly even when execution throws.
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(sql);
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    private void closeConnection() throws DataSourceException {
        if (this.connection != null) {
            try {
                DbUtils.close(connection);
            } catch (SQLException e) {
                // A failed close leads to a rollback attempt, and closeQuietly in finally runs
                // once more.
                if (this.connection != null) {
                    try {
                        DbUtils.rollback(connection);
                    } catch (SQLException e1) {
                        throw new DataSourceException(e); // preserve the original exception
                    }
                }
                throw new DataSourceException(e);
            } finally {
                DbUtils.closeQuietly(this.connection);
            }
        }
    }

}
