package com.pb.spectrum.edi.connectors.cloud.utils;

/**
 * The compression of a cloud file, named by the URL parameter "compression".
 */
public enum CloudCompression {
    gzip,
    zip
}
