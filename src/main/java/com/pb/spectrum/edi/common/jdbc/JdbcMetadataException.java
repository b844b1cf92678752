package com.pb.spectrum.edi.common.jdbc;

/**
 * The JDBC metadata of a configuration (fields, entity, names) cannot give a statement.
 */
public class JdbcMetadataException extends Exception {

	public JdbcMetadataException(String message) {
		super(message);
	}

	public JdbcMetadataException(Throwable cause) {
		super(cause);
	}
}
