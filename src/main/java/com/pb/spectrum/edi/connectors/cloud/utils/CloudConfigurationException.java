package com.pb.spectrum.edi.connectors.cloud.utils;

/**
 * A cloud client setting that cannot be read, changed or stored.
 */
public class CloudConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CloudConfigurationException(String message) {
        super(message);
    }

    public CloudConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
