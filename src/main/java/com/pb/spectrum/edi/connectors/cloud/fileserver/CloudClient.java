package com.pb.spectrum.edi.connectors.cloud.fileserver;

import com.pb.spectrum.edi.connectors.cloud.utils.CloudCompression;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * CloudFileServer obtains an instance from CloudClientFactory, passes it the result of decryptUrl
 * through connect, and calls disconnect when a listing finishes or fails. A null compression type
 * leaves the streams unwrapped; gzip and zip wrap them so that callers read and write uncompressed
 * data.
 */
public interface CloudClient {

    /**
     * connects the client to remote server
     *
     * @param url the url to connect to
     * @throws java.io.IOException
     */
    void connect(URL url) throws IOException;

    /**
     * disconnects the client from remote server
     *
     * @throws java.io.IOException
     */
    void disconnect() throws IOException;

    /**
     * retrieves the file as an stream
     *
     * @param url the path of the file
     * @return an InputStream
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    InputStream retrieveFileStream(String url) throws FileNotFoundException, IOException;

    /**
     * writes the file with the provided url as an stream.
     *
     * @param url the path of the file
     * @param append true to append to the existing contents
     * @return OutputStream
     * @throws java.io.IOException
     */
    OutputStream saveFileStream(String url, boolean append) throws IOException;

    /**
     * lists the files in the provided url (directory)
     *
     * @param url the path of the directory
     * @return List of CloudFile objects.
     * @throws java.io.IOException
     */
    List<CloudFile> listFiles(String url) throws IOException;

    /**
     * decrypts the url which might contain sensitive information into required format
     *
     * @param url the url with encrypted parameters
     * @return a valid url with decrypted parameters
     * @throws java.io.IOException
     */
    URL decryptUrl(URL url) throws IOException;

    /**
     * @return CloudCompression
     */
    CloudCompression getCompressionType();

}
