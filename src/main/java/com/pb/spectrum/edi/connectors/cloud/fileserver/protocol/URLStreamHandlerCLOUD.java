package com.pb.spectrum.edi.connectors.cloud.fileserver.protocol;

import com.pb.spectrum.api.protocolhandler.StreamProtocolHandler;

/**
 * Obtains the URLConnection when a cloud URI is used.
 */
@StreamProtocolHandler(protocol = URLStreamHandlerCLOUD.PROTOCOL)
public class URLStreamHandlerCLOUD extends AbstractCloudURLStreamHandler {
  /**
   * This must equal CloudFileServer.CLOUD_PROTOCOL, or the file server will not accept these URLs.
   */
  public final static String PROTOCOL = "cloud";
}
