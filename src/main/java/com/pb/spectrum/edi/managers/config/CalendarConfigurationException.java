/*
 * Checked exception for calendar configuration failures that can carry an Integer error code
 * alongside the usual message and cause.
 */
package com.pb.spectrum.edi.managers.config;

public class CalendarConfigurationException extends Exception {

    /**
     * Stays 0 unless a constructor that takes an error code is used, so the no-argument, message,
     * cause and message-with-cause forms all report 0.
     */
    Integer errorCode = 0;

    public CalendarConfigurationException() {
    }

    public CalendarConfigurationException(String message) {
        super(message);
    }

    public CalendarConfigurationException(Integer errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CalendarConfigurationException(Throwable t) {
        super(t);
    }

    public CalendarConfigurationException(Integer errorCode, Throwable t) {
        super(t);
        this.errorCode = errorCode;
    }

    public CalendarConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public Integer getErrorCode() {
        return errorCode;
    }

}
