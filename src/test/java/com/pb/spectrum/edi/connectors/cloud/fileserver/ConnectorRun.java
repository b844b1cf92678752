package com.pb.spectrum.edi.connectors.cloud.fileserver;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.api.fileserver.DirectoryItem;
import com.pb.spectrum.api.fileserver.StreamConnection;
import com.pb.spectrum.edi.connectors.ConnectorServers;
import com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config.AmazonS3ConfigurationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.sshd.server.SshServer;

/**
 * Runs the connectors' jobs on a local file against an S3 server and an SFTP server started on
 * 127.0.0.1 (their files in temporary directories), and prints what the module's code returned.
 */
public final class ConnectorRun {

    private ConnectorRun() {
    }

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(args[0]);
        String name = file.getFileName().toString();
        byte[] contents = Files.readAllBytes(file);
        Path buckets = Files.createTempDirectory("s3");
        Files.createDirectory(buckets.resolve("edi"));
        Path sftpRoot = Files.createTempDirectory("sftp");
        ConnectorServers.S3Server s3 = ConnectorServers.startS3(buckets);
        SshServer sshd = ConnectorServers.startSftp(sftpRoot, "edi", "secret");
        try {
            System.out.println("S3 server on 127.0.0.1:" + s3.port + " (buckets in " + buckets + "), SFTP server on 127.0.0.1:"
                    + sshd.getPort() + " (files in " + sftpRoot + ")");
            Runner runner = new Runner();
            runner.getApplicationContext().getBean(AmazonS3ConfigurationManager.class).setProtocol("http");
            CloudFileServer fileServer = runner.getApplicationContext().getBean(CloudFileServer.class);
            String s3Parameters = "?type=AmazonS3&accessKey=" + ConnectorServers.ACCESS_KEY + "&secretKey="
                    + ConnectorServers.SECRET_KEY + "&endpoint=127.0.0.1:" + s3.port;

            URL plain = new URL("cloud://edi/in/" + name + s3Parameters);
            try {
                plain.openConnection();
            } catch (IOException e) {
                System.out.println("cloud: open " + plain + " -> " + e);
            }
            URL gzip = new URL("cloud://edi/in/" + name + ".gz" + s3Parameters + "&compression=gzip");
            for (URL url : new URL[] {plain, gzip}) {
                StreamConnection connection = new CloudFileServerStreamConnection(fileServer, url);
                try (OutputStream out = connection.getOutputStream(false)) {
                    out.write(contents);
                }
                System.out.println("cloud: wrote " + url.getPath() + ", stored " + Files.size(buckets.resolve("edi" + url.getPath()))
                        + " bytes, read back:\n" + read(connection.getInputStream()));
            }
            URL folder = new URL("cloud://edi/in" + s3Parameters);
            for (DirectoryItem item : fileServer.findDirectoryItems(folder, "/in", "*")) {
                System.out.println("cloud: findDirectoryItems /in -> " + item.getName() + (item.isDirectory() ? " (folder)" : " "
                        + item.getSize() + " bytes, " + item.getLastModifiedDate()));
            }
            fileServer.testConnection(folder);
            System.out.println("cloud: testConnection " + folder.getPath() + " -> ok");

            String sftp = "sftp://edi:secret@127.0.0.1:" + sshd.getPort() + "/" + name;
            Files.write(sftpRoot.resolve(name), contents);
            System.out.println("sftp: read " + sftp + ":\n" + read(new URL(sftp).openStream()));
            for (String url : new String[] {sftp.replace(name, "copy-" + name), sftp.replace(name, "copy-" + name) + "?append=true"}) {
                try (OutputStream out = new URL(url).openConnection().getOutputStream()) {
                    out.write(contents);
                }
                System.out.println("sftp: wrote " + url + ", the file now holds:\n"
                        + new String(Files.readAllBytes(sftpRoot.resolve("copy-" + name)), StandardCharsets.UTF_8));
            }
        } finally {
            sshd.stop();
            s3.stop();
        }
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
}
