/*
 * Static entry point that binds values into prepared statements by asking one shared
 * JdbcFieldFactoryImpl for an adapter.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.edi.jdbc.runtime.field.JdbcFieldFactoryImpl;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class JdbcFieldSetter {

    private static JdbcFieldFactory jdbcFieldFactory;

    static {
        jdbcFieldFactory = new JdbcFieldFactoryImpl();
    }

    /**
     * Passes a width of 0 when the caller has no width to supply.
     */
    public static void setField(PreparedStatement preparedStatement, int index, Object value)
            throws SQLException {
        setField(preparedStatement, index, value, 0);
    }

    public static void setField(PreparedStatement preparedStatement, int index, Object value,
            int width) throws SQLException {
        // The adapter is chosen afresh from the value on every call.
        JdbcFieldAdapter jdbcField =
                jdbcFieldFactory.getFieldSetter(value);
        jdbcField.adaptJdbcField(preparedStatement, index, value, width);
    }
}
