/*
 * Supplies URL connections for the sftp scheme: both openConnection overloads return a new
 * SftpURLConnection for the URL, and 22 is the port reported when a URL gives none.
 */
package com.pb.spectrum.edi.fileserver.remote.sftp.connection;

import com.pb.spectrum.api.protocolhandler.StreamProtocolHandler;

import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Sftp URL handler.
 */
@StreamProtocolHandler(protocol = "sftp")
public class Handler extends URLStreamHandler {
	//sftp protocol 
	static final String PROTOCOL = "sftp";

	/* (non-Javadoc)
	 * @see java.net.URLStreamHandler#openConnection(java.net.URL)
	 */
	@Override
	protected URLConnection openConnection(URL u) {
		return openConnection(u, null);
	}
	
	/* (non-Javadoc)
	 * @see java.net.URLStreamHandler#openConnection(java.net.URL, java.net.Proxy)
	 */
	@Override
	protected URLConnection openConnection(URL url, Proxy proxy) {
		// Each call builds a fresh connection object that is not yet connected; the proxy argument
		// is not read.
		return new SftpURLConnection(url);
	}
	
	/* (non-Javadoc)
	 * @see java.net.URLStreamHandler#getDefaultPort()
	 */
	@Override
	protected int getDefaultPort() {
		return 22;
	}
}
