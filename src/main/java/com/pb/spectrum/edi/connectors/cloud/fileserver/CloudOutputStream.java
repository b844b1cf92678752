package com.pb.spectrum.edi.connectors.cloud.fileserver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a cloud file: closing it finishes the file, then disconnects its client.
 */
public class CloudOutputStream extends FilterOutputStream {

    private final CloudClient cloudClient;

    public CloudOutputStream(CloudClient cloudClient, OutputStream outputStream) {
        super(outputStream);
        this.cloudClient = cloudClient;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            cloudClient.disconnect();
        }
    }
}
