package com.pb.spectrum.edi.connectors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The servers the connectors talk to in tests and runs, on 127.0.0.1 only: an S3 server (s3proxy, in its
 * own JVM from target/s3proxy.jar) whose buckets are the sub-directories of a directory, and an SFTP
 * server (Apache MINA SSHD) serving a directory.
 */
public final class ConnectorServers {

    /**
     * The credentials the S3 server is started with; cloudUrl sends the same ones, so the two must
     * match.
     */
    public static final String ACCESS_KEY = "edi-access";
    public static final String SECRET_KEY = "edi-secret";

    private ConnectorServers() {
    }

    /** A running S3 server. */
    public static final class S3Server {
        public final int port;
        private final Process process;

        S3Server(int port, Process process) {
            this.port = port;
            this.process = process;
        }

        public void stop() throws InterruptedException {
            // Waiting for exit releases the port and the log file before stop returns.
            process.destroy();
            process.waitFor();
        }
    }

    /**
     * Starts an S3 server on a free port that accepts ACCESS_KEY/SECRET_KEY and keeps its buckets in the
     * directory. It checks uploads signed the way the AWS SDK did before 2.30 (no checksum trailer): the SDK
     * of this JVM is set to do so.
     */
    public static S3Server startS3(Path buckets) throws Exception {
        // Set as a system property of this JVM before any S3 client is made, so that checksums are
        // added only where an operation requires them.
        System.setProperty("aws.requestChecksumCalculation", "when_required");
        int port;
        // Loopback only; the socket is closed at once so the child process can bind the port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("s3proxy.endpoint", "http://127.0.0.1:" + port);
        // Requests signed with either signature version are accepted.
        properties.setProperty("s3proxy.authorization", "aws-v2-or-v4");
        properties.setProperty("s3proxy.identity", ACCESS_KEY);
        properties.setProperty("s3proxy.credential", SECRET_KEY);
        // The filesystem provider treats each sub-directory of basedir as a bucket.
        properties.setProperty("jclouds.provider", "filesystem");
        properties.setProperty("jclouds.filesystem.basedir", buckets.toAbsolutePath().toString());
        File settings = File.createTempFile("s3proxy", ".properties");
        settings.deleteOnExit();
        try (OutputStream out = new FileOutputStream(settings)) {
            properties.store(out, null);
        }
        // The child runs on the same Java as this JVM. The target paths are relative to the
        // working directory, so the tests must run from the module root, and each start overwrites
        // the log.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-jar", "target/s3proxy.jar", "--properties", settings.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/s3proxy.log")).start();
        // Polls every 200 ms for up to 60 s; the first connection that succeeds means the server
        // is ready. If the process exits or time runs out, it is destroyed so no process is left
        // behind.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return new S3Server(port, process);
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    process.destroy();
                    throw new IOException("The S3 server did not start: see target/s3proxy.log", e);
                }
            }
        }
    }

    /** Starts an SFTP server on a free port that serves the directory as "/" to the one user. */
    public static SshServer startSftp(Path root, String user, String password) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port.
        sshd.setPort(0);
        // The host key is generated, so none has to ship with the tests.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only this one user and password are accepted; every other login is refused.
        sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Client paths resolve inside the directory, which appears as "/".
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
        return sshd;
    }
}
