package com.pb.spectrum.edi.fileserver.remote.sftp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.edi.connectors.ConnectorServers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SftpURLConnectionTest {

    @ClassRule
    public static final TemporaryFolder ROOT = new TemporaryFolder();

    private static SshServer sshd;

    @BeforeClass
    public static void startServer() throws Exception {
        new Runner();
        sshd = ConnectorServers.startSftp(ROOT.getRoot().toPath(), "edi", "p@ss");
    }

    @AfterClass
    public static void stopServer() throws IOException {
        sshd.stop();
    }

    private static URL sftpUrl(String user, String path) throws IOException {
        return new URL("sftp://" + user + "@127.0.0.1:" + sshd.getPort() + path);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void write(URL url, String contents) throws IOException {
        try (OutputStream out = url.openConnection().getOutputStream()) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits up to 5 s for the server's sessions to close; true when none is left. */
    private static boolean sessionsClosed() throws InterruptedException {
        for (int wait = 0; wait < 100 && !sshd.getActiveSessions().isEmpty(); wait++) {
            Thread.sleep(50);
        }
        return sshd.getActiveSessions().isEmpty();
    }

    @Test
    public void readsAFileAndWritesOneInOverwriteAndAppendMode() throws Exception {
        Path data = Files.createDirectories(ROOT.getRoot().toPath().resolve("data"));
        Files.write(data.resolve("in.csv"), "a,b\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("a,b\n", read(sftpUrl("edi:p%40ss", "/data/in.csv").openStream()));

        write(sftpUrl("edi:p%40ss", "/data/out.csv"), "c,d\n");
        write(sftpUrl("edi:p%40ss", "/data/out.csv"), "e,f\n");
        write(sftpUrl("edi:p%40ss", "/data/out.csv?append=true"), "g,h\n");
        assertEquals("e,f\ng,h\n", new String(Files.readAllBytes(data.resolve("out.csv")), StandardCharsets.UTF_8));
    }

    @Test
    public void connectingFirstOpensOneSessionForTheStream() throws Exception {
        Files.write(ROOT.getRoot().toPath().resolve("one.csv"), "x\n".getBytes(StandardCharsets.UTF_8));
        sessionsClosed(); // the sessions of the other tests are closing
        URLConnection connection = sftpUrl("edi:p%40ss", "/one.csv").openConnection();
        connection.connect();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(1, sshd.getActiveSessions().size());
            assertEquals("x\n", read(in));
        }
    }

    @Test
    public void reportsARefusedLoginAndAMissingFile() throws Exception {
        try {
            sftpUrl("edi:wrong", "/one.csv").openStream();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error creating connection for the SFTP url"));
        }
        try {
            sftpUrl("edi:p%40ss", "/none.csv").openStream();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to open input stream for the SFTP url"));
        }
        assertTrue("the failed read left its session open", sessionsClosed());
    }
}
