/*
 * Checked exception that writer execute methods may throw, offering the four standard constructors
 * for message and cause.
 */
package com.pb.spectrum.edi.jdbc.runtime;

public class JdbcReaderWriterException extends Exception {
    public JdbcReaderWriterException() {
    }

    public JdbcReaderWriterException(String message) {
        super(message);
    }

    public JdbcReaderWriterException(Throwable cause) {
        super(cause);
    }

    public JdbcReaderWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
