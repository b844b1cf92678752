package com.pb.spectrum.edi.connectors.cloud.fileserver;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a cloud file and disconnects its client when closed.
 */
public class CloudInputStream extends FilterInputStream {

    private final CloudClient cloudClient;

    public CloudInputStream(CloudClient cloudClient, InputStream inputStream) {
        super(inputStream);
        this.cloudClient = cloudClient;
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
