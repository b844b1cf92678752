/*
 * Contract for binding one value into a prepared statement parameter, with a width hint.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface JdbcFieldAdapter {

    public void adaptJdbcField(PreparedStatement jdbcStatement, int jdbcIndex, Object value, int width)
            throws SQLException;

}
