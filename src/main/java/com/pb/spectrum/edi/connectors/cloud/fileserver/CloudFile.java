package com.pb.spectrum.edi.connectors.cloud.fileserver;

/**
 * A file or directory listed by a CloudClient.
 */
public class CloudFile {

    private final String name;
    private final boolean directory;
    private final long length;
    private final long lastModified;

    /**
     * @param name the name of the file, without its directory
     * @param directory true for a directory
     * @param length the size in bytes
     * @param lastModified the time of the last change, in milliseconds since the epoch
     */
    public CloudFile(String name, boolean directory, long length, long lastModified) {
        this.name = name;
        this.directory = directory;
        this.length = length;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long length() {
        return length;
    }

    public long lastModified() {
        return lastModified;
    }
}
