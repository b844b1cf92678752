package com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon;

import com.pb.spectrum.edi.connectors.cloud.fileserver.CloudClient;
import com.pb.spectrum.edi.connectors.cloud.fileserver.CloudClientFactory;
import com.pb.spectrum.edi.connectors.cloud.fileserver.CloudFile;
import com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config.AmazonS3Configuration;
import com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config.AmazonS3ConfigurationManagerImpl;
import com.pb.spectrum.edi.connectors.cloud.utils.CloudCompression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.client.config.SdkAdvancedClientOption;
import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.http.apache.ProxyConfiguration;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;
import software.amazon.awssdk.services.s3.model.CommonPrefix;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.S3Object;

/**
 * A CloudClient for an Amazon S3 bucket, given by a URL of the form
 * cloud://BUCKET/PATH?type=AmazonS3&amp;accessKey=..&amp;secretKey=..[&amp;region=..][&amp;endpoint=HOST:PORT][&amp;compression=gzip|zip].
 * Without an endpoint the client talks to the region's AWS endpoint. The client settings (protocol,
 * connections, timeouts, retries, proxy, user agent) are those of AmazonS3ConfigurationManagerImpl.
 */
public class AmazonS3CloudClient implements CloudClient {

    private S3Client s3;
    private String bucket;
    private CloudCompression compressionType;

    @Override
    public void connect(URL url) throws IOException {
        Map<String, String> parameters = CloudClientFactory.parseQueryString(url.getQuery());
        AmazonS3Configuration configuration = AmazonS3ConfigurationManagerImpl.globalConfiguration;
        String scheme = configuration.getProtocol().toLowerCase();
        bucket = url.getHost();
        String compression = parameters.get("compression");
        compressionType = compression == null ? null : CloudCompression.valueOf(compression.toLowerCase());

        ApacheHttpClient.Builder httpClient = ApacheHttpClient.builder()
                .maxConnections(configuration.getMaxConnections())
                .socketTimeout(Duration.ofMillis(configuration.getSocketTimeout()))
                .connectionTimeout(Duration.ofMillis(configuration.getConnectionTimeout()))
                .useIdleConnectionReaper(configuration.isUseReaper())
                .tcpKeepAlive(configuration.isTcpKeepAlive());
        if (configuration.getConnectionTTL() > 0) {
            httpClient.connectionTimeToLive(Duration.ofMillis(configuration.getConnectionTTL()));
        }
        if (configuration.getProxyHost() != null) {
            httpClient.proxyConfiguration(ProxyConfiguration.builder()
                    .endpoint(URI.create("http://" + configuration.getProxyHost() + ":" + configuration.getProxyPort()))
                    .username(configuration.getProxyUsername())
                    .password(configuration.getProxyPassword())
                    .ntlmDomain(configuration.getProxyDomain())
                    .ntlmWorkstation(configuration.getProxyWorkstation())
                    .preemptiveBasicAuthenticationEnabled(configuration.isPreemptiveBasicProxyAuth())
                    .build());
        }

        // the metadata cache size, the socket buffer hints and the signer override have no counterpart in this SDK
        S3ClientBuilder builder = S3Client.builder()
                .httpClientBuilder(httpClient)
                .region(Region.of(parameters.containsKey("region") ? parameters.get("region") : "us-east-1"))
                .overrideConfiguration(c -> {
                    c.retryStrategy(r -> r.maxAttempts(configuration.getMaxErrorRetry() + 1));
                    if (configuration.getUserAgent() != null) {
                        c.putAdvancedOption(SdkAdvancedClientOption.USER_AGENT_SUFFIX, configuration.getUserAgent());
                    }
                });
        if (parameters.get("accessKey") != null) {
            builder.credentialsProvider(StaticCredentialsProvider.create(
                    AwsBasicCredentials.create(parameters.get("accessKey"), parameters.get("secretKey"))));
        }
        if (parameters.get("endpoint") != null) {
            builder.endpointOverride(URI.create(scheme + "://" + parameters.get("endpoint"))).forcePathStyle(true);
        }
        try {
            s3 = builder.build();
        } catch (SdkException e) {
            throw new IOException("Unable to create the Amazon S3 client: " + e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() throws IOException {
        if (s3 != null) {
            s3.close();
            s3 = null;
        }
    }

    /**
     * @return the object's contents, or null when the bucket has no such object
     */
    @Override
    public InputStream retrieveFileStream(String url) throws IOException {
        try {
            return s3.getObject(b -> b.bucket(bucket).key(toKey(url)));
        } catch (NoSuchKeyException e) {
            return null;
        } catch (SdkException e) {
            throw new IOException("Unable to read " + url + " from bucket " + bucket + ": " + e.getMessage(), e);
        }
    }

    /**
     * S3 stores whole objects only: the stream collects the contents (after the existing ones when
     * appending) in a temporary file, which closing it uploads.
     */
    @Override
    public OutputStream saveFileStream(String url, boolean append) throws IOException {
        final String key = toKey(url);
        final File spool = File.createTempFile("cloud", ".part");
        if (append) {
            try {
                InputStream existing = retrieveFileStream(url);
                if (existing != null) {
                    try {
                        Files.copy(existing, spool.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        existing.close();
                    }
                }
            } catch (IOException e) {
                Files.deleteIfExists(spool.toPath());
                throw e;
            }
        }
        return new FilterOutputStream(new FileOutputStream(spool, true)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                try {
                    super.close();
                    s3.putObject(b -> b.bucket(bucket).key(key), RequestBody.fromFile(spool));
                } catch (SdkException e) {
                    throw new IOException("Unable to write " + key + " to bucket " + bucket + ": " + e.getMessage(), e);
                } finally {
                    Files.deleteIfExists(spool.toPath());
                }
            }
        };
    }

    /**
     * Lists the folder's files and sub-folders (the objects whose keys are the folder's path + '/' + a name).
     */
    @Override
    public List<CloudFile> listFiles(String url) throws IOException {
        String prefix = toKey(url);
        if (!prefix.isEmpty() && !prefix.endsWith("/")) {
            prefix += "/";
        }
        ListObjectsV2Request request = ListObjectsV2Request.builder().bucket(bucket).prefix(prefix).delimiter("/").build();
        List<CloudFile> files = new ArrayList<CloudFile>();
        try {
            for (ListObjectsV2Response page : s3.listObjectsV2Paginator(request)) {
                for (CommonPrefix folder : page.commonPrefixes()) {
                    String name = folder.prefix().substring(prefix.length());
                    files.add(new CloudFile(name.substring(0, name.length() - 1), true, 0, 0));
                }
                for (S3Object object : page.contents()) {
                    if (!object.key().equals(prefix)) {
                        files.add(new CloudFile(object.key().substring(prefix.length()), false, object.size(),
                                object.lastModified().toEpochMilli()));
                    }
                }
            }
        } catch (SdkException e) {
            throw new IOException("Unable to list " + url + " in bucket " + bucket + ": " + e.getMessage(), e);
        }
        return files;
    }

    /**
     * The URL's parameters are not encrypted here: it is returned as it is.
     */
    @Override
    public URL decryptUrl(URL url) throws IOException {
        return url;
    }

    @Override
    public CloudCompression getCompressionType() {
        return compressionType;
    }

    /** The object key of a path: the path without its leading slashes. */
    private static String toKey(String path) {
        return path == null ? "" : path.replaceFirst("^/+", "");
    }
}
