// Stand-in for Microsoft SQL Server's change data capture procedures and functions, as H2 functions (aliases)
// that the script standin/mssql-cdc.sql declares in the schema sys: a capture instance per enabled table
// (cdc.change_tables) and a log of sequence numbers (cdc.lsn_time_mapping) to which a trigger on each enabled
// table adds one LSN per changed row, as SQL Server's capture job does from the transaction log. An LSN is
// binary(10), here the log number in its last 8 bytes.
package com.g1.dcg.server.db;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

public final class SqlServerCdc
{
    private SqlServerCdc()
    {
    }

    /** sys.sp_cdc_enable_db */
    public static void enableDb(Connection connection) throws SQLException
    {
        update(connection, "UPDATE sys.databases SET is_cdc_enabled = TRUE");
    }

    /** sys.sp_cdc_disable_db: drops every capture instance. */
    public static void disableDb(Connection connection) throws SQLException
    {
        List<String[]> instances = new ArrayList<String[]>();
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT source_schema, source_table, capture_instance FROM cdc.change_tables"))
        {
            while (rs.next())
            {
                instances.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
            }
        }
        for (String[] instance : instances)
        {
            disableTable(connection, instance[0], instance[1], instance[2]);
        }
        update(connection, "UPDATE sys.databases SET is_cdc_enabled = FALSE");
    }

    /** sys.sp_cdc_enable_table: a capture instance named schema_table, capturing all the table's columns. */
    public static void enableTable(Connection connection, String schema, String table, String roleName) throws SQLException
    {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT is_cdc_enabled FROM sys.databases"))
        {
            if (!rs.next() || !rs.getBoolean(1))
            {
                throw new SQLException("Database is not enabled for Change Data Capture. Run sys.sp_cdc_enable_db first.");
            }
        }
        StringBuilder columns = new StringBuilder();
        try (PreparedStatement statement = connection.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION"))
        {
            statement.setString(1, schema);
            statement.setString(2, table);
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    columns.append(columns.length() == 0 ? "" : ", ").append('[').append(rs.getString(1)).append(']');
                }
            }
        }
        if (columns.length() == 0)
        {
            throw new SQLException("Source table '" + schema + "." + table + "' does not exist.");
        }
        String captureInstance = schema + "_" + table;
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO cdc.change_tables (capture_instance,"
                + " source_schema, source_table, start_lsn, captured_column_list, create_date) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)"))
        {
            statement.setString(1, captureInstance);
            statement.setString(2, schema);
            statement.setString(3, table);
            statement.setLong(4, nextLsn(connection));
            statement.setString(5, columns.toString());
            statement.executeUpdate();
        }
        update(connection, "CREATE TRIGGER " + trigger(schema, captureInstance) + " AFTER INSERT, UPDATE, DELETE ON \""
                + schema + "\".\"" + table + "\" FOR EACH ROW CALL '" + Capture.class.getName() + "'");
    }

    /** sys.sp_cdc_disable_table */
    public static void disableTable(Connection connection, String schema, String table, String captureInstance)
            throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM cdc.change_tables"
                + " WHERE source_schema = ? AND source_table = ? AND capture_instance = ?"))
        {
            statement.setString(1, schema);
            statement.setString(2, table);
            statement.setString(3, captureInstance);
            if (statement.executeUpdate() == 0)
            {
                throw new SQLException("The capture instance '" + captureInstance + "' does not exist for the source table '"
                        + schema + "." + table + "'.");
            }
        }
        update(connection, "DROP TRIGGER IF EXISTS " + trigger(schema, captureInstance));
    }

    /** sys.fn_cdc_get_min_lsn: the LSN at which the capture instance started; zero when there is none. */
    public static byte[] getMinLsn(Connection connection, String captureInstance) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT start_lsn FROM cdc.change_tables WHERE capture_instance = ?"))
        {
            statement.setString(1, captureInstance);
            try (ResultSet rs = statement.executeQuery())
            {
                return lsn(rs.next() ? rs.getLong(1) : 0);
            }
        }
    }

    /** sys.fn_cdc_get_max_lsn: the highest LSN of the log. */
    public static byte[] getMaxLsn(Connection connection) throws SQLException
    {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT MAX(start_lsn) FROM cdc.lsn_time_mapping"))
        {
            return lsn(rs.next() ? rs.getLong(1) : 0);
        }
    }

    /** sys.fn_cdc_increment_lsn: the next LSN after the given one. */
    public static byte[] incrementLsn(byte[] lsn)
    {
        return lsn(ByteBuffer.wrap(lsn, 2, 8).getLong() + 1);
    }

    /** sys.sp_cdc_help_change_data_capture: the capture instances, in SQL Server's 15 columns. */
    public static ResultSet helpChangeDataCapture(Connection connection) throws SQLException
    {
        return connection.createStatement().executeQuery("SELECT source_schema, source_table, capture_instance,"
                + " CAST(NULL AS INT) object_id, CAST(NULL AS INT) source_object_id, start_lsn, CAST(NULL AS BIGINT) end_lsn,"
                + " FALSE supports_net_changes, FALSE has_drop_pending, CAST(NULL AS VARCHAR) role_name,"
                + " CAST(NULL AS VARCHAR) index_name, CAST(NULL AS VARCHAR) filegroup_name, create_date,"
                + " CAST(NULL AS VARCHAR) index_column_list, captured_column_list FROM cdc.change_tables");
    }

    static byte[] lsn(long number)
    {
        return ByteBuffer.allocate(10).putLong(2, number).array();
    }

    private static long nextLsn(Connection connection) throws SQLException
    {
        long lsn;
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT NEXT VALUE FOR cdc.lsn_sequence"))
        {
            rs.next();
            lsn = rs.getLong(1);
        }
        update(connection, "INSERT INTO cdc.lsn_time_mapping (start_lsn, tran_end_time) VALUES (" + lsn + ", CURRENT_TIMESTAMP)");
        return lsn;
    }

    private static String trigger(String schema, String captureInstance)
    {
        return "\"" + schema + "\".\"cdc_capture_" + captureInstance + "\"";
    }

    private static void update(Connection connection, String sql) throws SQLException
    {
        try (Statement statement = connection.createStatement())
        {
            statement.execute(sql);
        }
    }

    /** Logs each change of an enabled table with a new LSN. */
    public static class Capture implements Trigger
    {
        @Override
        public void fire(Connection connection, Object[] oldRow, Object[] newRow) throws SQLException
        {
            nextLsn(connection);
        }
    }
}
