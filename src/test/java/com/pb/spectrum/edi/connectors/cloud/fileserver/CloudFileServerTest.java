package com.pb.spectrum.edi.connectors.cloud.fileserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.api.fileserver.DirectoryItem;
import com.pb.spectrum.api.fileserver.StreamConnection;
import com.pb.spectrum.edi.connectors.ConnectorServers;
import com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config.AmazonS3ConfigurationManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloudFileServerTest {

    /**
     * The folder lives for the whole class, is removed afterwards, and is the S3 server's bucket
     * directory.
     */
    @ClassRule
    public static final TemporaryFolder BUCKETS = new TemporaryFolder();

    private static ConnectorServers.S3Server s3;
    private static Runner runner;
    private static CloudFileServer fileServer;

    @BeforeClass
    public static void startServers() throws Exception {
        // The sub-directory is the bucket "edi" and must exist before the server starts.
        BUCKETS.newFolder("edi");
        s3 = ConnectorServers.startS3(BUCKETS.getRoot().toPath());
        runner = new Runner();
        fileServer = runner.getApplicationContext().getBean(CloudFileServer.class);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        s3.stop();
    }

    /** The local S3 server speaks plain HTTP. */
    @Before
    public void useHttp() throws Exception {
        // The settings bean is shared, and one test switches it to https, so plain HTTP is
        // restored before every test.
        runner.getApplicationContext().getBean(AmazonS3ConfigurationManager.class).setProtocol("http");
    }

    private static URL cloudUrl(String bucket, String path, String parameters) throws IOException {
        // The host is the bucket and the path the key; extra parameters are appended as given, so
        // they must start with &.
        return new URL("cloud://" + bucket + path + "?type=AmazonS3&accessKey=" + ConnectorServers.ACCESS_KEY
                + "&secretKey=" + ConnectorServers.SECRET_KEY + "&endpoint=127.0.0.1:" + s3.port + parameters);
    }

    private static void put(String key, String contents) throws IOException {
        // Writes straight into the bucket's directory, bypassing the connector.
        Path file = BUCKETS.getRoot().toPath().resolve("edi/" + key);
        Files.createDirectories(file.getParent());
        Files.write(file, contents.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    private static void write(StreamConnection connection, boolean append, String contents) throws IOException {
        try (OutputStream out = connection.getOutputStream(append)) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void listsAFolderOfTheBucketAndTestsTheConnection() throws Exception {
        put("list/a.csv", "1,2\n");
        put("list/b.txt", "x");
        put("list/sub/c.csv", "3,4\n");
        URL url = cloudUrl("edi", "/list", "");

        List<String> names = new ArrayList<String>();
        // The *.csv filter applies to files only: the sub-directory is still listed and b.txt is
        // not. The size 4 is the bytes of "1,2\n".
        for (DirectoryItem item : fileServer.findDirectoryItems(url, "/list", "*.csv")) {
            names.add(item.getName() + (item.isDirectory() ? "/" : ":" + item.getSize()));
        }
        assertEquals("[sub/, a.csv:4]", names.toString());
        // An empty path lists the bucket root, whose first item is named "/".
        assertEquals("/", fileServer.findDirectoryItems(url, "", "*.csv").get(0).getName());

        fileServer.testConnection(url);
        try {
            // A missing bucket must fail with this message rather than come back empty.
            fileServer.testConnection(cloudUrl("no-such-bucket", "/list", ""));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("An error occurred while connecting to Cloud"));
        }
    }

    @Test
    public void writesAndReadsBackPlainAndGzipObjectsBehindTheLicenceCheck() throws Exception {
        try {
            // Opening through URL goes through the licence check and fails; the stream connection
            // built below bypasses it.
            cloudUrl("edi", "/out/plain.csv", "").openConnection();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Not licensed for ADI"));
        }

        StreamConnection plain = new CloudFileServerStreamConnection(fileServer, cloudUrl("edi", "/out/plain.csv", ""));
        write(plain, false, "a,b\n");
        // Appending adds to the stored object, and writing without append replaces it.
        write(plain, true, "c,d\n");
        assertEquals("a,b\nc,d\n", new String(read(plain.getInputStream()), StandardCharsets.UTF_8));
        write(plain, false, "e,f\n");
        assertEquals("e,f\n", new String(read(plain.getInputStream()), StandardCharsets.UTF_8));

        StreamConnection gzip = new CloudFileServerStreamConnection(fileServer,
                cloudUrl("edi", "/out/data.csv.gz", "&compression=gzip"));
        write(gzip, false, "g,h\n");
        // Appending to a gzip object must still read back as the whole plain text.
        write(gzip, true, "i,j\n");
        assertEquals("g,h\ni,j\n", new String(read(gzip.getInputStream()), StandardCharsets.UTF_8));
        byte[] stored = Files.readAllBytes(BUCKETS.getRoot().toPath().resolve("edi/out/data.csv.gz"));
        // The stored object starts with the gzip header, so it is kept compressed while reads
        // return plain text.
        assertArrayEquals(new byte[] {0x1f, (byte) 0x8b}, new byte[] {stored[0], stored[1]});

        try {
            // A missing object gives FileNotFoundException, naming its path.
            new CloudFileServerStreamConnection(fileServer, cloudUrl("edi", "/out/none.csv", "")).getInputStream();
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to load file /out/none.csv", e.getMessage());
        }
    }

    @Test
    public void aProxyIsAskedInPlainHttpForAnHttpsServer() throws Exception {
        AmazonS3ConfigurationManager settings = runner.getApplicationContext().getBean(AmazonS3ConfigurationManager.class);
        // A local socket plays the proxy and takes a single connection.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            settings.setProtocol("https");
            settings.setProxyHost("127.0.0.1");
            settings.setProxyPort(proxy.getLocalPort());
            FutureTask<String> request = new FutureTask<String>(() -> {
                // Closing the proxy once the first bytes are read makes the client's request fail,
                // so testConnection throws.
                try (ServerSocket server = proxy; Socket socket = server.accept()) {
                    byte[] bytes = new byte[7];
                    // With https behind a proxy, the client must first send a CONNECT request in
                    // plain text; its first 7 bytes are that word.
                    new DataInputStream(socket.getInputStream()).readFully(bytes);
                    return new String(bytes, StandardCharsets.ISO_8859_1);
                }
            });
            new Thread(request).start();
            try {
                fileServer.testConnection(cloudUrl("edi", "/", ""));
                fail();
            } catch (IOException e) {
                // Waits up to 10 seconds for the proxy to receive the request.
                assertEquals("CONNECT", request.get(10, TimeUnit.SECONDS));
            }
        } finally {
            // Clears the proxy so later tests connect directly; the protocol is reset by useHttp.
            settings.setProxyHost(null);
        }
    }

    @Test
    public void readsQueryParametersWithAndWithoutValues() {
        // A key with no = and a key with an empty value are both present, mapped to null.
        Map<String, String> parameters = CloudClientFactory.parseQueryString("type=AmazonS3&append&region=");
        assertEquals("AmazonS3", parameters.get("type"));
        assertTrue(parameters.containsKey("append"));
        assertNull(parameters.get("append"));
        assertTrue(parameters.containsKey("region"));
        assertNull(parameters.get("region"));
    }
}
