/*
 * Checked exception that carries an ErrorCode for JDBC data source configuration failures. The
 * ErrorCode-only constructor passes no message, so getMessage returns null for exceptions built
 * that way.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.edi.common.ErrorCode;

public class JdbcDataSourceConfigurationException extends Exception {
    private ErrorCode errorCode;

    @SuppressWarnings("unused")
    public JdbcDataSourceConfigurationException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @SuppressWarnings("unused")
    public JdbcDataSourceConfigurationException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @SuppressWarnings("unused")
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
