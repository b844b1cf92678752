// Stand-in for the host's URL helper.
package com.pb.spectrum.iosdk.datasource.util;

import java.net.MalformedURLException;
import java.net.URL;

public final class URLUtils
{
    private URLUtils()
    {
    }

    /** A URL from its parts; a port below 0 means none, a path is made absolute. */
    public static URL createURL(String protocol, String host, int port, String path) throws MalformedURLException
    {
        String file = path.replace('\\', '/');
        return new URL(protocol, host == null ? "" : host, port, file.startsWith("/") ? file : "/" + file);
    }
}
