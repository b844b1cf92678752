/*
 * Chooses the JdbcFieldAdapter that will bind a given value into a statement.
 */
package com.pb.spectrum.edi.jdbc.runtime;

public interface JdbcFieldFactory {
    JdbcFieldAdapter getFieldSetter(Object value);
}
