/*
 * Turns a cloud URL into a URLConnection by asking the injected FileServer for a StreamConnection
 * and wrapping it in a CloudURLConnection. setFileServer must be called before any URL is opened,
 * because openConnection uses the field without a null check.
 */
package com.pb.spectrum.edi.connectors.cloud.fileserver.protocol;

import com.pb.spectrum.api.fileserver.FileServer;
import com.pb.spectrum.api.fileserver.StreamConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A protocol stream handler for processing cloud URLs.
 */
public abstract class AbstractCloudURLStreamHandler extends URLStreamHandler {

  private static Log log = LogFactory.getLog(AbstractCloudURLStreamHandler.class);
  
  private FileServer fileServer;
  
  public void setFileServer(FileServer fileServer) {
    this.fileServer = fileServer;
  }

  @Override
  protected URLConnection openConnection(URL url) throws IOException {
    if ( log.isDebugEnabled() ) {
      log.debug("URL: " + url);
    }
    StreamConnection streamConnection = fileServer.getStreamConnection(url);
    String queryString = url.getQuery();
    // This is a plain substring test on the whole query, so "x=1&append=true" and "noappend=true"
    // both give true, while a missing query or "append=TRUE" gives false.
    boolean append = (queryString != null && queryString.contains("append=true"));
    URLConnection connection = new CloudURLConnection(streamConnection, append);
    connection.connect();
    return connection;
  }
}
