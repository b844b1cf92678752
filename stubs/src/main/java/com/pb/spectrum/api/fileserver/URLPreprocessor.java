// Stand-in for the host's resolver of the file URLs a client names into URLs the server can open.
package com.pb.spectrum.api.fileserver;

import java.io.IOException;
import java.net.URL;

public interface URLPreprocessor
{
    URL preprocessUrl(URL url) throws IOException;
}
