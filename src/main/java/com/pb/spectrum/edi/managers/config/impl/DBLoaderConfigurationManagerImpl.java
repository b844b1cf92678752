/*
 * Encodes database loader passwords by passing the raw value to the shared EncoderDecoder utility
 * and returning its result unchanged.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.pb.spectrum.edi.common.EncoderDecoder;
import com.pb.spectrum.edi.managers.config.DBLoaderConfigurationManager;

/**
 * Encodes passwords for the database loader configuration.
 */
public class DBLoaderConfigurationManagerImpl implements DBLoaderConfigurationManager {

    @Override
    public String encode(String rawPass) {
        return EncoderDecoder.encode(rawPass);
    }
}
