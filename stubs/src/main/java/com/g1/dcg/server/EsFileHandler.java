// Stand-in for the host's file-server protocol "esfile": esfile://host/path names a file on this
// machine; ?append=true opens it for appending. Other query parameters (input=...) are ignored.
package com.g1.dcg.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class EsFileHandler extends URLStreamHandler
{
    @Override
    protected URLConnection openConnection(URL url)
    {
        return new URLConnection(url)
        {
            private final File file = new File(url.getPath());

            @Override
            public void connect()
            {
                connected = true;
            }

            @Override
            public InputStream getInputStream() throws java.io.IOException
            {
                return new FileInputStream(file);
            }

            @Override
            public OutputStream getOutputStream() throws java.io.IOException
            {
                String query = url.getQuery();
                boolean append = query != null && ("&" + query + "&").contains("&append=true&");
                return new FileOutputStream(file, append);
            }
        };
    }
}
