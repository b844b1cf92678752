// Stand-in for the host's stored definition of a named file server: its URL.
package com.pb.spectrum.api.fileserver;

public class FileServerMetadata
{
    private final String url;

    public FileServerMetadata(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
}
