/*
 * Checked exception thrown by the transpose type checks, for instance on a null type name; each
 * constructor passes its arguments straight to Exception.
 */
package com.pb.spectrum.edi.ws.transpose.impl;

public class TypeCompatibilityException extends Exception{

    public TypeCompatibilityException(){
        super();
    }
    /**
     * Lets callers turn off suppressed exceptions and stack trace capture.
     */
    public TypeCompatibilityException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public TypeCompatibilityException(String message, Throwable cause) {
        super(message, cause);
    }

    public TypeCompatibilityException(String message) {

        super(message);
    }

    public TypeCompatibilityException(Throwable cause) {
        super(cause);
    }
}
