/*
 * Runs the SQL Server change-data-capture system procedures and functions over JDBC. Each method
 * resolves a DataSource by connection name through dataSourceFactory and opens its own connection
 * in try-with-resources, so the connection closes on success or failure. Any SQLException is
 * wrapped in CDCConfigurationException. loadChangedData is the exception: it hands back an open
 * connection that the caller must close. getDatabases goes through jdbcDataSourceManager instead,
 * so both collaborators have to be injected by their setters before use.
 */
package com.pb.spectrum.edi.components.cdc.dao.mssql;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQuery;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class MSSQLCDCDaoImpl implements  MSSQLCDCDao {




  /**
   * Builds a DataSource per call from a connection name; every call here passes null as the second
   * argument.
   */
  private DataSourceFactory dataSourceFactory = null;
  /**
   * Used only to browse databases in getDatabases.
   */
  private JdbcDataSourceManager jdbcDataSourceManager;

  private static final String DB_OPERATION = "CDC.DBOperation";
  private static final String ENABLE_CDC = "exec sys.sp_cdc_enable_db";
  private static final String DISABLE_CDC = "exec sys.sp_cdc_disable_db";

  /**
   * Parameters are the schema, the table and the capture instance to remove.
   */
  private static final String DEACTIVATE_CDC_FOR_TABLE = "exec sys.sp_cdc_disable_table @source_schema=? ,@source_name=? ,@capture_instance=?";
  /**
   * Parameters are the schema and the table; role_name is fixed at NULL, so no gating role is set
   * on the captured data.
   */
  private static final String ACTIVATE_CDC_FOR_TABLE = "exec sys.sp_cdc_enable_table @source_schema=? ,@source_name=? ,@role_name=NULL";

  /**
   * Parameter 1 is the VARBINARY result and parameter 2 the capture instance name.
   */
  private static final String GET_MIN_LSN_FOR_TABLE = "{? = CALL sys.fn_cdc_get_min_lsn(?)}";
  /**
   * Takes no input and returns the database-wide maximum LSN, so the table argument of getMaxLSN
   * only picks the connection.
   */
  private static final String GET_MAX_LSN_FOR_TABLE = "{? = CALL sys.fn_cdc_get_max_lsn()}";
  private static final String GET_CHANGED_DATA_FOR_TABLE =
      "select " +
          "CASE CT.__$operation " +
          "WHEN 1 THEN 'Delete' " +
          "WHEN 2 THEN 'Insert' " +
          "WHEN 3 THEN 'Pre - Update' " +
          "WHEN 4 THEN 'Post - Update' " +
          "END AS Operation,CT.* from cdc.fn_cdc_get_all_changes_%s(?,?,?) as CT";

  private static final String ROW_FILTER_OPTION = "all update old";

  /**
   * Parameter 1 is the returned LSN and parameter 2 the LSN to advance.
   */
  private static final String CDC_INCREMENT_LSN = "{? = CALL sys.fn_cdc_increment_lsn(?)}";

  /**
   * Looks the table up by name alone in sys.tables of the connected database.
   */
  private static final String IS_TABLE_CDC_ENABLED = "select is_tracked_by_cdc from sys.tables where name=?";

  /**
   * Returns one row per capture instance in the database; getCDCEnabledColumns reads schema, table
   * and captured column list from it.
   */
  private static final String CDC_ENABLED_COLUMNS = "{CALL sys.sp_cdc_help_change_data_capture}";

  public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  public void setJdbcDataSourceManager(JdbcDataSourceManager jdbcDataSourceManager) {
    this.jdbcDataSourceManager = jdbcDataSourceManager;
  }


  @Override
  public void activateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException {

    try {

      // Runs sp_cdc_enable_db in whatever database the named connection points to.
      DataSource dataSource = dataSourceFactory.createDataSource(
          databaseInfo.getConnectionName(), null);

      try (Connection connection = dataSource.getConnection();
           Statement statement = connection.createStatement();
           ) {

        statement.execute(ENABLE_CDC);

      }

    } catch (SQLException e) {
      // The SQLException becomes the cause of the configuration exception.
      throw new CDCConfigurationException(e);
    }

  }

  @Override
  public void activateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    try {

      DataSource dataSource = dataSourceFactory.createDataSource(
          tableInfo.getConnection(), null);

      try (Connection connection = dataSource.getConnection();
           PreparedStatement statement = connection.prepareStatement(ACTIVATE_CDC_FOR_TABLE)
      ) {

        statement.setString(1, tableInfo.getSchemaName());
        statement.setString(2, tableInfo.getTableName());
        statement.execute();


      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);
    }
  }

  @Override
  public void deActivateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException {
    try {

      DataSource dataSource = dataSourceFactory.createDataSource(
          databaseInfo.getConnectionName(), null);

      try (Connection connection = dataSource.getConnection();
           Statement statement = connection.createStatement();
      ) {

        statement.execute(DISABLE_CDC);

      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);
    }
  }

  @Override
  public void deActivateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    try {

      DataSource dataSource = dataSourceFactory.createDataSource(tableInfo.getConnection(), null);

      try (Connection connection = dataSource.getConnection();
           PreparedStatement statement = connection.prepareStatement(DEACTIVATE_CDC_FOR_TABLE)
      ) {

        statement.setString(1, tableInfo.getSchemaName());
        statement.setString(2, tableInfo.getTableName());
        // The capture instance must name an existing instance for this table; any database error
        // from the procedure surfaces as CDCConfigurationException.
        statement.setString(3, tableInfo.getCaptureInstance());
        statement.execute();


      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);

    }

  }


  @Override
  public Set<String> getDatabases(String connection) throws CDCConfigurationException {
    try {
      // Browses from path "/" with an empty third argument and returns the resulting set as it is.
      return jdbcDataSourceManager.browseForRead(connection, "/", "");
    } catch (JdbcDataSourceException e) {
      // Only the message text is carried into the new exception.
      throw new CDCConfigurationException(e.getMessage());
    }
  }


  @Override
  public byte[] getMinLSN(CDCTableInfo tableInfo)
      throws CDCConfigurationException {
    // Stays null only if the function returns SQL NULL, since getBytes maps NULL to null.
    byte[] minLSN = null;
    try {

      DataSource dataSource = dataSourceFactory.createDataSource(tableInfo.getConnection(), null);
      try (
          Connection connection = dataSource.getConnection();
          CallableStatement statement = connection.prepareCall(GET_MIN_LSN_FOR_TABLE)
      ) {

        // The input goes in parameter 2 because parameter 1 is the output slot of the {? = CALL
        // ...} escape.
        statement.setString(2, tableInfo.getCaptureInstance());
        // The output is registered before execute so that getBytes(1) can read the result.
        statement.registerOutParameter(1,
            java.sql.Types.VARBINARY);

        statement.execute();
        minLSN = statement.getBytes(1);

      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);
    }

    return minLSN;
  }


  @Override
  public byte[] getMaxLSN(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    byte[] maxLSN = null;

    try {

      DataSource dataSource = dataSourceFactory.createDataSource(tableInfo.getConnection(), null);

      try (Connection connection = dataSource.getConnection();
           CallableStatement statement = connection.prepareCall(GET_MAX_LSN_FOR_TABLE)
      ) {

        statement.registerOutParameter(1,
            java.sql.Types.VARBINARY);

        statement.execute();
        maxLSN = statement.getBytes(1);

      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);
    }

    return maxLSN;
  }

  @Override
  public byte[] incrementLSN(String connectionName, byte[] prevMaxLSn) throws CDCConfigurationException {

    byte[] nextLSN = null;
    try {

      // Takes a bare connection name, which prepareCDCQuery supplies from the table info.
      DataSource dataSource = dataSourceFactory.createDataSource(connectionName, null);

      try (Connection connection = dataSource.getConnection();
           CallableStatement statement = connection.prepareCall(CDC_INCREMENT_LSN)
      ) {

        // The result is the next LSN after the previous fetch's upper bound, and it becomes the
        // new lower bound.
        statement.setBytes(2, prevMaxLSn);
        statement.registerOutParameter(1,
            java.sql.Types.VARBINARY);

        statement.execute();
        nextLSN = statement.getBytes(1);

      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);


    }

    return nextLSN;
  }


  @Override
  public Connection loadChangedData(CDCQuery cdcQuery)
      throws CDCConfigurationException {


    // Stays null, and null is returned, when the query is not an MSSQLCDCQuery.
    Connection connection = null;


    if (MSSQLCDCQuery.class.isAssignableFrom(cdcQuery.getClass())) {

      MSSQLCDCQuery mssqlcdcQuery = (MSSQLCDCQuery) cdcQuery;

      // The connection comes from the query's database info rather than its table info, so
      // prepareCDCQuery must have set databaseInfo.
      String connectionName = mssqlcdcQuery.getDatabaseInfo().getConnectionName();

      try {

        DataSource dataSource = dataSourceFactory.createDataSource(connectionName, null);

        // Not opened in try-with-resources because it is returned open; the caller owns this
        // connection and must close it.
        connection = dataSource.getConnection();

      } catch (SQLException e) {
        throw new CDCConfigurationException(e);
      }


    }
    return connection;
  }

  @Override
  public boolean isTableCDCEnabled(String connectionName, String tableName)
      throws CDCConfigurationException {


    boolean isCDCEnable = false;

    try {
      DataSource dataSource = dataSourceFactory.createDataSource(connectionName, null);

      try (Connection connection = dataSource.getConnection();
           PreparedStatement statement = connection.prepareStatement(IS_TABLE_CDC_ENABLED)
      ) {

        statement.setString(1, tableName);

        try (ResultSet rs = statement.executeQuery()) {
          // No row gives false; otherwise the first row's is_tracked_by_cdc decides, and any
          // further rows for same-named tables in other schemas are not read.
          isCDCEnable = rs.next() && rs.getBoolean(1);
        }

      }

    } catch (SQLException e) {
      throw new CDCConfigurationException(e);
    }

    return isCDCEnable;
  }

  @Override
  public List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    // Returned unchanged, and empty, when no capture instance matches the table.
    List<String> columnsList = new ArrayList<>();

    try {

      DataSource dataSource = dataSourceFactory.createDataSource(tableInfo.getConnection(), null);

      try (Connection connection = dataSource.getConnection();
           PreparedStatement statement = connection.prepareStatement(CDC_ENABLED_COLUMNS)
      ) {
        try (ResultSet rs = statement.executeQuery()) {

          while (rs.next()) {
            // Columns 1, 2 and 15 of the procedure's result are read as schema name, table name
            // and captured column list.
            String schemaName = rs.getString(1);
            String tableName = rs.getString(2);
            String allColumns = rs.getString(15);

            // A compareTo result of 0 is an exact, case-sensitive match on both schema and table.
            if ((schemaName.compareTo(tableInfo.getSchemaName()) == 0) &&
                (tableName.compareTo(tableInfo.getTableName()) == 0)) {

              // strip the bracket quoting from the captured column list
              allColumns = allColumns.replace("[", "");
              allColumns = allColumns.replace("]", "");
              // Example: "[id], [name]" loses its brackets to become "id, name", splits into "id"
              // and " name", and is trimmed to id and name.
              String[] columns = allColumns.split(",");
              for (int i = 0; i < columns.length; i++) {
                columns[i] = columns[i].trim();
              }
              // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
              // or remove columns from a match.
              columnsList = Arrays.asList(columns);
              // Only the first matching capture instance is used; a table with two instances
              // reports the first one's columns.
              break;


            }

          }
        }
      }
    } catch (SQLException e) {
      throw new CDCConfigurationException(e);


    }
    return columnsList;
  }
}
