package com.pb.spectrum.edi.common.jdbc;

import com.g1.dcg.stage.DataSourceFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tests' database: the connection "pg" of src/test/resources/connections.properties, and their tables.
 */
public final class TestDatabase
{
    public static final String CONNECTION = "pg";

    private TestDatabase()
    {
    }

    /** A table name that no other run uses at the same time. */
    public static String tableName(String prefix)
    {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    public static Connection connect() throws SQLException
    {
        return new DataSourceFactory().createDataSource(CONNECTION, null).getConnection();
    }

    public static void execute(String... statements) throws SQLException
    {
        try (Connection connection = connect(); Statement statement = connection.createStatement())
        {
            for (String sql : statements)
            {
                statement.execute(sql);
            }
        }
    }

    /** The rows of a query, each its values joined by commas. */
    public static List<String> rows(String query) throws SQLException
    {
        List<String> rows = new ArrayList<>();
        try (Connection connection = connect(); Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery(query))
        {
            while (result.next())
            {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
                {
                    row.append(i > 1 ? "," : "").append(result.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
