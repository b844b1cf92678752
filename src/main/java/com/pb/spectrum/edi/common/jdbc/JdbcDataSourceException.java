/*
 * Checked exception the JDBC browser throws for malformed item urls, wrapped SQL errors, failed
 * table lookups and the item limit.
 */
package com.pb.spectrum.edi.common.jdbc;

public class JdbcDataSourceException extends Exception {

	public JdbcDataSourceException() {
	}

	public JdbcDataSourceException(String message) {
		super(message);
	}

	public JdbcDataSourceException(Throwable cause) {
		super(cause);
	}

	public JdbcDataSourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
