package com.pb.spectrum.edi.connectors.cloud.fileserver;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses what is written to a cloud file in the GZIP format.
 */
public class GzipOutputStream extends GZIPOutputStream {

    public GzipOutputStream(OutputStream outputStream, int bufferSize) throws IOException {
        super(outputStream, bufferSize);
    }
}
