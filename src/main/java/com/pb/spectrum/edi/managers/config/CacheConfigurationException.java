package com.pb.spectrum.edi.managers.config;

public class CacheConfigurationException extends Exception {

    public CacheConfigurationException(Throwable t) {
        super(t);
    }

}
