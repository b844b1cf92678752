// Stand-in for the host's connection to one file of a file server, read or written as a stream.
package com.pb.spectrum.api.fileserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public interface StreamConnection
{
    URL getUrl() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream(boolean append) throws IOException;
}
