// Stand-in for the host's file-server interface: a server that hands out stream connections to its files.
package com.pb.spectrum.api.fileserver;

import java.io.IOException;
import java.net.URL;

public interface FileServer
{
    StreamConnection getStreamConnection(URL url) throws IOException;
}
