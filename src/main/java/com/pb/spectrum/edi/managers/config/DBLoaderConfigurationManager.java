/*
 * Declares one method that maps a raw password string to an encoded string.
 */
package com.pb.spectrum.edi.managers.config;

public interface DBLoaderConfigurationManager {
    String encode(String rawPass);
}
