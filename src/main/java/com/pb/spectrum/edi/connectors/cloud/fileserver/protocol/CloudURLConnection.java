/*
 * Adapts a StreamConnection to the URLConnection API, with the append mode fixed at construction.
 * Each stream request is passed straight to the StreamConnection with no caching.
 */
package com.pb.spectrum.edi.connectors.cloud.fileserver.protocol;

import com.pb.spectrum.api.fileserver.StreamConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A stream connection implementation
 */
public class CloudURLConnection extends URLConnection {

  private final StreamConnection streamConnection;
  private final boolean append;

  protected CloudURLConnection(StreamConnection streamConnection, boolean append) throws IOException {
    // An IOException from getUrl propagates out of the constructor.
    super(streamConnection.getUrl());
    this.streamConnection = streamConnection;
    this.append = append;
  }

  /**
   * Left empty, so nothing remote is reached until a stream is requested.
   */
  @Override
  public void connect() throws IOException {
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return streamConnection.getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return streamConnection.getOutputStream(append);
  }
}
