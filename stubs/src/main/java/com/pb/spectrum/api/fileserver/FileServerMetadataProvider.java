// Stand-in for the host's store of named file servers: the system property edi.fileserver.NAME holds the
// URL of the file server NAME (for example -Dedi.fileserver.s3=cloud://bucket?type=AmazonS3&...).
package com.pb.spectrum.api.fileserver;

public class FileServerMetadataProvider
{
    /** The named file server, or null when none has that name. */
    public FileServerMetadata getFileServerMetadata(String name)
    {
        String url = System.getProperty("edi.fileserver." + name);
        return url == null ? null : new FileServerMetadata(url);
    }
}
